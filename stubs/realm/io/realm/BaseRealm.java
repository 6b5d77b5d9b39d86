// Stand-in for Realm's BaseRealm; not the real library.
package io.realm;

import android.content.Context;

import io.realm.internal.ColumnInfo;
import io.realm.internal.Row;

import io.realm.internal.OsSharedRealm;

import java.util.List;

/** What every open Realm has: its configuration, its store and its schema. */
public abstract class BaseRealm {
    /** The application context, set by Realm.init. */
    public static Context applicationContext;
    /** Realm, row and column keys handed to a generated proxy while it is being built. */
    public static final ThreadLocal<RealmObjectContext> objectContext = ThreadLocal.withInitial(RealmObjectContext::new);

    public final long threadId = Thread.currentThread().getId();
    public final RealmConfiguration configuration;
    public final OsSharedRealm sharedRealm;
    public RealmSchema schema;

    protected BaseRealm(RealmConfiguration configuration, OsSharedRealm store) {
        this.configuration = configuration;
        this.sharedRealm = store;
    }

    /** Checks that the Realm is open. */
    public void checkIfValid() {
        // Only a null store counts as closed, and the calling thread is never compared with
        // threadId; Realm also throws when its instance is closed or used from another thread.
        if (sharedRealm == null) {
            throw new IllegalStateException("This Realm instance has already been closed, making it unusable.");
        }
    }

    /** Queries are allowed on every thread here, so only the Realm itself is checked. */
    public void checkAllowQueriesOnUiThread() {
        checkIfValid();
    }

    /** This stand-in makes no frozen copies of a Realm. */
    public boolean isFrozen() {
        return false;
    }

    /** The managed object over a row of the model's table. */
    public <E extends RealmModel> E get(Class<E> model, long rowKey) {
        return Mediator.newObject(model, this, schema.getTable(model).getUncheckedRow(rowKey), schema.columnIndices.getColumnInfo(model));
    }

    public static final class RealmObjectContext {
        public BaseRealm realm;
        public Row row;
        public ColumnInfo columnInfo;
        public boolean acceptDefaultValue;
        public List<String> excludeFields;

        public void clear() {
            realm = null;
            row = null;
            columnInfo = null;
            acceptDefaultValue = false;
            excludeFields = null;
        }
    }
}
