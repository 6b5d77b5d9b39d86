// Stand-in for Realm's TableQuery; not the real library.
package io.realm.internal;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.bson.types.Decimal128;

/**
 * The conditions a row must meet (all of them). The "native" calls take the query's handle as
 * Realm's do; the conditions they add are kept here.
 */
public class TableQuery {
    /** One test on a row's values. */
    public interface Condition {
        boolean test(Object[] row);
    }

    public final long nativePtr;
    public boolean queryValidated;
    private final Table table;
    private final List<Condition> conditions;

    public TableQuery(NativeContext context, Table table, long nativeQueryPtr) {
        this.table = table;
        this.nativePtr = nativeQueryPtr;
        this.conditions = Handles.remove(nativeQueryPtr);
    }

    /** Conditions are checked as they are added, so validating only marks the query checked. */
    public void validateQuery() {
        queryValidated = true;
    }

    public Table table() {
        return table;
    }

    public void nativeEqual(long queryPtr, long[] columnKeys, long[] tablePtrs, String value, boolean caseSensitive) {
        add(columnKeys, v -> caseSensitive ? Objects.equals(v, value)
                : v != null && value != null && ((String) v).equalsIgnoreCase(value));
    }

    public void nativeEqual(long queryPtr, long[] columnKeys, long[] tablePtrs, boolean value) {
        add(columnKeys, v -> Objects.equals(v, value));
    }

    public void nativeEqual(long queryPtr, long[] columnKeys, long[] tablePtrs, long value) {
        add(columnKeys, v -> Objects.equals(v, value));
    }

    public void nativeIsNull(long queryPtr, long[] columnKeys, long[] tablePtrs) {
        add(columnKeys, Objects::isNull);
    }

    public void nativeIsNotNull(long queryPtr, long[] columnKeys, long[] tablePtrs) {
        add(columnKeys, Objects::nonNull);
    }

    /** Both ends are included. */
    public void nativeBetweenTimestamp(long queryPtr, long[] columnKeys, long[] tablePtrs, long from, long to) {
        add(columnKeys, v -> v != null && ((Date) v).getTime() >= from && ((Date) v).getTime() <= to);
    }

    public Long nativeMaximumInt(long queryPtr, long column) {
        return (Long) maximum(column);
    }

    public Float nativeMaximumFloat(long queryPtr, long column) {
        return (Float) maximum(column);
    }

    public Double nativeMaximumDouble(long queryPtr, long column) {
        return (Double) maximum(column);
    }

    /** The maximum as its two 64-bit words, low word first, or null when no row matches. */
    public long[] nativeMaximumDecimal128(long queryPtr, long column) {
        Decimal128 maximum = (Decimal128) maximum(column);
        return maximum == null ? null : new long[]{maximum.getLow(), maximum.getHigh()};
    }

    /** Keys of the matching rows, in table order. */
    public List<Long> find() {
        List<Long> keys = new ArrayList<>();
        for (Map.Entry<Long, Object[]> row : table.rows().entrySet()) {
            if (matches(row.getValue())) {
                keys.add(row.getKey());
            }
        }
        return keys;
    }

    private boolean matches(Object[] row) {
        for (Condition condition : conditions) {
            if (!condition.test(row)) {
                return false;
            }
        }
        return true;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private Object maximum(long column) {
        Comparable maximum = null;
        for (long key : find()) {
            Comparable value = (Comparable) table.rows().get(key)[(int) column];
            if (value != null && (maximum == null || value.compareTo(maximum) > 0)) {
                maximum = value;
            }
        }
        return maximum;
    }

    private void add(long[] columnKeys, java.util.function.Predicate<Object> test) {
        // Only the last column key is read and the table handles are ignored, so a condition
        // always tests a column of the queried table itself, whereas Realm follows the link
        // columns of a longer key path through the tables named.
        int column = (int) columnKeys[columnKeys.length - 1];
        conditions.add(row -> test.test(row[column]));
    }
}
