// Stand-in for Realm's RealmCache; not the real library.
package io.realm;

import io.realm.internal.OsSharedRealm;

import java.util.HashMap;
import java.util.Map;

/**
 * The open Realm of each store path. A configuration with another schema version opens the same
 * store anew (the Realm constructor then runs the migration).
 */
public class RealmCache {
    private static final Map<String, Realm> realms = new HashMap<>();

    public static synchronized Realm createRealmOrGetFromCache(RealmConfiguration configuration, Class<Realm> type) {
        Realm realm = realms.get(configuration.canonicalPath);
        // Realm rejects a configuration that differs from the one already open on that path; here
        // any other schema version silently reopens the store, and other differences are ignored.
        if (realm == null || realm.configuration.schemaVersion != configuration.schemaVersion) {
            realm = new Realm(configuration, realm == null ? new OsSharedRealm() : realm.sharedRealm);
            realms.put(configuration.canonicalPath, realm);
        }
        return realm;
    }
}
