package app.data.account;

import io.realm.Realm;
import io.realm.RealmResults;

/**
 * Calls deleteAllFromRealm() on the results captured at construction. The realm given to
 * execute() is not used.
 */
public class ResultsDeleteTransaction implements Realm.Transaction {
    public final RealmResults results;

    public ResultsDeleteTransaction(UserRepository repository, RealmResults results) {
        this.results = results;
    }

    @Override
    public void execute(Realm realm) {
        results.deleteAllFromRealm();
    }
}
