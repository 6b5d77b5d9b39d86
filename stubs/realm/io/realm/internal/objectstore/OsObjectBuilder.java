// Stand-in for Realm's io.realm.internal.objectstore.OsObjectBuilder; not the real library.
package io.realm.internal.objectstore;

import io.realm.ImportFlag;

import io.realm.internal.Handles;
import io.realm.internal.Table;
import io.realm.internal.UncheckedRow;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Collects one object's column values, then writes them to a new row or to the row holding the
 * same primary key. The static "native" calls work on a builder's handle, as Realm's do.
 */
public class OsObjectBuilder {
    private final Table table;
    private final long builderPtr = nativeCreateBuilder();
    private final boolean ignoreSameValues;

    public OsObjectBuilder(Table table, Set<ImportFlag> flags) {
        this.table = table;
        this.ignoreSameValues = flags.contains(ImportFlag.CHECK_SAME_VALUES_BEFORE_SET);
    }

    public void addString(long column, String value) {
        add(column, value);
    }

    public void addDouble(long column, double value) {
        add(column, value);
    }

    public void addBoolean(long column, boolean value) {
        add(column, value);
    }

    public void addDate(long column, Date value) {
        add(column, value);
    }

    public void addInteger(long column, long value) {
        add(column, value);
    }

    public void addInteger(long column, int value) {
        add(column, (long) value);
    }

    public void add(long column, Object value) {
        values(builderPtr).put(column, value);
    }

    /** Writes the values over the row with the same primary key (a new row when none has it). */
    public long updateExistingTopLevelObject() {
        try {
            return nativeCreateOrUpdateTopLevelObject(table.sharedRealm.getNativePtr(), table.nativeTableRefPtr, builderPtr, true, ignoreSameValues);
        } finally {
            nativeDestroyBuilder(builderPtr);
        }
    }

    /** Writes the values to a new row. */
    public UncheckedRow createNewObject() {
        try {
            long rowKey = nativeCreateOrUpdateTopLevelObject(table.sharedRealm.getNativePtr(), table.nativeTableRefPtr, builderPtr, false, false);
            return new UncheckedRow(table.context, table, rowKey);
        } finally {
            nativeDestroyBuilder(builderPtr);
        }
    }

    public static long nativeCreateBuilder() {
        return Handles.add(new HashMap<Long, Object>());
    }

    public static void nativeAddNull(long builderPtr, long column) {
        values(builderPtr).put(column, null);
    }

    public static void nativeAddInteger(long builderPtr, long column, long value) {
        values(builderPtr).put(column, value);
    }

    public static void nativeAddString(long builderPtr, long column, String value) {
        values(builderPtr).put(column, value);
    }

    public static void nativeAddDate(long builderPtr, long column, long millis) {
        values(builderPtr).put(column, new Date(millis));
    }

    /**
     * With update set, the row holding the builder's primary-key value is overwritten; otherwise
     * (or when no row holds it) a row is added. Unchanged values are written again either way,
     * which makes ignoreSameValues no different here. Returns the row key.
     */
    public static long nativeCreateOrUpdateTopLevelObject(long sharedRealmPtr, long tablePtr, long builderPtr,
                                                         boolean update, boolean ignoreSameValues) {
        Table table = Handles.get(tablePtr);
        Map<Long, Object> values = values(builderPtr);
        long primaryKey = table.primaryKey();
        long rowKey = update && primaryKey >= 0 ? table.find(primaryKey, values.get(primaryKey)) : -1;
        if (rowKey == -1) {
            rowKey = table.create();
        }
        for (Map.Entry<Long, Object> value : values.entrySet()) {
            table.set(rowKey, value.getKey(), value.getValue());
        }
        return rowKey;
    }

    public static void nativeDestroyBuilder(long builderPtr) {
        Handles.remove(builderPtr);
    }

    private static Map<Long, Object> values(long builderPtr) {
        return Handles.get(builderPtr);
    }
}
