// Stand-in for Realm's RealmObjectProxy; not the real library.
package io.realm.internal;

import io.realm.ProxyState;

/** Implemented by the generated proxies: a managed object over a row. */
public interface RealmObjectProxy {
    /** Takes realm, row and column keys from the thread's object context (BaseRealm.objectContext) when built. */
    void realm$injectObjectContext();

    ProxyState<?> realmGet$proxyState();

    /** A detached copy being built, with the depth it was first reached at. */
    class CacheData<T> {
        public int minDepth;
        public final T object;

        public CacheData(int minDepth, T object) {
            this.minDepth = minDepth;
            this.object = object;
        }
    }
}
