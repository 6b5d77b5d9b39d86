// Stand-in for Realm's NativeContext; not the real library.
package io.realm.internal;

/**
 * The context native objects are tied to for clean-up. The stand-in keeps its objects on the
 * Java heap, so the context carries nothing; it is passed where Realm passes it.
 */
public final class NativeContext {
}
