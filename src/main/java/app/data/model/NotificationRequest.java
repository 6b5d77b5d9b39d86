package app.data.model;

import org.json.JSONObject;

public class NotificationRequest {
    public String tag = null;
    /**
     * This initializer is always overwritten, because the only constructor assigns foreground.
     */
    public boolean foreground = true;
    public JSONObject data = null;

    // the second argument is accepted but not stored
    public NotificationRequest(String tag, String url, JSONObject data, boolean foreground)
    {
        this.tag = tag;
        this.data = data;
        this.foreground = foreground;
    }

}
