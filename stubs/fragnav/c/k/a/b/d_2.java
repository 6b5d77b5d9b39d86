// Stand-in for the Medusa tab navigator's NavigatorListener (obfuscated c.k.a.b.d_2); not the real library.
package c.k.a.b;

/** Told the index of the tab the navigator shows after it switches tabs. */
public interface d_2 {
    void onTabChanged(int tabIndex);
}
