// Stand-in for Realm's RealmObject (obfuscated z); not the real library.
package app.realm;

import e.a.s0.n;

/** Base class of the models. */
public abstract class z implements y {
    /** Whether a managed object belongs to a frozen Realm. */
    public static boolean s1(Object object) {
        return object instanceof n && ((n) object).J0().c.i();
    }

    /** Whether an object can be read: unmanaged ones always, managed ones while their row exists. */
    public static boolean t1(Object object) {
        return !(object instanceof n) || ((n) object).J0().b.isValid();
    }
}
