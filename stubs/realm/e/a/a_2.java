// Stand-in for Realm's BaseRealm (obfuscated e.a.a_2); not the real library.
package e.a;

import android.content.Context;

import app.realm.d0;
import app.realm.w;
import app.realm.y;

import e.a.s0.c_2;
import e.a.s0.p;

import io.realm.Mediator;
import io.realm.internal.OsSharedRealm;

import java.util.List;

/** What every open Realm has: its configuration, its store and its schema. */
public abstract class a_2 {
    /** The application context, set by Realm.init (s.init). */
    public static Context i;
    /** Realm, row and column keys handed to a generated proxy while it is being built. */
    public static final ThreadLocal<b_2> j = ThreadLocal.withInitial(b_2::new);

    public final long c_4 = Thread.currentThread().getId();
    public final w d;
    public final OsSharedRealm f;
    public d0 k;

    protected a_2(w configuration, OsSharedRealm store) {
        this.d = configuration;
        this.f = store;
    }

    /** Checks that the Realm is open. */
    public void f() {
        if (f == null) {
            throw new IllegalStateException("This Realm instance has already been closed, making it unusable.");
        }
    }

    /** Queries are allowed on every thread here, so only the Realm itself is checked. */
    public void e() {
        f();
    }

    /** This stand-in makes no frozen copies of a Realm. */
    public boolean i() {
        return false;
    }

    /** The managed object over a row of the model's table. */
    public <E extends y> E get(Class<E> model, long rowKey) {
        return Mediator.newObject(model, this, k.e(model).k(rowKey), k.f.a(model));
    }

    public static final class b_2 {
        public a_2 a;
        public p b;
        public c_2 c;
        public boolean d;
        public List<String> e;

        public void a() {
            a = null;
            b = null;
            c = null;
            d = false;
            e = null;
        }
    }
}
