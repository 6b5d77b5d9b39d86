// Stand-in for the Medusa tab navigator's FragmentData (obfuscated c.k.a.b.i.a_2); not the real library.
package c.k.a.b.i;

import androidx.fragment.app.Fragment;

/** A page to add to the container: the fragment, its tag and optional enter/exit animations. */
public class a_2 {
    public final Fragment a;
    public final String b;
    public final int[] c;

    /** {@code defaults} bit 4 leaves the page without animations, as Kotlin default arguments do. */
    public a_2(Fragment fragment, String tag, int[] animations, int defaults) {
        a = fragment;
        b = tag;
        c = (defaults & 4) != 0 ? null : animations;
    }
}
