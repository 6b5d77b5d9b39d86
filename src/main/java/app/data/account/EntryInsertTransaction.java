package app.data.account;

import io.realm.Realm;

public class EntryInsertTransaction implements Realm.Transaction {
    public final UserRepository repository;
    public final PersonRecord entry;

    /**
     * Unlike the user and record variants, this keeps the repository, because execute() writes
     * through it instead of its argument.
     */
    public EntryInsertTransaction(UserRepository repository, PersonRecord entry) {
        this.repository = repository;
        this.entry = entry;
    }

    @Override
    public void execute(Realm realm) {
        // writes through the repository's own Realm instance
        repository.realm.copyToRealmOrUpdate(entry);
    }
}
