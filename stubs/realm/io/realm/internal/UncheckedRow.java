// Stand-in for Realm's io.realm.internal.UncheckedRow; not the real library.
package io.realm.internal;

import e.a.s0.h_2;
import e.a.s0.p;

import java.util.Date;

/** One row of a table, read and written by column key. */
public class UncheckedRow implements p {
    private final Table table;
    private final long rowKey;

    public UncheckedRow(h_2 context, Table table, long rowKey) {
        this.table = table;
        this.rowKey = rowKey;
    }

    @Override
    public String p(long column) {
        return (String) table.get(rowKey, column);
    }

    @Override
    public void d(long column, String value) {
        table.set(rowKey, column, value);
    }

    @Override
    public void h(long column) {
        table.set(rowKey, column, null);
    }

    @Override
    public double l(long column) {
        return (Double) table.get(rowKey, column);
    }

    @Override
    public void x(long column, double value) {
        table.set(rowKey, column, value);
    }

    @Override
    public boolean m(long column) {
        return (Boolean) table.get(rowKey, column);
    }

    @Override
    public void j(long column, boolean value) {
        table.set(rowKey, column, value);
    }

    @Override
    public boolean u(long column) {
        return table.get(rowKey, column) == null;
    }

    @Override
    public Date s(long column) {
        return (Date) table.get(rowKey, column);
    }

    @Override
    public void v(long column, Date value) {
        table.set(rowKey, column, value);
    }

    @Override
    public long o(long column) {
        return (Long) table.get(rowKey, column);
    }

    @Override
    public void r(long column, long value) {
        table.set(rowKey, column, value);
    }

    @Override
    public Table f() {
        return table;
    }

    @Override
    public long y() {
        return rowKey;
    }

    @Override
    public boolean isValid() {
        return table.has(rowKey);
    }
}
