// Stand-in for Realm's RealmCache (obfuscated u); not the real library.
package app.realm;

import io.realm.internal.OsSharedRealm;

import java.util.HashMap;
import java.util.Map;

/**
 * The open Realm of each store path. A configuration with another schema version opens the same
 * store anew (the Realm constructor then runs the migration).
 */
public class u {
    private static final Map<String, s> realms = new HashMap<>();

    public static synchronized s b(w configuration, Class<s> type) {
        s realm = realms.get(configuration.c_4);
        if (realm == null || realm.d.schemaVersion != configuration.schemaVersion) {
            realm = new s(configuration, realm == null ? new OsSharedRealm() : realm.f);
            realms.put(configuration.c_4, realm);
        }
        return realm;
    }
}
