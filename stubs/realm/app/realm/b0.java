// Stand-in for Realm's RealmObjectSchema (obfuscated b0); not the real library.
package app.realm;

import e.a.a_2;
import e.a.s0.c_2;

import io.realm.RealmFieldType;
import io.realm.internal.Table;

import java.util.Arrays;

/** One table of an open Realm with its column keys. */
public class b0 {
    public final Table c_4;
    public final c_2 d;

    public b0(a_2 realm, d0 schema, Table table) {
        this.c_4 = table;
        this.d = schema.f.b(table.i());
    }

    /** The column a query names, checked to exist and, when types are given, to be one of them. */
    public e.a.s0.t.c_2 f(String field, RealmFieldType... types) {
        long key = d.e(field);
        if (key < 0) {
            throw new IllegalArgumentException("Invalid query: field '" + field + "' not found in " + c_4.i() + ".");
        }
        if (types.length > 0 && !Arrays.asList(types).contains(c_4.g(key))) {
            throw new IllegalArgumentException("Invalid query: field '" + field + "' is of type " + c_4.g(key) + ".");
        }
        return new e.a.s0.t.c_2(key, c_4.b);
    }
}
