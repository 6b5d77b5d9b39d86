/*
 * Read-only schema view. get turns a class name into its internal table name and, if that table
 * exists in the shared realm, wraps it in an ImmutableRealmObjectSchema.
 */
package io.realm;

import io.realm.internal.Table;

public class ImmutableRealmSchema extends RealmSchema {

    public ImmutableRealmSchema(BaseRealm realm) {
        super(realm, null);
    }

    @Override
    public RealmObjectSchema get(String className) {
        // Only an empty name reaches this check. A null name makes isEmpty throw
        // NullPointerException first.
        if (className.isEmpty()) {
            throw new IllegalArgumentException("Null or empty class names are not allowed");
        }

        String internalName = Table.getTableNameForClass(className);
        // Returns null rather than throwing when no table exists for this class name.
        if (!realm.sharedRealm.hasTable(internalName)) {
            return null;
        }

        Table table = realm.sharedRealm.getTable(internalName);
        return new ImmutableRealmObjectSchema(this.realm, this, table);
    }
}
