// Stand-in for Realm's ImportFlag (obfuscated e.a.j_2); not the real library.
package e.a;

public enum j_2 {
    CHECK_SAME_VALUES_BEFORE_SET
}
