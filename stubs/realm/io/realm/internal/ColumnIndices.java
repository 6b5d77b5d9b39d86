// Stand-in for Realm's ColumnIndices; not the real library.
package io.realm.internal;

import java.util.HashMap;
import java.util.Map;

/** The column keys of every model of an open Realm, by model class and by table name. */
public final class ColumnIndices {
    private final Map<Class<?>, ColumnInfo> byClass = new HashMap<>();
    private final Map<String, ColumnInfo> byTable = new HashMap<>();

    public void put(Class<?> model, String className, ColumnInfo columns) {
        byClass.put(model, columns);
        byTable.put(Table.getTableNameForClass(className), columns);
    }

    public ColumnInfo getColumnInfo(Class<?> model) {
        return byClass.get(model);
    }

    public ColumnInfo getColumnInfo(String tableName) {
        return byTable.get(tableName);
    }
}
