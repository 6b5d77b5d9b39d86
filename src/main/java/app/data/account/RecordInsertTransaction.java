package app.data.account;

import io.realm.Realm;

/**
 * Passes the entry to realm.copyToRealmOrUpdate on the realm given to execute(). The repository
 * argument is not kept.
 */
public class RecordInsertTransaction implements Realm.Transaction {
    public final RecordEntry entry;

    public RecordInsertTransaction(UserRepository repository, RecordEntry entry) {
        this.entry = entry;
    }

    @Override
    public void execute(Realm realm) {
        realm.copyToRealmOrUpdate(entry);
    }
}
