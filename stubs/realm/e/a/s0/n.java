// Stand-in for Realm's RealmObjectProxy (obfuscated e.a.s0.n); not the real library.
package e.a.s0;

import app.realm.r;

/** Implemented by the generated proxies: a managed object over a row. */
public interface n {
    /** Takes realm, row and column keys from the thread's object context (a_2.j) when built. */
    void j1();

    r<?> J0();

    /** A detached copy being built, with the depth it was first reached at. */
    class a_2<T> {
        public int a;
        public final T b;

        public a_2(int minDepth, T object) {
            this.a = minDepth;
            this.b = object;
        }
    }
}
