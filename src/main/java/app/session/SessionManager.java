/*
 * Looks users up in UserRepository.INSTANCE and keeps the result in currentUser and its name in
 * lastUserName. It then writes the token, login keys and name to preferences. getInstance()
 * creates the single object on first use.
 */
package app.session;

import android.content.SharedPreferences;
import android.text.TextUtils;

import app.data.account.UserRepository;
import app.data.account.UserSettings;

import org.json.JSONObject;

/**
 * Process-wide session state. Its fields are public and set directly, and every path that changes
 * the user name persists it through saveLoginKeys.
 */
public class SessionManager {
    public static SessionManager instance = null;
    public UserSettings currentUser;
    public SharedPreferences preferences = null;
    public JSONObject loginKeys = new JSONObject();
    public String lastUserName = "";
    public String firebaseToken = null;
    public UserSettings deviceSetupUser;
    public static SessionManager getInstance() {
        if (instance == null) { instance = new SessionManager(); }
        return instance;
    }
    /**
     * currentUser must not be null here. loadLatestUser with no stored users, or selectUser with
     * an unknown name, reaches this with null and throws NullPointerException.
     */
    public final void refreshUserName() {
        lastUserName = currentUser.getUserName();
        saveLoginKeys();
    }

    public void loadLatestUser() {
        currentUser = UserRepository.INSTANCE.findLatestUser();
        refreshUserName();
    }

    public void saveLoginKeys() {
        // Until preferences is assigned, nothing is persisted and the call is a no-op.
        if (preferences == null){ return; }
        // clear() removes every key in this preferences file, so only these three remain after
        // commit, which writes synchronously. A null firebaseToken is stored as an empty string.
        SharedPreferences.Editor editor = preferences.edit();
        editor.clear();
        if (firebaseToken == null) {
            editor.putString("KEY_FIREBASE_TOKEN", "");
        } else {
            editor.putString("KEY_FIREBASE_TOKEN", firebaseToken);
        }
        editor.putString("KEY_LOGIN_KEY", loginKeys.toString());
        editor.putString("KEY_LAST_USER_NAME", lastUserName);
        editor.commit();
    }

    public void selectUser(String userName) {
        currentUser = UserRepository.INSTANCE.findUser(userName);
        refreshUserName();
    }

    /**
     * A non-empty saved name is tried first. If that finds nobody, or no name is saved and no user
     * is current, the latest user is loaded and its name is saved. An empty lastUserName with
     * currentUser already set changes nothing.
     */
    public void restoreUser() {
        if (!TextUtils.isEmpty(lastUserName)) {
            currentUser = UserRepository.INSTANCE.findUser(lastUserName);
        }
        if (currentUser == null) {
            currentUser = UserRepository.INSTANCE.findLatestUser();
            refreshUserName();
        }
    }
}
