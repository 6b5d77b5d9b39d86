// Stand-in for Realm's io.realm.internal.Util; not the real library.
package io.realm.internal;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class Util {
    /** The array's elements as a set. */
    public static <T> Set<T> c(T[] items) {
        return new HashSet<>(Arrays.asList(items));
    }
}
