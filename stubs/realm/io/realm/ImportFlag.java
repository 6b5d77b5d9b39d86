// Stand-in for Realm's ImportFlag; not the real library.
package io.realm;

public enum ImportFlag {
    CHECK_SAME_VALUES_BEFORE_SET
}
