// Stand-in for Realm's OsResults; not the real library.
package io.realm.internal;

import io.realm.internal.core.DescriptorOrdering;

import java.util.ArrayList;
import java.util.List;

/** The rows a query found, in its sort order; the query runs when the results are first loaded. */
public class OsResults {
    private final Table table;
    private final TableQuery query;
    private final DescriptorOrdering ordering;
    private List<Long> rowKeys;

    private OsResults(Table table, TableQuery query, DescriptorOrdering ordering, List<Long> rowKeys) {
        this.table = table;
        this.query = query;
        this.ordering = ordering;
        this.rowKeys = rowKeys;
    }

    public static OsResults createFromQuery(OsSharedRealm realm, TableQuery query, DescriptorOrdering ordering) {
        // The query is not validated here, unlike Realm, which checks it first.
        return new OsResults(query.table(), query, ordering, null);
    }

    public void load() {
        if (rowKeys == null) {
            // The rows are found once and kept, so later writes never show; Realm's results update
            // as the store changes.
            rowKeys = query.find();
            ordering.sort(table, rowKeys);
        }
    }

    public int size() {
        load();
        return rowKeys.size();
    }

    public long rowKey(int index) {
        load();
        return rowKeys.get(index);
    }

    /** The same rows sorted on one column (a stable sort, so ties keep their order). */
    public OsResults sort(long column, boolean ascending) {
        load();
        DescriptorOrdering byColumn = new DescriptorOrdering();
        byColumn.add(column, ascending);
        List<Long> sorted = new ArrayList<>(rowKeys);
        byColumn.sort(table, sorted);
        return new OsResults(table, query, byColumn, sorted);
    }

    /** Deletes every row of the results from the table. */
    public void clear() {
        load();
        for (long key : rowKeys) {
            table.remove(key);
        }
        rowKeys = new ArrayList<>();
    }
}
