package app.data.account;

import app.realm.s;

/**
 * Passes the user to realm.w on the realm given to a(). The repository argument is not kept.
 */
public class UserInsertTransaction implements s.a_2 {
	public final UserSettings user;

	public UserInsertTransaction(UserRepository repository, UserSettings user) {
		this.user = user;
	}

	@Override
	public void a(s realm) {
		realm.w(user);
	}
}
