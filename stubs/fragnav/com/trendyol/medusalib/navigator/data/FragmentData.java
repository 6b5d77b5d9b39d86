// Stand-in for the Medusa tab navigator's FragmentData; not the real library.
package com.trendyol.medusalib.navigator.data;

import androidx.fragment.app.Fragment;

/** A page to add to the container: the fragment, its tag and optional enter/exit animations. */
public class FragmentData {
    public final Fragment fragment;
    public final String fragmentTag;
    public final int[] transitionAnimation;

    /** {@code defaults} bit 4 leaves the page without animations, as Kotlin default arguments do. */
    public FragmentData(Fragment fragment, String tag, int[] animations, int defaults) {
        this.fragment = fragment;
        fragmentTag = tag;
        transitionAnimation = (defaults & 4) != 0 ? null : animations;
    }
}
