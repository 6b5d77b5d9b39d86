// Stand-in for the Medusa tab navigator's StackItem; not the real library.
package com.trendyol.medusalib.navigator.data;

/** One page of a tab's stack, known by its fragment tag. */
public class StackItem {
    public final String fragmentTag;

    /** The group name is kept by the real library for clearing groups, which this app never does. */
    public StackItem(String fragmentTag, String groupName, int defaults) {
        // defaults is ignored here as well.
        this.fragmentTag = fragmentTag;
    }
}
