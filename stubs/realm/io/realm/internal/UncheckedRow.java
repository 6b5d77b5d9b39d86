// Stand-in for Realm's UncheckedRow; not the real library.
package io.realm.internal;

import java.util.Date;

/** One row of a table, read and written by column key. */
public class UncheckedRow implements Row {
    private final Table table;
    private final long rowKey;

    public UncheckedRow(NativeContext context, Table table, long rowKey) {
        this.table = table;
        this.rowKey = rowKey;
    }

    @Override
    public String getString(long column) {
        return (String) table.get(rowKey, column);
    }

    @Override
    public void setString(long column, String value) {
        table.set(rowKey, column, value);
    }

    @Override
    public void setNull(long column) {
        table.set(rowKey, column, null);
    }

    @Override
    public double getDouble(long column) {
        return (Double) table.get(rowKey, column);
    }

    @Override
    public void setDouble(long column, double value) {
        table.set(rowKey, column, value);
    }

    @Override
    public boolean getBoolean(long column) {
        return (Boolean) table.get(rowKey, column);
    }

    @Override
    public void setBoolean(long column, boolean value) {
        table.set(rowKey, column, value);
    }

    @Override
    public boolean isNull(long column) {
        return table.get(rowKey, column) == null;
    }

    @Override
    public Date getDate(long column) {
        return (Date) table.get(rowKey, column);
    }

    @Override
    public void setDate(long column, Date value) {
        table.set(rowKey, column, value);
    }

    @Override
    public long getLong(long column) {
        return (Long) table.get(rowKey, column);
    }

    @Override
    public void setLong(long column, long value) {
        table.set(rowKey, column, value);
    }

    @Override
    public Table getTable() {
        return table;
    }

    @Override
    public long getObjectKey() {
        return rowKey;
    }

    @Override
    public boolean isValid() {
        // Validity is only whether the table still holds this key.
        return table.has(rowKey);
    }
}
