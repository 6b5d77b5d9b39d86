package app.login.ui;

import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;

import com.ixmeria.temppal3.ui.login.SLoginActivity;

import org.json.JSONObject;

/**
 * Receives the Graph "me" profile. The register route opens the register screen filled from it;
 * the login route signs in to the web service with the Facebook identity.
 */
public class SLoginCallback implements GraphRequest.GraphJSONObjectCallback {
    public final SLoginActivity activity;
    public final AccessToken accessToken;

    public SLoginCallback(SLoginActivity activity, AccessToken accessToken) {
        this.activity = activity;
        this.accessToken = accessToken;
    }

    @Override
    public void onCompleted(JSONObject object, GraphResponse response) {
        activity.hideProgress();
        if (object == null) {
            String message = response.getError() == null ? "" : response.getError().getErrorMessage();
            activity.showToast(message, false);
            return;
        }
        activity.facebookData = object;
        String facebookId = object.optString("id");
        if (!activity.isFacebookLogin) {
            activity.openRegisterScreen(facebookId);
            return;
        }
        // Accounts registered with Facebook carry social_id = id + "@FB" (see SRegisterActivity).
        JSONObject params = new JSONObject();
        try {
            params.put("username", facebookId + "@FB");
            params.put("social_id", facebookId + "@FB");
        } catch (Exception e) {
            e.printStackTrace();
        }
        String apiLogin = "/v1/login";
        activity.showProgress();
        activity.sendRequest(apiLogin, activity.buildUrl(apiLogin), params, true);
    }
}
