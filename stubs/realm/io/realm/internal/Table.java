// Stand-in for Realm's Table: a table of rows kept in memory; not the real library.
package io.realm.internal;

import io.realm.RealmFieldType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

/**
 * Rows keyed by a growing row key (so they stay in insertion order), one value per column; a
 * column key is the column's place. Changes made during a write transaction are logged with the
 * store so that a failed transaction can be undone.
 */
public class Table {
    public final long nativeTableRefPtr;
    public final NativeContext context;
    public final OsSharedRealm sharedRealm;
    private final String name;
    private final List<OsObjectSchemaInfo.Property> columns = new ArrayList<>();
    private final TreeMap<Long, Object[]> rows = new TreeMap<>();
    private long nextRowKey;

    Table(OsSharedRealm realm, OsObjectSchemaInfo schema) {
        sharedRealm = realm;
        context = realm.context;
        name = getTableNameForClass(schema.name);
        columns.addAll(schema.properties);
        nativeTableRefPtr = Handles.add(this);
    }

    /** The table name of a model's class name. */
    public static String getTableNameForClass(String className) {
        return "class_" + className;
    }

    public String getName() {
        return name;
    }

    /** This table's columns, in column-key order. */
    public OsObjectSchemaInfo schema() {
        return new OsObjectSchemaInfo(name.substring("class_".length()), new ArrayList<>(columns));
    }

    public RealmFieldType getColumnType(long column) {
        return columns.get((int) column).type;
    }

    public UncheckedRow getUncheckedRow(long rowKey) {
        return new UncheckedRow(context, this, rowKey);
    }

    /** Row key of the first row whose column holds null, or -1. */
    public long findFirstNull(long column) {
        return find(column, null);
    }

    public long findFirstString(long column, String value) {
        return find(column, value);
    }

    public static long nativeFindFirstInt(long tablePtr, long column, long value) {
        return ((Table) Handles.get(tablePtr)).find(column, value);
    }

    public String[] nativeGetColumnNames(long tablePtr) {
        Table table = Handles.get(tablePtr);
        String[] names = new String[table.columns.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = table.columns.get(i).name;
        }
        return names;
    }

    /** Starts a query on the table: the handle of its (still empty) list of conditions. */
    public long nativeWhere(long tablePtr) {
        // The table handle passed in is not used: the list is tied to a table only when a
        // TableQuery is built over it, and that constructor takes the handle out, so each handle
        // feeds one query, whereas Realm's native call starts the query on the table given.
        return Handles.add(new ArrayList<TableQuery.Condition>());
    }

    // Setters the generated proxies call through row.getTable(); the last flag (default value) is
    // not kept apart here.
    public void setNull(long column, long rowKey, boolean isDefault) {
        set(rowKey, column, null);
    }

    public void setString(long column, long rowKey, String value, boolean isDefault) {
        set(rowKey, column, value);
    }

    public void setDouble(long column, long rowKey, double value, boolean isDefault) {
        set(rowKey, column, value);
    }

    public void setBoolean(long column, long rowKey, boolean value, boolean isDefault) {
        set(rowKey, column, value);
    }

    public void setDate(long column, long rowKey, Date value, boolean isDefault) {
        set(rowKey, column, value);
    }

    public void setLong(long column, long rowKey, long value, boolean isDefault) {
        set(rowKey, column, value);
    }

    /** The primary-key column, or -1 when the table has none. */
    public long primaryKey() {
        for (int i = 0; i < columns.size(); i++) {
            if (columns.get(i).primaryKey) {
                return i;
            }
        }
        return -1;
    }

    public long find(long column, Object value) {
        Object wanted = normalize((int) column, value);
        for (Map.Entry<Long, Object[]> row : rows.entrySet()) {
            if (Objects.equals(row.getValue()[(int) column], wanted)) {
                return row.getKey();
            }
        }
        return -1;
    }

    public boolean has(long rowKey) {
        return rows.containsKey(rowKey);
    }

    public Map<Long, Object[]> rows() {
        return rows;
    }

    public Object get(long rowKey, long column) {
        Object value = rows.get(rowKey)[(int) column];
        return value instanceof Date ? new Date(((Date) value).getTime()) : value;
    }

    public void set(long rowKey, long column, Object value) {
        Object[] row = rows.get(rowKey);
        Object old = row[(int) column];
        row[(int) column] = normalize((int) column, value);
        sharedRealm.logUndo(() -> row[(int) column] = old);
    }

    /** Adds a row holding each column's default (0 or false when required, else null). */
    public long create() {
        long key = nextRowKey++;
        Object[] row = new Object[columns.size()];
        for (int i = 0; i < row.length; i++) {
            row[i] = defaultValue(columns.get(i));
        }
        rows.put(key, row);
        sharedRealm.logUndo(() -> rows.remove(key));
        return key;
    }

    public void remove(long rowKey) {
        Object[] row = rows.remove(rowKey);
        sharedRealm.logUndo(() -> rows.put(rowKey, row));
    }

    /** Adds a column (a migration's work); existing rows get its default. */
    public void addColumn(OsObjectSchemaInfo.Property column) {
        columns.add(column);
        for (Map.Entry<Long, Object[]> row : rows.entrySet()) {
            Object[] values = Arrays.copyOf(row.getValue(), columns.size());
            values[values.length - 1] = defaultValue(column);
            row.setValue(values);
        }
    }

    private static Object defaultValue(OsObjectSchemaInfo.Property column) {
        if (!column.required) {
            return null;
        }
        switch (column.type) {
            case INTEGER: return 0L;
            case DOUBLE: return 0d;
            case FLOAT: return 0f;
            case BOOLEAN: return false;
            default: return null;
        }
    }

    // Integer columns hold longs; dates are copied so a caller's later change does not reach the row.
    private Object normalize(int column, Object value) {
        if (value instanceof Integer && columns.get(column).type == RealmFieldType.INTEGER) {
            return ((Integer) value).longValue();
        }
        return value instanceof Date ? new Date(((Date) value).getTime()) : value;
    }
}
