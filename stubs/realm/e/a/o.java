// Stand-in for Realm's OrderedCollectionChangeSet (obfuscated e.a.o); not the real library.
package e.a;

/** The change set a collection listener (e.a.p) is handed; no listener is registered here. */
public interface o {
}
