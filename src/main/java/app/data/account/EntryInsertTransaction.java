package app.data.account;

import app.realm.s;

public class EntryInsertTransaction implements s.a_2 {
    public final UserRepository repository;
    public final PersonRecord entry;

    /**
     * Unlike the user and record variants, this keeps the repository, because a() writes through
     * it instead of its argument.
     */
    public EntryInsertTransaction(UserRepository repository, PersonRecord entry) {
        this.repository = repository;
        this.entry = entry;
    }

    @Override
    public void a(s realm) {
        // writes through the repository's own Realm instance
        repository.realm.w(entry);
    }
}
