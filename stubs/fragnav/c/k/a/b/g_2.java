// Stand-in for the Medusa tab navigator's NavigatorConfiguration (obfuscated c.k.a.b.g_2); not the real library.
package c.k.a.b;

public class g_2 {
    /** Tab shown first. */
    public final int a;
    /** With true, going back from another tab's root returns to tab {@code a} before leaving. */
    public final boolean b;
    public final c.k.a.b.k.a_2 c;

    public g_2(int initialTabIndex, boolean alwaysExitFromInitial, c.k.a.b.k.a_2 transaction) {
        a = initialTabIndex;
        b = alwaysExitFromInitial;
        c = transaction;
    }
}
