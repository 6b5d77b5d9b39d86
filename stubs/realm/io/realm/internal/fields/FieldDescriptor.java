// Stand-in for Realm's FieldDescriptor; not the real library.
package io.realm.internal.fields;

/** The column a query condition tests, as the key path the table query takes. */
public class FieldDescriptor {
    /**
     * One column of one table only, unlike Realm's descriptor, which can also describe a key path
     * through links.
     */
    private final long columnKey;
    private final long tablePtr;

    public FieldDescriptor(long columnKey, long tablePtr) {
        this.columnKey = columnKey;
        this.tablePtr = tablePtr;
    }

    public long[] getColumnKeys() {
        return new long[]{columnKey};
    }

    public long[] getNativeTablePointers() {
        return new long[]{tablePtr};
    }
}
