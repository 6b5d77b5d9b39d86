/*
 * Base screen for the main activity's fragments: it wires a shared nav bar, error and toast
 * display, and the finishing side of requests posted through BaseFragment. onAttach and onCreate
 * fill in context, navigator, deviceManager and userSettings, which the other helpers rely on, and
 * onDetach clears context. A result arrives in deliverResult on a worker thread, is wrapped in a
 * NotificationRequest and posted to handler, which calls handleResponse on its looper to balance
 * the counters and close the progress dialog. Server error codes map to localized messages in a
 * one-button dialog.
 */
package app.ui.base;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;


import app.data.account.UserRepository;
import app.data.account.UserSettings;
import app.data.model.NotificationRequest;
import app.dialog.MessageDialogFragment;
import app.session.BackgroundDataManager;
import app.session.BleScanner;
import app.session.PrefStore;
import app.session.SessionManager;
import app.session.TemperatureUploader;
import app.device.AppUtils;

import com.trendyol.medusalib.navigator.MultipleStackNavigator;

import com.ixmeria.temppal3.application.STempApplication;
import com.ixmeria.temppal3.ui.main.SMainActivity;
import com.ixmeria.tpbroadcast.R;

import java.util.Locale;

import org.json.JSONObject;

public class MainFragment extends BaseFragment implements View.OnClickListener
{
    public Context context = null;
    public BleScanner deviceManager = null;
    public UserSettings userSettings;
    public MultipleStackNavigator navigator;

    public ImageButton rightButton = null;
    public ImageView statusIcon = null;

    public MessageDialogFragment messageDialog = null;

    /**
     * The cast is unchecked, so it throws ClassCastException under any other activity and returns
     * null when the fragment is detached.
     */
    public SMainActivity getMainActivity() {
        return (SMainActivity) getActivity();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        // navigator is read from the PrefStore singleton at attach time, so goBack uses whichever
        // navigator it held then.
        this.navigator = PrefStore.getInstance().navigator;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // After detach, hideKeyboard, setStatusHeight and showToast would get a null context, so
        // call them only while attached.
        this.context = null;
    }

    public void hideKeyboard(View v) {
        ((InputMethodManager) this.context
                .getSystemService(Context.INPUT_METHOD_SERVICE))
                .hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    public void initNavBar(View v, boolean hasBackButton, String text) {
        // The title is set only for non-empty text. The back button is shown and routed to onClick
        // only when hasBackButton is true; otherwise it keeps its layout visibility.
        if (!TextUtils.isEmpty(text)) {
            TextView title = v.findViewById(R.id.tvNavBarTitle);
            title.setText(text);
        }
        if (hasBackButton) {
            ImageButton backButton = v.findViewById(R.id.ibNavBarBack);
            backButton.setVisibility(View.VISIBLE);
            backButton.setOnClickListener(this);
        }
    }

    public void initNavBarWithRight(View v, boolean hasBackButton, String title, int right) {
        if (!TextUtils.isEmpty(title)) {
            TextView titleView = v.findViewById(R.id.tvNavBarTitle);
            titleView.setText(title);
        }

        // The back button gets the click listener even when it is hidden, and is set to GONE
        // rather than left as laid out.
        ImageButton left = v.findViewById(R.id.ibNavBarBack);
        left.setOnClickListener(this);
        if (hasBackButton) {
            left.setVisibility(View.VISIBLE);
        } else {
            left.setVisibility(View.GONE);
        }

        this.rightButton = v.findViewById(R.id.ibNavBarRight);
        this.rightButton.setOnClickListener(this);

        // Only right values 1, 2 and 3 show the button, each with its own image. Any other value
        // keeps the layout's visibility, though the listener is still attached.
        if (right == 1) {
            this.rightButton.setVisibility(View.VISIBLE);
            this.rightButton.setImageResource(2131230941);
        } else if (right == 2) {
            this.rightButton.setVisibility(View.VISIBLE);
            this.rightButton.setImageResource(2131230898);
        } else if (right == 3) {
            this.rightButton.setVisibility(View.VISIBLE);
            this.rightButton.setImageResource(2131230980);
        }
    }

    public void setStatusHeight(View v) {
        ImageView statusHeight = v.findViewById(R.id.ivStatusHeight);
        // Sizes the spacer view to the status bar height so the content starts below it.
        statusHeight.getLayoutParams().height = AppUtils.getStatusBarHeight(this.context);
    }

    /**
     * Called on the handler's thread for each result. Example: two postWithProgress calls make the
     * foreground count 2. The first result drops it to 1 and the dialog stays; the second drops it
     * to 0 and the dialog is dismissed. Background results never touch the dialog.
     */
    public boolean handleResponse(NotificationRequest request) {
        if (request.foreground) {
            this.pendingForegroundCount--;
        } else {
            this.pendingBackgroundCount--;
        }

        if (this.pendingForegroundCount == 0) {
            if (this.pendingForegroundCount <= 0) {
                try {
                    this.pendingForegroundCount = 0;
                    if (this.progressDialog != null) {
                        this.progressDialog.dismissAllowingStateLoss();
                        this.progressDialog = null;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // Returns true only when the server sent back a JSON object, so subclasses can skip
        // handling a failed post.
        return request.data != null;
    }

    public void goBack() {
        // At the root of the current stack, nothing happens.
        if (this.navigator.canGoBack()) {
            this.navigator.goBack();
        }
    }

    public void onRightNavClick() {
    }

    public void loadSettings() {
        // Reads the current user at call time; if SessionManager later reassigns currentUser, that
        // is not picked up until this runs again.
        this.userSettings = SessionManager.getInstance().currentUser;
    }

    /**
     * Closes the error dialog shown last, if still open.
     */
    public void dismissDialog() {
        if (this.messageDialog != null) {
            this.messageDialog.dismissAllowingStateLoss();
            this.messageDialog = null;
        }
    }

    /**
     * Needs onCreate to have run first, since deviceManager is assigned there.
     */
    public void resetSession() {
        this.deviceManager.refreshSensors();
        TemperatureUploader.getInstance().users = UserRepository.INSTANCE.listUsers();
        BackgroundDataManager.getInstance().loadUsers();
    }

    public void showToast(String msg) {
        View view = getLayoutInflater().inflate(R.layout.toast_view, null);
        TextView text = view.findViewById(R.id.tvToastMsg);
        text.setText(msg);

        Toast toast = Toast.makeText(this.context, msg, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL, 0, 0);
        toast.setView(view);
        toast.show();
    }

    public void showErrorCode(String code) {
        // code must not be null, since equals is called on it. Known codes show their own string,
        // while "9999" and any unlisted code fill the generic message with the code, and "0000"
        // shows nothing. Example: "1234" shows error_code_9999 filled with "1234".
        if (code.equals("0001")) {
            showErrorDialog(getString(R.string.error_code_0001));

        } else if (code.equals("1001")) {
            showErrorDialog(getString(R.string.error_code_1001));

        } else if (code.equals("1002")) {
            showErrorDialog(getString(R.string.error_code_1002));

        } else if (code.equals("1003")) {
            showErrorDialog(getString(R.string.error_code_1003));

        } else if (code.equals("1101")) {
            showErrorDialog(getString(R.string.error_code_1101));

        } else if (code.equals("1102")) {
            showErrorDialog(getString(R.string.error_code_1102));

        } else if (code.equals("1103")) {
            showErrorDialog(getString(R.string.error_code_1103));

        } else if (code.equals("1201")) {
            showErrorDialog(getString(R.string.error_code_1201));

        } else if (code.equals("1202")) {
            showErrorDialog(getString(R.string.error_code_1202));

        } else if (code.equals("1401")) {
            showErrorDialog(getString(R.string.error_code_1401));

        } else if (code.equals("1402")) {
            showErrorDialog(getString(R.string.error_code_1402));

        } else if (code.equals("2101")) {
            showErrorDialog(getString(R.string.error_code_2101));

        } else if (code.equals("2102")) {
            showErrorDialog(getString(R.string.error_code_2102));

        } else if (code.equals("2103")) {
            showErrorDialog(getString(R.string.error_code_2103));

        } else if (code.equals("9999")) {
            showErrorDialog(String.format(Locale.getDefault(), getString(R.string.error_code_9999), code));

        } else {
            if (code.equals("0000")) {
                return;
            }
            showErrorDialog(String.format(Locale.getDefault(), getString(R.string.error_code_9999), code));
        }
    }

    public void showErrorDialog(String msg) {
        try {
            // The new dialog replaces the reference in messageDialog, so dismissDialog and the OK
            // button close only the latest one.
            this.messageDialog = app.json.AppUtils.newOneButtonDialog(msg, getString(R.string.dialog_ok), this.dialogListener);
            messageDialog.show(getChildFragmentManager().beginTransaction(), "DefaultMsg");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showDialog(MessageDialogFragment dialog) {
        // Unlike showErrorDialog, the dialog is not stored, so dismissDialog cannot close it.
        dialog.show(getChildFragmentManager().beginTransaction(), "Message");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Subclasses that call super.onCreate get deviceManager and userSettings ready before
        // their own setup.
        this.deviceManager = STempApplication.deviceManager;
        loadSettings();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        // Back routes to goBack; right routes to onRightNavClick, which subclasses override.
        int id = v.getId();
        if (id == R.id.ibNavBarBack) {
            goBack();
        } else if (id == R.id.ibNavBarRight) {
            onRightNavClick();
        }
    }

    @Override
    public void deliverResult(String tag, String url, JSONObject data, boolean foreground) {
        // Runs on sendRequest's worker thread. Message 0 carries the result to handler, so the
        // counters and the dialog change on the handler's looper.
        this.handler.obtainMessage(0, new NotificationRequest(tag, url, data, foreground)).sendToTarget();
    }

    // Hands request results from the worker thread over to the main thread
    @SuppressLint("HandlerLeak")
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The no-argument Handler binds to the looper of the thread that constructs this
            // fragment. Messages other than 0 are ignored.
            if (msg.what == 0) {
                handleResponse((NotificationRequest) msg.obj);
            }
        }
    };

    public MessageDialogFragment.ButtonListener dialogListener = new MessageDialogFragment.ButtonListener() {
        @Override
        public void onLeftClick() {
            // Uses dismiss, not dismissAllowingStateLoss, then clears the reference so
            // dismissDialog has nothing left to close.
            if (messageDialog != null) {
                messageDialog.dismiss();
                messageDialog = null;
            }
        }

        @Override
        public void onRightClick() {
        }
    };

    public void updateStatusIcon() {
        // userSettings and statusIcon must be set before this is called. Device types 1 and 2 each
        // show their own image; any other type hides the icon.
        if (this.userSettings.getDeviceType() == 1) {
            this.statusIcon.setVisibility(View.VISIBLE);
            this.statusIcon.setImageResource(2131230959);
        } else if (this.userSettings.getDeviceType() == 2) {
            this.statusIcon.setVisibility(View.VISIBLE);
            this.statusIcon.setImageResource(2131230931);
        } else {
            this.statusIcon.setVisibility(View.GONE);
        }
    }

    /**
     * Empty hooks for subclasses to override.
     */
    public void onViewReady() {
    }

    public void onScreenReady() {
    }
}
