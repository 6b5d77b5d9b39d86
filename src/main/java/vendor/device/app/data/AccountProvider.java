/*
 * Walks every model the schema mediator lists and brings the open store up to it. A table the
 * store lacks is created whole from the model's schema. An existing table only gains the columns
 * whose names its schema cannot find. Nothing is dropped, renamed or retyped, so a second run over
 * an already migrated store adds nothing.
 */
package vendor.device.app.data;

import io.realm.BaseRealm;

import io.realm.Mediator;
import io.realm.RealmMigration;
import io.realm.internal.OsObjectSchemaInfo;
import io.realm.internal.Table;

/**
 * Migration of the "Temppal3.0" store (schema version 5): a store kept under an older version gets
 * the tables and columns the current models have and it lacks, with their defaults; the rows it
 * holds keep their values.
 */
public class AccountProvider implements RealmMigration {
    @Override
    public void migrate(BaseRealm realm, long oldVersion, long newVersion) {
        for (OsObjectSchemaInfo model : Mediator.schemaInfo().all()) {
            String tableName = Table.getTableNameForClass(model.name);
            // A newly created table already has all of the model's columns, so the column loop is
            // skipped for it.
            if (!realm.sharedRealm.hasTable(tableName)) {
                realm.sharedRealm.createTable(model);
                continue;
            }
            Table table = realm.sharedRealm.getTable(tableName);
            for (OsObjectSchemaInfo.Property column : model.properties) {
                // A negative key means the column name is absent. Columns that are already present
                // are left untouched, whatever their current type.
                if (table.schema().keyOf(column.name) < 0) {
                    table.addColumn(column);
                }
            }
        }
    }
}
