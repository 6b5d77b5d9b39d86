// Stand-in for Realm's FieldDescriptor (obfuscated e.a.s0.t.c_2); not the real library.
package e.a.s0.t;

/** The column a query condition tests, as the key path the table query takes. */
public class c_2 {
    private final long columnKey;
    private final long tablePtr;

    public c_2(long columnKey, long tablePtr) {
        this.columnKey = columnKey;
        this.tablePtr = tablePtr;
    }

    public long[] e() {
        return new long[]{columnKey};
    }

    public long[] f() {
        return new long[]{tablePtr};
    }
}
