// Stand-in for Realm's Case; not the real library.
package io.realm;

/** Whether string conditions match case-sensitively. */
public enum Case {
    /**
     * Realm also has INSENSITIVE.
     */
    SENSITIVE(true);

    public final boolean value;

    Case(boolean sensitive) {
        this.value = sensitive;
    }
}
