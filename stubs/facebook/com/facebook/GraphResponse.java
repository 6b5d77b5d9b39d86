// Stand-in for the Facebook SDK's GraphResponse; not the real SDK.
package com.facebook;

import org.json.JSONObject;

public class GraphResponse {
    private final JSONObject object;

    GraphResponse(JSONObject object) {
        this.object = object;
    }

    /** The object asked for, or null when the token is not the signed-in one. */
    public JSONObject getJSONObject() {
        return object;
    }

    /** Why no object came back: the token is not the signed-in one. */
    public FacebookRequestError getError() {
        return object == null ? new FacebookRequestError("The access token is not valid") : null;
    }
}
