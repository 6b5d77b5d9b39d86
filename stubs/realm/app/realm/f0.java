// Stand-in for Realm's Sort (obfuscated f0); not the real library.
package app.realm;

public enum f0 {
    ASCENDING, DESCENDING
}
