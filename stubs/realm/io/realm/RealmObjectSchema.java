// Stand-in for Realm's RealmObjectSchema; not the real library.
package io.realm;

import io.realm.internal.ColumnInfo;

import io.realm.internal.Table;
import io.realm.internal.fields.FieldDescriptor;

import java.util.Arrays;

/** One table of an open Realm with its column keys. */
public class RealmObjectSchema {
    public final Table table;
    public final ColumnInfo columnInfo;

    public RealmObjectSchema(BaseRealm realm, RealmSchema schema, Table table) {
        this.table = table;
        this.columnInfo = schema.columnIndices.getColumnInfo(table.getName());
    }

    /** The column a query names, checked to exist and, when types are given, to be one of them. */
    public FieldDescriptor getFieldDescriptors(String field, RealmFieldType... types) {
        // Only a plain field name is looked up here; Realm also follows dotted link paths such as
        // a.b, which throw in this stub.
        long key = columnInfo.getColumnKey(field);
        if (key < 0) {
            throw new IllegalArgumentException("Invalid query: field '" + field + "' not found in " + table.getName() + ".");
        }
        if (types.length > 0 && !Arrays.asList(types).contains(table.getColumnType(key))) {
            throw new IllegalArgumentException("Invalid query: field '" + field + "' is of type " + table.getColumnType(key) + ".");
        }
        return new FieldDescriptor(key, table.nativeTableRefPtr);
    }
}
