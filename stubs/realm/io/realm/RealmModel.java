// Stand-in for Realm's RealmModel; not the real library.
package io.realm;

/** Marks a class Realm stores. */
public interface RealmModel {
}
