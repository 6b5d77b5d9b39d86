// Stand-in for Realm's ProxyState (obfuscated r); not the real library.
package app.realm;

import e.a.a_2;
import e.a.s0.p;

/** A generated proxy's link to its Realm and row. */
public final class r<E> {
    /** True until the proxy's constructor finishes. */
    public boolean a = true;
    public p b;
    public a_2 c;
    public boolean d;

    public r(E model) {
    }
}
