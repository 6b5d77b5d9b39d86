// Stand-in for Realm's NativeContext (obfuscated e.a.s0.h_2); not the real library.
package e.a.s0;

/**
 * The context native objects are tied to for clean-up. The stand-in keeps its objects on the
 * Java heap, so the context carries nothing; it is passed where Realm passes it.
 */
public final class h_2 {
}
