// Stand-in for Realm's ImmutableRealmObjectSchema (obfuscated e.a.l); not the real library.
package e.a;

import app.realm.b0;
import app.realm.d0;

import io.realm.internal.Table;

/** The schema of one table of an open Realm (e.a.m hands it out). */
public class l extends b0 {
    public l(a_2 realm, d0 schema, Table table) {
        super(realm, schema, table);
    }
}
