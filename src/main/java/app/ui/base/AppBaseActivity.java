/*
 * Base activity that tracks every live instance in a shared static list, handles server responses
 * and background events on one Handler, and shows the error, finish, exit and update dialogs.
 * onResume hands messageHandler to BackgroundDataManager, so the most recently resumed activity
 * receives its messages. onResponse posts each response to that handler, which passes it to
 * handleResponse. handleResponse updates the inherited request counters, compares the app version
 * with the server's, and checks stored account keys. PrefStore.optionalUpdate together with
 * updateDialog decides whether a pending update prompt is shown again on resume.
 */
package app.ui.base;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.data.account.UserRepository;
import app.data.account.UserSettings;
import app.data.model.NotificationRequest;
import app.device.AppUtils;
import app.dialog.MessageDialogFragment;
import app.session.BackgroundDataManager;
import app.session.PrefStore;
import app.session.SessionManager;
import app.setting.fragment.AnnouncementDialog;

import com.ixmeria.temppal3.ui.main.SMainActivity;
import com.ixmeria.tpbroadcast.R;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONObject;

/**
 * Implements View.OnClickListener so setupNavBar can register the activity itself on the back
 * button, and onClick dispatches by view id.
 */
public class AppBaseActivity extends BaseActivity
        implements View.OnClickListener {

    /**
     * Each AppBaseActivity is added in onCreate and removed in onDestroy, so the list runs from
     * oldest to newest. exitListener and finishOtherActivities walk it from the newest end.
     */
    public static ArrayList<AppBaseActivity> activityStack = new ArrayList<>();

    /**
     * Starts null and must be assigned by a subclass before setStatusIcon is called.
     */
    public ImageView statusIcon = null;
    /**
     * Holds the dialog built by showErrorDialog or showFinishDialog. The button listeners clear
     * it, and each new call overwrites it.
     */
    public MessageDialogFragment infoDialog = null;
    /**
     * Non-null means an update prompt has been built. handleResponse builds a new one only while
     * this is null, and onResume shows it again on the forced path.
     */
    public MessageDialogFragment updateDialog = null;
    /**
     * Set from the versionA reply's "url" field and read by openUpdatePage.
     */
    public String downloadUrl = null;

    @SuppressLint("HandlerLeak")
    public Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            if (message.what == 0) {
                // A response is processed only while PrefStore has an instance. Otherwise the
                // message is dropped without touching the request counters.
                boolean isBackground = PrefStore.instance != null;
                if (isBackground == true) {
                    if (handleResponse((NotificationRequest) message.obj)) return;
                }
            } else if (message.what == 1) {
                // Sends a bare broadcast with the action RECEIVER_BADGE and no extras; it is
                // handled by whatever receiver is registered for that action.
                Intent intentBadge = new Intent("RECEIVER_BADGE");
                getBaseContext().sendBroadcast(intentBadge);
            } else if (message.what == 2) {
                // A new announcement (AnnouncementsFetchThread): its id is kept so it shows once.
                BackgroundDataManager manager = BackgroundDataManager.getInstance();
                if (manager.preferences != null) {
                    // The id is saved before the dialog is shown, so it stays stored even if show
                    // throws below.
                    manager.preferences.edit().putString("KEY_ANNOUNCEMENT_ID", manager.announcementId).apply();
                }
                try {
                    // FragmentManager can throw IllegalStateException once the activity state is
                    // saved; the catch only prints it.
                    new AnnouncementDialog().show(getSupportFragmentManager(), "SAnnouncementDialogFragment");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * Listener for the one-button dialog of showErrorDialog: the left button dismisses the dialog
     * and drops the reference, and the right button does nothing.
     */
    public MessageDialogFragment.ButtonListener dismissListener =
            new MessageDialogFragment.ButtonListener() {
                @Override
                public void onLeftClick() {
                    infoDialog.dismiss();
                    infoDialog = null;
                }

                @Override
                public void onRightClick() {
                }
            };


    /**
     * Listener for showFinishDialog: the left button clears the reference and finishes this
     * activity.
     */
    public MessageDialogFragment.ButtonListener finishListener =
            new MessageDialogFragment.ButtonListener() {
                @Override
                public void onLeftClick() {
                    infoDialog = null;
                    finish();
                }

                @Override
                public void onRightClick() {
                }
            };

    /**
     * Used by showExitConfirm: the right button finishes every tracked activity, newest first, and
     * the left button does nothing here.
     */
    public MessageDialogFragment.ButtonListener exitListener =
            new MessageDialogFragment.ButtonListener() {
                @Override
                public void onLeftClick() {
                }

                @Override
                public void onRightClick() {
                    // finish() does not remove the list entry; onDestroy does that later, so the
                    // indexes stay valid during this loop.
                    for (int i = activityStack.size() - 1; i >= 0; i--) {
                        AppBaseActivity activity = activityStack.get(i);
                        if (activity != null) {
                            activity.finish();
                        }
                    }
                }
            };

    /**
     * Listener for the forced single-button update dialog. Only the left button acts, opening
     * downloadUrl, and the dialog reference is kept.
     */
    public MessageDialogFragment.ButtonListener openUpdateListener =
            new MessageDialogFragment.ButtonListener() {
                @Override
                public void onRightClick() {
                }

                @Override
                public void onLeftClick() {
                    openUpdatePage(AppBaseActivity.this);
                }
            };

    /**
     * Listener for the optional update dialog: the left button drops the reference so a later
     * version response can build a new prompt, and the right button opens downloadUrl.
     */
    public MessageDialogFragment.ButtonListener laterUpdateListener =
            new MessageDialogFragment.ButtonListener() {
                @Override
                public void onLeftClick() {
                    updateDialog = null;
                }

                @Override
                public void onRightClick() {
                    openUpdatePage(AppBaseActivity.this);
                }
            };

    /**
     * The optional-update path leaves optionalUpdate true, so the dialog reference is dropped here.
     * The forced path sets optionalUpdate false, so the dialog stays referenced and onResume shows
     * it again after the user returns. Any failure to start the view intent, including a null
     * downloadUrl, is only logged.
     */
    public static void openUpdatePage(AppBaseActivity activity) {
        if (PrefStore.getInstance().optionalUpdate == true) {
            activity.updateDialog = null;
        }

        try {
            activity.startActivity(
                    new Intent(Intent.ACTION_VIEW, Uri.parse(activity.downloadUrl))
            );
        } catch (Exception e) {
            AppUtils.debugLog("ClickVersionError = " + e);
        }
    }

    /**
     * Inflates toast_view with the message. On failure it swaps the icon for a fixed drawable
     * resource id. setView replaces the text view that makeText builds.
     */
    public void showToast(String msg, boolean success) {
        LayoutInflater inflater = getLayoutInflater();
        View view = inflater.inflate(R.layout.toast_view, null);
        TextView textView = view.findViewById(R.id.tvToastMsg);
        textView.setText(msg);
        if (!success) {
            ImageView imageView = view.findViewById(R.id.ivToast);
            imageView.setImageResource(2131231012);
        }

        Toast toast = Toast.makeText(this, msg, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setView(view);
        toast.show();
    }

    /**
     * Maps a server status code to its string resource and shows it through showErrorDialog.
     * "0000" shows nothing. Any code not listed uses the error_code_9999 format with the code
     * filled in, so "5000" shows that template formatted with "5000". A null code throws
     * NullPointerException.
     */
    public void showErrorCode(String code) {
        if (code.equals("0001"))
        { showErrorDialog(getString(R.string.error_code_0001)); }
        else if (code.equals("1001"))
        { showErrorDialog(getString(R.string.error_code_1001)); }
        else if (code.equals("1002"))
        { showErrorDialog(getString(R.string.error_code_1002)); }
        else if (code.equals("1003"))
        { showErrorDialog(getString(R.string.error_code_1003)); }
        else if (code.equals("1101"))
        { showErrorDialog(getString(R.string.error_code_1101)); }
        else if (code.equals("1102"))
        { showErrorDialog(getString(R.string.error_code_1102)); }
        else if (code.equals("1103"))
        { showErrorDialog(getString(R.string.error_code_1103)); }
        else if (code.equals("1201"))
        { showErrorDialog(getString(R.string.error_code_1201)); }
        else if (code.equals("1202"))
        { showErrorDialog(getString(R.string.error_code_1202)); }
        else if (code.equals("1401"))
        { showErrorDialog(getString(R.string.error_code_1401)); }
        else if (code.equals("1402"))
        { showErrorDialog(getString(R.string.error_code_1402)); }
        else if (code.equals("9999"))
        { showErrorDialog(String.format(Locale.getDefault(), getString(R.string.error_code_9999), code)); }
        else if (!code.equals("0000"))
        { showErrorDialog(String.format(Locale.getDefault(), getString(R.string.error_code_9999), code));}
    }

    /**
     * Each call replaces infoDialog, so only the latest error dialog stays referenced. A failure
     * while showing is printed and ignored.
     */
    public void showErrorDialog(String msg) {
        try {
            infoDialog = app.json.AppUtils.newOneButtonDialog(msg,
                    getString(R.string.dialog_ok), dismissListener);
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            infoDialog.show(fragmentTransaction, "DefaultMsg");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike showErrorDialog, this does not catch exceptions from show; they reach the caller.
     */
    public void showDialog(MessageDialogFragment dialogFragment) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        dialogFragment.show(fragmentTransaction, "Message");
    }

    /**
     * The dialog is not kept in a field, so exitListener alone decides what happens on the
     * buttons.
     */
    public void showExitConfirm() {
        MessageDialogFragment dialog = app.json.AppUtils.newTwoButtonDialog(getString(R.string.normal_exit_confirm),
                getString(R.string.dialog_cancel), getString(R.string.dialog_ok), exitListener);
        showDialog(dialog);

    }

    /**
     * Works like showErrorDialog, but the OK button runs finishListener, which closes this
     * activity.
     */
    public void showFinishDialog(String msg) {
        try {
            infoDialog = app.json.AppUtils.newOneButtonDialog(msg,
                    getString(R.string.dialog_ok), finishListener);
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            infoDialog.show(fragmentTransaction, "FinishMsg");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResponse(String tag, String url, JSONObject data, boolean foreground) {
        messageHandler.obtainMessage(0, new NotificationRequest(tag, url, data, foreground)).sendToTarget();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.ibNavBarBack) {
            finish();
            return;
        }

        if (id == R.id.ibNavBarRight) {
            onRightButtonClick();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        activityStack.add(this);
        AppUtils.debugLog("base onCreate = " + this.getClass().getSimpleName()+"   "+activityStack.size());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        for (int i = 0; i < activityStack.size(); i++) {
            AppBaseActivity activity = activityStack.get(i);
            if (activity == this) {
                activityStack.remove(i);
                break;
            }
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Bundle bundle = intent.getExtras();
        Uri data = intent.getData();
        if (bundle != null || data != null) {
            Intent localIntent = getIntent();
            if (bundle != null)
                localIntent.putExtras(bundle);
            if (data != null)
                localIntent.setData(data);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Records the simple class name, so two subclasses with the same simple name cannot be
        // told apart.
        PrefStore.getInstance().pausedActivity = this.getClass().getSimpleName();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == 8001
                || requestCode == 8004) {
            if (grantResults.length>0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                onPermissionGranted();
            } else {
                Toast.makeText(this, getString(R.string.error_permission_none), Toast.LENGTH_SHORT).show();
                onPermissionDenied();
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Shows a pending update dialog again only on the forced path (optionalUpdate false), and
        // only if it is not already showing.
        if (PrefStore.getInstance().optionalUpdate == false && updateDialog != null) {
            Dialog dialog = updateDialog.getDialog();
            if (dialog == null || (!dialog.isShowing())) {
                showDialog(updateDialog);
            }
        }

        if (this.getClass().getSimpleName().equalsIgnoreCase(PrefStore.getInstance().pausedActivity)) {
        }
        PrefStore.getInstance().resumedActivity = this.getClass().getSimpleName();
        // Overwrites the handler set by any earlier resumed activity, so background messages go to
        // the activity resumed most recently.
        BackgroundDataManager.getInstance().handler = messageHandler;
    }

    @Override
    public void onStop() {
        super.onStop();
        if (this.getClass().getSimpleName().equalsIgnoreCase(PrefStore.getInstance().resumedActivity)) {
        }
    }

    /**
     * Returns true only when both coarse and fine location are granted. Otherwise it requests the
     * missing ones under code 8004 and returns false. The answer arrives later in
     * onRequestPermissionsResult, which calls onPermissionGranted or onPermissionDenied.
     */
    public boolean checkLocationPermission() {
        boolean coarse = true;
        boolean fine = true;
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED)
            coarse = false;
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED)
            fine = false;

        if (coarse == false && fine == false) {
            String[] list = new String[]{ Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION };
            ActivityCompat.requestPermissions(this,
                    list, 8004);
        } else if (coarse == false) {
            String[] list = new String[]{ Manifest.permission.ACCESS_COARSE_LOCATION };
            ActivityCompat.requestPermissions(this, list, 8004);
        } else if (fine == false) {
            String[] list = new String[]{ Manifest.permission.ACCESS_FINE_LOCATION };
            ActivityCompat.requestPermissions(this, list, 8004);
        } else {
            return true;
        }
        return false;
    }

    /**
     * Walks from the newest activity and finishes each one until it reaches the first
     * SMainActivity, which is kept along with every older entry. If no SMainActivity is on the
     * stack, every tracked activity is finished, including this one.
     */
    public void finishOtherActivities() {
        for (int i = activityStack.size() - 1; i >= 0; i--) {
            AppBaseActivity activity = activityStack.get(i);
            if (activity != null) {
                if (SMainActivity.class.isInstance(activity)) // stop at the main activity
                    break;
                else
                    activity.finish();
            }
        }
    }

    /**
     * Empty hook for subclasses, reached from onClick on ibNavBarRight.
     */
    public void onRightButtonClick() {
    }

    /**
     * Opens the system app-details settings screen for this package, using a "package" URI built
     * from getPackageName.
     */
    public void openAppSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", getPackageName(), null);
        intent.setData(uri);
        startActivity(intent);
    }

    /**
     * Empty hooks for subclasses, called from onRequestPermissionsResult for codes 8001 and 8004.
     */
    public void onPermissionGranted() {
    }

    public void onPermissionDenied() {
    }

    /**
     * A null or empty title leaves the layout's title text as it is. The back button is only shown
     * and wired when asked, and is never hidden here. Each view used must exist in the content
     * layout, or findViewById returns null and this throws.
     */
    public void setupNavBar(boolean backBtn, String title) {
        if (! TextUtils.isEmpty(title)) {
            TextView textView = findViewById(R.id.tvNavBarTitle);
            textView.setText(title);
        }

        if (backBtn) {
            ImageButton img = findViewById(R.id.ibNavBarBack);
            img.setVisibility(View.VISIBLE);
            img.setOnClickListener(this);
        }
    }

    /**
     * Sets the ivStatusHeight view's height to the status bar height that AppUtils reports; that
     * view must exist in the layout.
     */
    public void setStatusBarHeight() {
        ImageView view = findViewById(R.id.ivStatusHeight);
        ViewGroup.LayoutParams mParams = view.getLayoutParams();
        mParams.height = AppUtils.getStatusBarHeight(this);
        view.setLayoutParams(mParams);
    }

    /**
     * Decrements the foreground or background counter according to response.foreground, and hides
     * progress once the foreground count reaches 0. Returns false when data is null, for RtCode
     * 8997–8999, for a non-"0000" status, or on any exception. A missing "RtCode" throws
     * JSONException and ends here as false.
     */
    public boolean handleResponse(NotificationRequest response) {
        // handled stays false throughout, so each early exit returns false and only the end of the
        // try block returns true.
        boolean handled = false;
        if (response.foreground) {
            foregroundRequests--;
        } else {
            backgroundRequests--;
        }

        // Progress is hidden only when the foreground count lands exactly on 0.
        if (foregroundRequests == 0) {
            hideProgress();
        }

        JSONObject json = response.data;
        if (json == null) {
            return handled;
        }

        try {
            String code = json.getString("RtCode");
            // These three codes hide progress again and return false before any tag is examined.
            if (code.compareToIgnoreCase("8999") == 0
                    || code.compareToIgnoreCase("8997") == 0
                    || code.compareToIgnoreCase("8998") == 0) {
                hideProgress();
                return handled;
            }

            // versionA is matched as the whole tag, ignoring case, while getStatus is matched by
            // substring because its tag also carries a user name.
            if (response.tag.equalsIgnoreCase("/v1/versionA")) {
                String status = json.optString("status");
                JSONObject data = app.json.AppUtils.getReplyDataObject(json);
                if (! status.equals("0000")) {
                    return handled;
                }
                String serverVersion = data.optString("version");
                String appVersion = AppUtils.getAppVersion(this);
                // Only a result of 2 leads to the update prompt; any other value leaves existing
                // dialogs alone and still returns true.
                int result = AppUtils.compareVersion(appVersion, serverVersion);
                // An app version starting with "0" skips the update check before optionalUpdate
                // is touched.
                if (appVersion.substring(0, 1).equalsIgnoreCase("0")) {
                    return true;
                }

                // Reset to true on each version response that gets this far; the forced branch
                // sets it back to false.
                PrefStore.getInstance().optionalUpdate = true;
                if (result == 2) // old version
                {
                    // Stored before the dialog check, so a repeated response refreshes the URL
                    // even when the existing dialog is kept.
                    downloadUrl = data.optString("url");
                    // "1" means forced: the dialog has a single button, and optionalUpdate is reset
                    // to false, also when a repeated response finds the dialog already built. Both
                    // branches build a dialog only when none exists, so repeated version
                    // responses do not stack dialogs.
                    if (data.optString("force").equalsIgnoreCase("1")) {
                        PrefStore.getInstance().optionalUpdate = false;
                        if (updateDialog == null) {
                            String message = String.format(Locale.getDefault(),
                                    getString(R.string.version_change_force_y), serverVersion);
                            updateDialog = app.json.AppUtils.newTitledDialog(getString(R.string.version_change), message,
                                    getString(R.string.version_change), openUpdateListener);
                            showDialog(updateDialog);
                        }
                    } else {
                        if (updateDialog == null) {
                            String message = String.format(Locale.getDefault(),
                                    getString(R.string.version_change_force_n), serverVersion);
                            updateDialog = MessageDialogFragment.newInstance(getString(R.string.version_change),
                                    message, true, getString(R.string.dialog_cancel),
                                    getString(R.string.version_change), laterUpdateListener);
                            showDialog(updateDialog);
                        }
                    }
                }
            } else if (response.tag.contains("/v1/getStatus")) {
                String status = json.optString("status");
                JSONObject data = app.json.AppUtils.getReplyDataObject(json);
                if (! status.equals("0000")) {
                    return handled;
                }
                String key = data.optString("key");
                // The user name follows the path in the tag, e.g. "/v1/getStatususer1" gives
                // "user1".
                String userName = response.tag.replace("/v1/getStatus", "");
                UserSettings user = UserRepository.INSTANCE.findUser(userName);
                // If the stored key differs from the server's, ignoring case, the user is deleted
                // locally.
                if (! user.getKey().equalsIgnoreCase(key)) {
                    UserRepository.INSTANCE.deleteUsers(user.getUserName());
                    // Only SMainActivity entries are updated. If no users remain, the session user
                    // is cleared and the login screen opens. If the deleted user was the current
                    // one, the next user is loaded and the tabs are refreshed. Otherwise the first
                    // fragment is reloaded.
                    for (int i = 0; i < activityStack.size(); i++) {
                        AppBaseActivity activity = activityStack.get(i);
                        if (activity != null) {
                            if (SMainActivity.class.isInstance(activity) == false) continue;

                            if (UserRepository.INSTANCE.countUsers() == 0) {
                                SessionManager.getInstance().currentUser = null; // remove current user object
                                ((SMainActivity) activity).goToLogin();
                            } else {
                                UserSettings current = SessionManager.getInstance().currentUser; // get current user object
                                if (user.getUserName().equalsIgnoreCase(current.getUserName())) {
                                    SessionManager.getInstance().loadLatestUser(); // set next user to current user
                                    ((SMainActivity) activity).refreshTabs();
                                } else {
                                    ((SMainActivity) activity).fragments.get(0).onViewReady();
                                }
                            }
                        }
                    }
                    // Shown from this activity after the main activity has been updated, naming
                    // the removed user.
                    showErrorDialog(String.format(Locale.getDefault(), getString(R.string.account_status_fail_1), userName));
                }
            }
            // Reached for any other tag, and after a processed versionA or getStatus response.
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            AppUtils.debugLog("base onDataRecovery error");
            return handled;
        }
    }

    /**
     * Statuses 1 and 2 show the icon with two fixed drawable ids. Any other value hides it with
     * GONE, so it takes no layout space.
     */
    public void setStatusIcon(int status) {
        if (status == 1) {
            statusIcon.setVisibility(View.VISIBLE);
            statusIcon.setImageResource(2131230959);
        } else if (status == 2) {
            statusIcon.setVisibility(View.VISIBLE);
            statusIcon.setImageResource(2131230931);
        } else {
            statusIcon.setVisibility(View.GONE);
        }
    }
}
