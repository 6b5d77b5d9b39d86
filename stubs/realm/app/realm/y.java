// Stand-in for Realm's RealmModel (obfuscated y); not the real library.
package app.realm;

/** Marks a class Realm stores. */
public interface y {
}
