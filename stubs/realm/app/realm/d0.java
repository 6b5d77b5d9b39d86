// Stand-in for Realm's RealmSchema (obfuscated d0); not the real library.
package app.realm;

import e.a.a_2;

import io.realm.Mediator;
import io.realm.internal.ColumnIndices;
import io.realm.internal.Table;

/** The tables of an open Realm and their column keys. */
public abstract class d0 {
    public final a_2 e;
    public ColumnIndices f;

    public d0(a_2 realm, ColumnIndices columnIndices) {
        this.e = realm;
        this.f = columnIndices;
    }

    /** The schema of the table of a model's class name, or null when there is no such table. */
    public abstract b0 b(String className);

    public b0 d(Class<? extends y> model) {
        return b(Mediator.className(model));
    }

    public Table e(Class<? extends y> model) {
        return e.f.getTable(Table.j(Mediator.className(model)));
    }

    /** Checks that the column keys have been read. */
    public void a() {
        if (f == null) {
            throw new IllegalStateException("Attempt to use column index before set.");
        }
    }
}
