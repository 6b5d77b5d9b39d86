// Stand-in for Realm's RealmObject; not the real library.
package io.realm;

import io.realm.internal.RealmObjectProxy;

/** Base class of the models. */
public abstract class RealmObject implements RealmModel {
    /** Whether a managed object belongs to a frozen Realm. */
    public static boolean isFrozen(Object object) {
        return object instanceof RealmObjectProxy && ((RealmObjectProxy) object).realmGet$proxyState().realm.isFrozen();
    }

    /** Whether an object can be read: unmanaged ones always, managed ones while their row exists. */
    public static boolean isValid(Object object) {
        // A managed object whose row is null throws here; Realm reports it as not valid.
        return !(object instanceof RealmObjectProxy) || ((RealmObjectProxy) object).realmGet$proxyState().row.isValid();
    }
}
