// Stand-in for the Facebook SDK's GraphRequest; not the real SDK.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

/** A "me" request, answered from the signed-in person's profile. */
public class GraphRequest {
    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    private final AccessToken accessToken;
    private final GraphJSONObjectCallback callback;
    private Bundle parameters = new Bundle();

    private GraphRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        this.accessToken = accessToken;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, callback);
    }

    /** "fields": the comma-separated fields wanted ("picture.width(500)" asks for "picture"). */
    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    /** Answers later on the main thread, as after a round trip to the service. */
    public void executeAsync() {
        new Handler(Looper.getMainLooper()).post(() -> {
            JSONObject me = me();
            callback.onCompleted(me, new GraphResponse(me));
        });
    }

    /**
     * The fields asked for that the profile holds and the granted permissions allow: email needs
     * "email", birthday and gender "user_birthday" and "user_gender", the rest "public_profile".
     * Null when the token is not the signed-in one.
     */
    private JSONObject me() {
        AccessToken current = AccessToken.getCurrentAccessToken();
        if (accessToken == null || current == null || !current.getToken().equals(accessToken.getToken())) {
            return null;
        }
        JSONObject me = new JSONObject();
        try {
            for (String field : parameters.getString("fields", "id,name").split(",")) {
                String key = field.trim().split("[.{]")[0];
                String permission = key.equals("email") ? "email"
                        : key.equals("birthday") || key.equals("gender") ? "user_" + key : "public_profile";
                if (accessToken.permissions.contains(permission)) {
                    me.putOpt(key, accessToken.profile.opt(key));
                }
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return me;
    }
}
