package vendor.device.app.data;

import e.a.a_2;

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
    public void migrate(a_2 realm, long oldVersion, long newVersion) {
        for (OsObjectSchemaInfo model : Mediator.schemaInfo().all()) {
            String tableName = Table.j(model.name);
            if (!realm.f.hasTable(tableName)) {
                realm.f.createTable(model);
                continue;
            }
            Table table = realm.f.getTable(tableName);
            for (OsObjectSchemaInfo.Property column : model.properties) {
                if (table.schema().keyOf(column.name) < 0) {
                    table.addColumn(column);
                }
            }
        }
    }
}
