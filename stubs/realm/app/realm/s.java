// Stand-in for Realm (obfuscated s): stores kept in memory; not the real library.
package app.realm;

import android.content.Context;
import android.os.Looper;

import e.a.j_2;
import e.a.m;
import e.a.s0.n;

import io.realm.Mediator;
import io.realm.internal.OsObjectSchemaInfo;
import io.realm.internal.OsSharedRealm;
import io.realm.internal.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * An open store. Objects written are copied into its tables through the models' proxies (or by
 * their fields, for a model without one); reads hand out detached copies.
 */
public class s extends e.a.a_2 {
    public static final Object l = new Object();
    /** The default configuration (setDefaultConfiguration). */
    public static w m_2;

    /**
     * A new store gets the models' tables. A store kept under an older schema version is handed
     * to the configuration's migration first.
     */
    s(w configuration, OsSharedRealm store) {
        super(configuration, store);
        if (store.schemaVersion < 0) {
            for (OsObjectSchemaInfo model : Mediator.schemaInfo().all()) {
                store.createTable(model);
            }
        } else if (store.schemaVersion < configuration.schemaVersion) {
            configuration.migration.migrate(this, store.schemaVersion, configuration.schemaVersion);
        }
        store.schemaVersion = configuration.schemaVersion;
        k = new m(this);
        k.f = Mediator.columnIndices(store.schemaInfo());
    }

    public static void init(Context context) {
        if (i == null) {
            i = context.getApplicationContext();
        }
    }

    public static void setDefaultConfiguration(w configuration) {
        synchronized (l) {
            m_2 = configuration;
        }
    }

    public static Context y() {
        return i;
    }

    /** Runs the transaction in a write transaction; if it throws, its changes are undone. */
    public void x(a_2 transaction) {
        f();
        if (!d.allowWritesOnUiThread && Looper.getMainLooper().isCurrentThread()) {
            throw new IllegalStateException("Running transactions on the UI thread has been disabled.");
        }
        f.beginTransaction();
        try {
            transaction.a(this);
            f.commitTransaction();
        } catch (RuntimeException | Error e) {
            f.cancelTransaction();
            throw e;
        }
    }

    /** Adds the object, or overwrites the one with the same primary key. */
    public <E extends y> E w(E object) {
        return v(object, true, new HashMap<>(), Util.c(new j_2[0]));
    }

    public <E extends y> E v(E object, boolean update, Map<y, n> cache, java.util.Set<j_2> flags) {
        f();
        return Mediator.copyOrUpdate(this, object, update, cache, flags);
    }

    /** Detached copies of managed objects. */
    public <E extends y> List<E> u(Iterable<E> objects) {
        List<E> copies = new ArrayList<>();
        Map<y, n.a_2<y>> cache = new HashMap<>();
        for (E object : objects) {
            copies.add(Mediator.detachedCopy(object, cache));
        }
        return copies;
    }

    public <E extends y> E t(E object) {
        return Mediator.detachedCopy(object, new HashMap<>());
    }

    /** Work run inside a write transaction. */
    public interface a_2 {
        void a(s realm);
    }
}
