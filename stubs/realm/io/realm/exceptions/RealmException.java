// Stand-in for Realm's io.realm.exceptions.RealmException; not the real library.
package io.realm.exceptions;

/**
 * Realm's class also has a constructor that takes a cause.
 */
public class RealmException extends RuntimeException {
    public RealmException(String message) {
        super(message);
    }
}
