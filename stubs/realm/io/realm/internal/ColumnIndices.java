// Stand-in for Realm's io.realm.internal.ColumnIndices; not the real library.
package io.realm.internal;

import e.a.s0.c_2;

import java.util.HashMap;
import java.util.Map;

/** The column keys of every model of an open Realm, by model class and by table name. */
public final class ColumnIndices {
    private final Map<Class<?>, c_2> byClass = new HashMap<>();
    private final Map<String, c_2> byTable = new HashMap<>();

    public void put(Class<?> model, String className, c_2 columns) {
        byClass.put(model, columns);
        byTable.put(Table.j(className), columns);
    }

    public c_2 a(Class<?> model) {
        return byClass.get(model);
    }

    public c_2 b(String tableName) {
        return byTable.get(tableName);
    }
}
