/*
 * Gives fragments helpers that build JSON request bodies and post them off the UI thread.
 * postWithProgress shows a single progress dialog and sends a foreground request, while
 * postQuietly sends a background one. Both go through sendRequest, which raises the matching
 * pending counter and posts on a new thread. The reply reaches deliverResult on that worker
 * thread, and subclasses override deliverResult to lower the counters and dismiss the dialog.
 */
package app.ui.base;

import androidx.fragment.app.Fragment;

import app.config.AppConfig;
import app.dialog.ProgressDialogFragment;

import app.json.AppUtils;

import org.json.JSONObject;

public class BaseFragment extends Fragment {

    public int pendingForegroundCount = 0;
    public int pendingBackgroundCount = 0;

    public ProgressDialogFragment progressDialog = null;

    public String buildUrl(String api) {
        return String.format("%s%s", AppConfig.serverUrl, api);
    }

    /**
     * Each builder stores the caller's access token under the key "token". If put throws, the
     * error is printed and the object built so far is returned.
     */
    public JSONObject buildDeviceRequest(String id, String access_token, String device_id) {
        JSONObject object = new JSONObject();
        try {
            object.put("id", id);
            object.put("device_id", device_id);
            object.put("token", access_token);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return object;
    }

    public JSONObject buildShareRequest(String id, String access_token, String share_id, String way, String unix_time, String index) {
        JSONObject object = new JSONObject();
        try {
            object.put("id", id);
            object.put("share_id", share_id);
            object.put("way", way);
            object.put("unix_time", unix_time);
            object.put("index", index);
            object.put("token", access_token);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return object;
    }

    /**
     * The timepoint argument is stored under "front_timestamp" and index under "other", not under
     * keys that match their names.
     */
    public JSONObject buildTimestampRequest(String id, String access_token, String timepoint_shift_id, String index) {
        JSONObject object = new JSONObject();
        try {
            object.put("id", id);
            object.put("front_timestamp", timepoint_shift_id);
            object.put("other", index);
            object.put("token", access_token);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return object;
    }

    /**
     * Builds the same six keys as buildShareRequest from the same arguments.
     */
    public JSONObject buildShareSyncRequest(String id, String access_token, String share_id, String way, String unix_time, String index) {
        JSONObject object = new JSONObject();
        try {
            object.put("id", id);
            object.put("share_id", share_id);
            object.put("way", way);
            object.put("unix_time", unix_time);
            object.put("index", index);
            object.put("token", access_token);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return object;
    }

    public JSONObject buildAlertSettingsRequest(String user_index_id, String access_token, boolean high_alert, boolean low_alert) {
        JSONObject object = new JSONObject();
        try {
            object.put("id", user_index_id);
            // The booleans are sent as the integers 1 and 0, not as JSON booleans.
            object.put("high_alert", high_alert ? 1 : 0);
            object.put("low_alert", low_alert ? 1 : 0);
            object.put("token", access_token);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return object;
    }

    public void postWithProgress(final String tag, final String url, final JSONObject data) {
        try {
            // Only one dialog is created. If showing it throws, the error is printed and the
            // request is still sent.
            if (this.progressDialog == null) {
                this.progressDialog = new ProgressDialogFragment();
                progressDialog.show(getChildFragmentManager().beginTransaction(), "Progress");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        sendRequest(tag, url, data, true);
    }

    public void postQuietly(final String tag, final String url, final JSONObject data) {
        sendRequest(tag, url, data, false);
    }

    /**
     * The counters are raised on the calling thread before the worker starts, so they already
     * count this request when the call returns. Each call starts its own thread.
     */
    public final void sendRequest(final String tag, final String url, final JSONObject data, final boolean foreground) {
        if (foreground) {
            this.pendingForegroundCount++;
        } else {
            this.pendingBackgroundCount++;
        }

        new Thread() {

            public void run() {
                // deliverResult gets postJson's result unchanged and runs on this worker thread.
                JSONObject object = AppUtils.postJson(url, data);
                deliverResult(tag, url, object, foreground);
            }
        }.start();
    }

    public void deliverResult(String tag, String url, JSONObject data, boolean foreground) {
        // override
    }
}
