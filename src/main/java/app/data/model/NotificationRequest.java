package app.data.model;

import org.json.JSONObject;

public class NotificationRequest {
    public String title = null;
    /**
     * This initializer is always overwritten, because the only constructor assigns enabled.
     */
    public boolean enabled = true;
    public JSONObject data = null;

    // the second argument is accepted but not stored
    public NotificationRequest(String title, String key, JSONObject data, boolean enabled)
    {
        this.title = title;
        this.data = data;
        this.enabled = enabled;
    }

}
