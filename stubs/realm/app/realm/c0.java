// Stand-in for Realm's RealmResults (obfuscated c0); not the real library.
package app.realm;

import e.a.a_2;

import io.realm.internal.OsResults;

import java.util.AbstractList;

/** The objects a query found; each element is a managed object over its row. */
public class c0<E extends y> extends AbstractList<E> {
    private final a_2 realm;
    private final OsResults results;
    private final Class<E> model;

    public c0(a_2 realm, OsResults results, Class<E> model) {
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
    public void d() {
        results.load();
    }

    /** Deletes the found objects; false when there were none. */
    public boolean b() {
        realm.f();
        if (size() == 0) {
            return false;
        }
        results.clear();
        return true;
    }

    /** The same objects sorted on a field, ascending. */
    public c0<E> c(String field) {
        long column = realm.k.d(model).f(field).e()[0];
        return new c0<>(realm, results.sort(column, true), model);
    }
}
