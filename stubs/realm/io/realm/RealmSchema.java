// Stand-in for Realm's RealmSchema; not the real library.
package io.realm;

import io.realm.internal.ColumnIndices;
import io.realm.internal.Table;

/** The tables of an open Realm and their column keys. */
public abstract class RealmSchema {
    public final BaseRealm realm;
    public ColumnIndices columnIndices;

    public RealmSchema(BaseRealm realm, ColumnIndices columnIndices) {
        this.realm = realm;
        this.columnIndices = columnIndices;
    }

    /** The schema of the table of a model's class name, or null when there is no such table. */
    public abstract RealmObjectSchema get(String className);

    public RealmObjectSchema getSchemaForClass(Class<? extends RealmModel> model) {
        return get(Mediator.className(model));
    }

    public Table getTable(Class<? extends RealmModel> model) {
        return realm.sharedRealm.getTable(Table.getTableNameForClass(Mediator.className(model)));
    }

    /** Checks that the column keys have been read. */
    public void checkIndicesAvailable() {
        if (columnIndices == null) {
            throw new IllegalStateException("Attempt to use column index before set.");
        }
    }
}
