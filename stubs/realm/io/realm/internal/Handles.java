// Stand-in for the native side of Realm (objects behind long handles); not the real library.
package io.realm.internal;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/** The stand-in's "native" objects (stores, tables, builders, queries), each behind a long handle. */
public final class Handles {
    private static final Map<Long, Object> objects = new ConcurrentHashMap<>();
    private static final AtomicLong next = new AtomicLong(1);

    public static long add(Object object) {
        long handle = next.getAndIncrement();
        objects.put(handle, object);
        return handle;
    }

    @SuppressWarnings("unchecked")
    public static <T> T get(long handle) {
        return (T) objects.get(handle);
    }

    @SuppressWarnings("unchecked")
    public static <T> T remove(long handle) {
        return (T) objects.remove(handle);
    }
}
