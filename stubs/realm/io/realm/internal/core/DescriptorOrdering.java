// Stand-in for Realm's io.realm.internal.core.DescriptorOrdering; not the real library.
package io.realm.internal.core;

import io.realm.internal.Table;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/** Sort keys of a query, first added sorts first; nulls come before values in ascending order. */
public class DescriptorOrdering {
    private final List<long[]> sorts = new ArrayList<>();

    public DescriptorOrdering() {
    }

    public void add(long column, boolean ascending) {
        sorts.add(new long[]{column, ascending ? 1 : 0});
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public void sort(Table table, List<Long> rowKeys) {
        Comparator<Long> order = (x, y) -> 0;
        for (long[] sort : sorts) {
            Comparator<Long> byColumn = Comparator.comparing(
                    key -> (Comparable) table.rows().get(key)[(int) sort[0]],
                    Comparator.nullsFirst(Comparator.naturalOrder()));
            order = order.thenComparing(sort[1] == 1 ? byColumn : byColumn.reversed());
        }
        rowKeys.sort(order);
    }
}
