// Stand-in for Realm's ColumnInfo; not the real library.
package io.realm.internal;

import java.util.HashMap;
import java.util.Map;

/** A model's column keys, by the field names the model's queries use. */
public abstract class ColumnInfo {
    protected final Map<String, Long> keys;

    /**
     * The mutable flag is ignored here; Realm refuses to copy into an immutable ColumnInfo.
     */
    public ColumnInfo(int capacity, boolean mutable) {
        keys = new HashMap<>(capacity);
    }

    /** Looks a column up in the table's schema and returns its key. */
    public long addColumnDetails(String fieldName, String columnName, OsObjectSchemaInfo schema) {
        long key = schema.keyOf(columnName);
        keys.put(fieldName, key);
        return key;
    }

    /** Copies the keys of src into dst. */
    public abstract void copy(ColumnInfo src, ColumnInfo dst);

    /** The key of a field's column, or -1. */
    public long getColumnKey(String fieldName) {
        Long key = keys.get(fieldName);
        return key == null ? -1 : key;
    }
}
