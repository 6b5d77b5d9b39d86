/*
 * Passes the Facebook SDK's sign-in outcome back to SLoginActivity. A success hands over the
 * access token, an error becomes a toast, and a cancel does nothing.
 */
package app.login.ui;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginResult;

import com.ixmeria.temppal3.ui.login.SLoginActivity;

/**
 * Result of the Facebook sign-in started by SLoginActivity.startFacebookLogin. A success asks the
 * Graph API for the profile; an error is shown as a failure toast.
 */
public class FacebookLoginCallback implements FacebookCallback<LoginResult> {
    public final SLoginActivity activity;

    public FacebookLoginCallback(SLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(LoginResult result) {
        // The token is passed on as it came from the SDK. All further work with it is left to
        // SLoginActivity.requestFacebookProfile.
        SLoginActivity.requestFacebookProfile(activity, result.getAccessToken());
    }

    @Override
    public void onCancel() {
        // Nothing was shown or sent before the sign-in, so a cancel leaves the screen as it is.
    }

    @Override
    public void onError(FacebookException error) {
        // The message is taken from the exception as it is, and the false flag is passed to
        // showToast unchanged.
        activity.showToast(error.getMessage(), false);
    }
}
