/*
 * Gives activities a shared way to post JSON to the configured server on a worker thread and to
 * show or hide one progress dialog. sendRequest raises a foreground or background counter, then a
 * new thread posts the data and hands the reply to onResponse, which subclasses override.
 */
package app.ui.base;

import androidx.appcompat.app.AppCompatActivity;

import app.config.AppConfig;
import app.dialog.ProgressDialogFragment;

import app.json.AppUtils;

import org.json.JSONObject;

public class BaseActivity extends AppCompatActivity
{
    public int foregroundRequests = 0;
    public int backgroundRequests = 0;

    public ProgressDialogFragment progressDialog = null;

    public String buildUrl(String path) {
        return String.format("%s%s", AppConfig.serverUrl, path);
    }

    public void onResponse(String tag, String url, JSONObject data, boolean foreground) {
    }

    public void hideProgress() {
        try {
            // The dialog is dismissed only when no foreground request is counted, and a negative
            // count is reset to zero first.
            if (this.foregroundRequests <= 0) {
                this.foregroundRequests = 0;
                if (this.progressDialog != null) {
                    this.progressDialog.dismissAllowingStateLoss();
                    this.progressDialog = null;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showProgress() {
        try {
            // At most one dialog is kept, so a second call while one is showing does nothing.
            if (this.progressDialog == null) {
                this.progressDialog = new ProgressDialogFragment();
                progressDialog.show(getSupportFragmentManager().beginTransaction(), "Progress");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void sendRequest(final String tag, final String url, final JSONObject data, final boolean foreground) {
        if (foreground) {
            this.foregroundRequests++;
        } else {
            this.backgroundRequests++;
        }

        new Thread() {

            public void run() {
                // onResponse runs on this worker thread, not the UI thread, so overrides must move
                // UI work to the main thread themselves.
                JSONObject object = AppUtils.postJson(url, data);
                onResponse(tag, url, object, foreground);
            }
        }.start();
    }
}
