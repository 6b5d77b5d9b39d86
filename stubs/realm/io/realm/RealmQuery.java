// Stand-in for Realm's io.realm.RealmQuery; not the real library.
package io.realm;

import app.realm.b0;
import app.realm.c0;
import app.realm.f0;
import app.realm.s;
import app.realm.y;

import e.a.a_2;
import e.a.d_2;
import e.a.s0.t.c_2;

import io.realm.internal.OsResults;
import io.realm.internal.Table;
import io.realm.internal.TableQuery;
import io.realm.internal.core.DescriptorOrdering;

import java.util.Date;

/** Conditions and sort keys on one model's table; every condition must hold. */
public class RealmQuery<E extends y> {
    public final a_2 b;
    public final TableQuery c;
    public final b0 d;
    private final Class<E> model;
    private final DescriptorOrdering ordering = new DescriptorOrdering();

    public RealmQuery(s realm, Class<E> model) {
        this.b = realm;
        this.model = model;
        this.d = realm.k.d(model);
        Table table = d.c_4;
        this.c = new TableQuery(table.c_4, table, table.nativeWhere(table.b));
    }

    /** Between two dates, both included. */
    public RealmQuery<E> a(String field, Date from, Date to) {
        b.f();
        c_2 column = d.f(field, RealmFieldType.DATE);
        c.nativeBetweenTimestamp(c.c, column.e(), column.f(), from.getTime(), to.getTime());
        c.d = false;
        return this;
    }

    public RealmQuery<E> b(String field, Integer value) {
        b.f();
        c_2 column = d.f(field, RealmFieldType.INTEGER);
        if (value == null) {
            c.nativeIsNull(c.c, column.e(), column.f());
        } else {
            c.nativeEqual(c.c, column.e(), column.f(), value.longValue());
        }
        c.d = false;
        return this;
    }

    public RealmQuery<E> c(String field, String value) {
        b.f();
        c_2 column = d.f(field, RealmFieldType.STRING);
        c.nativeEqual(c.c, column.e(), column.f(), value, d_2.SENSITIVE.b);
        c.d = false;
        return this;
    }

    public c0<E> d() {
        b.f();
        b.e();
        return new c0<>(b, OsResults.a(b.f, c, ordering), model);
    }

    /** The first object found (in sort order), or null. */
    public E e() {
        b.f();
        b.e();
        OsResults results = OsResults.a(b.f, c, ordering);
        return results.size() == 0 ? null : b.get(model, results.rowKey(0));
    }

    public RealmQuery<E> f(String field) {
        b.f();
        c_2 column = d.f(field);
        c.nativeIsNotNull(c.c, column.e(), column.f());
        c.d = false;
        return this;
    }

    public RealmQuery<E> g(String field, f0 sort) {
        b.f();
        ordering.add(d.f(field).e()[0], sort == f0.ASCENDING);
        return this;
    }
}
