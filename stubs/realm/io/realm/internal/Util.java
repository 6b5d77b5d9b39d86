// Stand-in for Realm's Util; not the real library.
package io.realm.internal;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class Util {
    /** The array's elements as a set. */
    public static <T> Set<T> toSet(T[] items) {
        return new HashSet<>(Arrays.asList(items));
    }
}
