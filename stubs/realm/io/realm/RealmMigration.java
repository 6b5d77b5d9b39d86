// Stand-in for Realm's RealmMigration; not the real library.
package io.realm;

/** Run when a store kept under the configured name holds an older schema version. */
public interface RealmMigration {
    /**
     * Realm's migrate takes a DynamicRealm.
     */
    void migrate(BaseRealm realm, long oldVersion, long newVersion);
}
