// Stand-in for Realm's ImmutableRealmObjectSchema; not the real library.
package io.realm;

import io.realm.internal.Table;

/** The schema of one table of an open Realm (ImmutableRealmSchema hands it out). */
public class ImmutableRealmObjectSchema extends RealmObjectSchema {
    public ImmutableRealmObjectSchema(BaseRealm realm, RealmSchema schema, Table table) {
        super(realm, schema, table);
    }
}
