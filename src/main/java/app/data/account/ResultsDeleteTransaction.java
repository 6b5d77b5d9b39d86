package app.data.account;

import app.realm.c0;
import app.realm.s;

/**
 * Calls b() on the results captured at construction. The realm given to a() is not used.
 */
public class ResultsDeleteTransaction implements s.a_2 {
    public final c0 results;

    public ResultsDeleteTransaction(UserRepository repository, c0 results) {
        this.results = results;
    }

    @Override
    public void a(s realm) {
        results.b();
    }
}
