package app.data.account;

import app.realm.s;

/**
 * Passes the entry to realm.w on the realm given to a(). The repository argument is not kept.
 */
public class RecordInsertTransaction implements s.a_2 {
    public final RecordEntry entry;

    public RecordInsertTransaction(UserRepository repository, RecordEntry entry) {
        this.entry = entry;
    }

    @Override
    public void a(s realm) {
        realm.w(entry);
    }
}
