// Stand-in for Realm's io.realm.RealmFieldType; not the real library.
package io.realm;

/**
 * Column types. The order matters: UserRepository.nextId switches on ordinal() (0 integer,
 * 5 float, 6 double, 8 decimal128).
 */
public enum RealmFieldType {
    /**
     * Realm's enum has more constants, such as LIST.
     */
    INTEGER, BOOLEAN, STRING, BINARY, DATE, FLOAT, DOUBLE, OBJECT, DECIMAL128
}
