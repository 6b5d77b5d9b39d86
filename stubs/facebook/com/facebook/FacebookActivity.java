// Stand-in for the Facebook SDK's sign-in screen (FacebookActivity); not the real SDK.
package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONObject;

import java.util.UUID;

/**
 * Signs in at once the person the tester named with nameUser and returns a new access token for
 * them, granting the permissions asked for; with nobody named it reports a cancel.
 */
public class FacebookActivity extends Activity {
    public static final String EXTRA_PERMISSIONS = "permissions";
    public static final String EXTRA_TOKEN = "access_token";

    private static JSONObject person;

    /**
     * Names who signs in from now on: a Graph profile with "id" and any of "name", "email",
     * "birthday", "gender", "picture". Null makes sign-in report a cancel.
     */
    public static void nameUser(JSONObject profile) {
        person = profile;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (person == null) {
            setResult(RESULT_CANCELED);
        } else {
            AccessToken token = new AccessToken(UUID.randomUUID().toString(), person,
                    getIntent().getStringArrayListExtra(EXTRA_PERMISSIONS));
            setResult(RESULT_OK, new Intent().putExtra(EXTRA_TOKEN, token));
        }
        finish();
    }
}
