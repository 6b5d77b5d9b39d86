// Stand-in for Realm's Sort; not the real library.
package io.realm;

/**
 * Realm's Sort also has getValue(), true for ascending.
 */
public enum Sort {
    ASCENDING, DESCENDING
}
