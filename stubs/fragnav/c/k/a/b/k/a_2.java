// Stand-in for the Medusa tab navigator's NavigatorTransaction (obfuscated c.k.a.b.k.a_2); not the real library.
package c.k.a.b.k;

/** How pages leave the screen: this app uses only show/hide, so hidden pages keep their views. */
public enum a_2 {
    /** SHOW_HIDE: covered pages and other tabs are hidden, and shown again when they come back. */
    c_4
}
