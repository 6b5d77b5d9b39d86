// Stand-in for Realm's RealmResults; not the real library.
package io.realm;

import io.realm.internal.OsResults;

import java.util.AbstractList;

/** The objects a query found; each element is a managed object over its row. */
public class RealmResults<E extends RealmModel> extends AbstractList<E> {
    private final BaseRealm realm;
    private final OsResults results;
    private final Class<E> model;

    public RealmResults(BaseRealm realm, OsResults results, Class<E> model) {
        this.realm = realm;
        this.results = results;
        this.model = model;
    }

    @Override
    public E get(int index) {
        return realm.get(model, results.rowKey(index));
    }

    @Override
    public int size() {
        return results.size();
    }

    /** Runs the query now. */
    public void load() {
        // Realm's load returns a boolean; this one returns nothing.
        results.load();
    }

    /** Deletes the found objects; false when there were none. */
    public boolean deleteAllFromRealm() {
        realm.checkIfValid();
        if (size() == 0) {
            return false;
        }
        results.clear();
        return true;
    }

    /** The same objects sorted on a field, ascending. */
    public RealmResults<E> sort(String field) {
        long column = realm.schema.getSchemaForClass(model).getFieldDescriptors(field).getColumnKeys()[0];
        return new RealmResults<>(realm, results.sort(column, true), model);
    }
}
