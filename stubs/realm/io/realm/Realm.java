// Stand-in for Realm: stores kept in memory; not the real library.
package io.realm;

import android.content.Context;
import android.os.Looper;

import io.realm.internal.RealmObjectProxy;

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
public class Realm extends BaseRealm {
    public static final Object defaultConfigurationLock = new Object();
    /** The default configuration (setDefaultConfiguration). */
    public static RealmConfiguration defaultConfiguration;

    /**
     * A new store gets the models' tables. A store kept under an older schema version is handed
     * to the configuration's migration first.
     */
    Realm(RealmConfiguration configuration, OsSharedRealm store) {
        super(configuration, store);
        if (store.schemaVersion < 0) {
            for (OsObjectSchemaInfo model : Mediator.schemaInfo().all()) {
                store.createTable(model);
            }
        } else if (store.schemaVersion < configuration.schemaVersion) {
            configuration.migration.migrate(this, store.schemaVersion, configuration.schemaVersion);
        }
        store.schemaVersion = configuration.schemaVersion;
        schema = new ImmutableRealmSchema(this);
        schema.columnIndices = Mediator.columnIndices(store.schemaInfo());
    }

    /**
     * Only the application context is stored here, and a null context throws a
     * NullPointerException; Realm's init also rejects a null context, loads its native library and
     * sets a default configuration.
     */
    public static void init(Context context) {
        if (applicationContext == null) {
            applicationContext = context.getApplicationContext();
        }
    }

    public static void setDefaultConfiguration(RealmConfiguration configuration) {
        // A null configuration is accepted here, unlike Realm, which throws an
        // IllegalArgumentException.
        synchronized (defaultConfigurationLock) {
            defaultConfiguration = configuration;
        }
    }

    public static Context getApplicationContext() {
        return applicationContext;
    }

    /** Runs the transaction in a write transaction; if it throws, its changes are undone. */
    public void executeTransaction(Transaction transaction) {
        // A null transaction is not checked here, so it fails with a NullPointerException; Realm
        // throws an IllegalArgumentException.
        checkIfValid();
        if (!configuration.allowWritesOnUiThread && Looper.getMainLooper().isCurrentThread()) {
            throw new IllegalStateException("Running transactions on the UI thread has been disabled.");
        }
        sharedRealm.beginTransaction();
        try {
            transaction.execute(this);
            sharedRealm.commitTransaction();
        } catch (RuntimeException | Error e) {
            sharedRealm.cancelTransaction();
            throw e;
        }
    }

    /** Adds the object, or overwrites the one with the same primary key. */
    public <E extends RealmModel> E copyToRealmOrUpdate(E object) {
        return copyOrUpdate(object, true, new HashMap<>(), Util.toSet(new ImportFlag[0]));
    }

    public <E extends RealmModel> E copyOrUpdate(E object, boolean update, Map<RealmModel, RealmObjectProxy> cache, java.util.Set<ImportFlag> flags) {
        checkIfValid();
        return Mediator.copyOrUpdate(this, object, update, cache, flags);
    }

    /** Detached copies of managed objects. */
    public <E extends RealmModel> List<E> copyFromRealm(Iterable<E> objects) {
        List<E> copies = new ArrayList<>();
        Map<RealmModel, RealmObjectProxy.CacheData<RealmModel>> cache = new HashMap<>();
        for (E object : objects) {
            copies.add(Mediator.detachedCopy(object, cache));
        }
        return copies;
    }

    public <E extends RealmModel> E copyFromRealm(E object) {
        return Mediator.detachedCopy(object, new HashMap<>());
    }

    /** Work run inside a write transaction. */
    public interface Transaction {
        void execute(Realm realm);
    }
}
