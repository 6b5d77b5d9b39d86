package app.data.account;

import io.realm.Realm;

/**
 * Passes the user to realm.copyToRealmOrUpdate on the realm given to execute(). The repository
 * argument is not kept.
 */
public class UserInsertTransaction implements Realm.Transaction {
	public final UserSettings user;

	public UserInsertTransaction(UserRepository repository, UserSettings user) {
		this.user = user;
	}

	@Override
	public void execute(Realm realm) {
		realm.copyToRealmOrUpdate(user);
	}
}
