// Stand-in for Realm's ProxyState; not the real library.
package io.realm;

import io.realm.internal.Row;

/** A generated proxy's link to its Realm and row. */
public final class ProxyState<E> {
    /** True until the proxy's constructor finishes. */
    public boolean underConstruction = true;
    public Row row;
    public BaseRealm realm;
    public boolean acceptDefaultValue;

    /**
     * The model is ignored here; Realm's ProxyState keeps it.
     */
    public ProxyState(E model) {
    }
}
