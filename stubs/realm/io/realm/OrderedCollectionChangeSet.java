// Stand-in for Realm's OrderedCollectionChangeSet; not the real library.
package io.realm;

/**
 * The change set an OrderedRealmCollectionChangeListener is handed; no listener is registered
 * here.
 */
public interface OrderedCollectionChangeSet {
}
