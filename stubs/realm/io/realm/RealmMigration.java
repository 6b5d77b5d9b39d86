// Stand-in for Realm's io.realm.RealmMigration; not the real library.
package io.realm;

import e.a.a_2;

/** Run when a store kept under the configured name holds an older schema version. */
public interface RealmMigration {
    void migrate(a_2 realm, long oldVersion, long newVersion);
}
