// Stand-in for Realm's ColumnInfo (obfuscated e.a.s0.c_2); not the real library.
package e.a.s0;

import io.realm.internal.OsObjectSchemaInfo;

import java.util.HashMap;
import java.util.Map;

/** A model's column keys, by the field names the model's queries use. */
public abstract class c_2 {
    protected final Map<String, Long> keys;

    public c_2(int capacity, boolean mutable) {
        keys = new HashMap<>(capacity);
    }

    /** Looks a column up in the table's schema and returns its key. */
    public long a(String fieldName, String columnName, OsObjectSchemaInfo schema) {
        long key = schema.keyOf(columnName);
        keys.put(fieldName, key);
        return key;
    }

    /** Copies the keys of src into dst. */
    public abstract void b(c_2 src, c_2 dst);

    /** The key of a field's column, or -1. */
    public long e(String fieldName) {
        Long key = keys.get(fieldName);
        return key == null ? -1 : key;
    }
}
