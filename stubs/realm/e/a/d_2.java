// Stand-in for Realm's Case (obfuscated e.a.d_2); not the real library.
package e.a;

/** Whether string conditions match case-sensitively. */
public enum d_2 {
    SENSITIVE(true);

    public final boolean b;

    d_2(boolean sensitive) {
        this.b = sensitive;
    }
}
