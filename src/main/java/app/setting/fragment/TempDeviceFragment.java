/*
 * Settings screen for choosing between device types 1 and 2 and showing the bound serial and app
 * version. Picking the other type, or tapping the change button while a serial is bound, first
 * asks to unbind. Confirming posts /v1/deviceUpdate, and only status 0000 in handleResponse
 * switches the type, resets the session and clears stored readings. With no serial bound, a type
 * tap switches at once and the change button opens the device setup activity. Every switch saves
 * the user, reloads settings, broadcasts RECEIVER_CHANGE_DEVICE and redraws the views.
 */
package app.setting.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;

import app.data.account.UserRepository;
import app.data.model.NotificationRequest;
import app.device.AppUtils;
import app.dialog.MessageDialogFragment;
import app.session.PrefStore;
import app.session.SessionManager;
import app.ui.base.MainFragment;

import com.ixmeria.temppal3.ui.login.STemppalDeviceActivity;
import com.ixmeria.tpbroadcast.R;

import java.util.Locale;

import org.json.JSONObject;

public class TempDeviceFragment extends MainFragment {

    public TextView snText;
    public TextView appVersionText;

    public LinearLayout normalOption = null;
    public LinearLayout liteOption = null;


    /**
     * The right button confirms the unbind: the request carries the user id, the token and an
     * empty third value, and its reply is handled by the deviceUpdate branch of handleResponse.
     */
    public MessageDialogFragment.ButtonListener dialogCallback = new MessageDialogFragment.ButtonListener() {
        @Override
        public void onRightClick() {
            String url = buildUrl("/v1/deviceUpdate");
            JSONObject object = buildDeviceRequest(userSettings.getUserId(), userSettings.getToken(), "");
            postWithProgress("/v1/deviceUpdate", url, object);
        }

        @Override
        public void onLeftClick() {

        }
    };

    @Override
    public boolean handleResponse(NotificationRequest request) {
        if (!super.handleResponse(request)) {
            return false;
        }

        try {
            JSONObject response = request.data;

            String rtCode = response.getString("RtCode");

            String status = response.optString("status");

            app.json.AppUtils.getReplyDataObject(response);

            // Only deviceUpdate responses are acted on here; any other tag that passed the base
            // handler returns true.
            if (request.tag.contains("/v1/deviceUpdate")) {
                if (status.equals("0000")) {
                    // The type is flipped and the serial cleared and saved before the session is
                    // reset and readings are cleared.
                    switchDevice();
                    resetSession();
                    showToast(getString(R.string.binding_unbind_finish));
                    deviceManager.clearReading(userSettings.getUserName());
                } else {
                    showErrorCode(status);
                    return false;
                }
            }


        } catch (Exception e) {
            e.printStackTrace();
            AppUtils.debugLog(String.format(Locale.getDefault(), "%s onDataRecovery error",
                    TempDeviceFragment.class.getSimpleName()));
            return false;
        }

        return true;
    }


    /**
     * Asks before unbinding only when a serial is stored; otherwise there is nothing to unbind and
     * the type switches directly.
     */
    public final void confirmUnbind() {
        if (!TextUtils.isEmpty(userSettings.getDeviceSn())) {
            showDialog(MessageDialogFragment.newInstance(
                    getString(R.string.dialog_title_attention),
                    getString(R.string.binding_unbind_dlg_change),
                    false,
                    getString(R.string.dialog_cancel),
                    getString(R.string.dialog_ok),
                    dialogCallback));
        } else {
            switchDevice();
        }
    }

    /**
     * Flips the device type, with any value other than 2 becoming 2, and clears the serial. It
     * then saves the user through UserRepository, reloads settings, broadcasts the change and
     * redraws.
     */
    public final void switchDevice() {
        // 1 = normal device, 2 = lite device
        if (userSettings.getDeviceType() == 2) {
            userSettings.setDeviceType(1);
        } else {
            userSettings.setDeviceType(2);
        }

        userSettings.setDeviceSn("");

        UserRepository.INSTANCE.insert(userSettings);
        loadSettings();

        Intent intent = new Intent("RECEIVER_CHANGE_DEVICE");
        context.sendBroadcast(intent);

        refreshDeviceViews();
    }


    /**
     * Highlights the selected option in yellow and the other in gray; a type other than 1 or 2
     * leaves both backgrounds untouched. Needs the views found in onCreateView, so it must not run
     * before them.
     */
    public final void refreshDeviceViews() {
        if (userSettings.getDeviceType() == 1) {
            normalOption
                    .setBackgroundResource(R.drawable.round_hollow_device_yellow);
            liteOption
                    .setBackgroundResource(R.drawable.round_hollow_device_gray);
        } else if (userSettings.getDeviceType() == 2) {
            normalOption
                    .setBackgroundResource(R.drawable.round_hollow_device_gray);
            liteOption
                    .setBackgroundResource(R.drawable.round_hollow_device_yellow);
        }


        if (!TextUtils.isEmpty(userSettings.getDeviceSn())) {
            snText.setText(userSettings.getDeviceSn());
        } else {
            snText.setText("-");
        }


        appVersionText.setText(AppUtils.getAppVersion(getMainActivity()));
    }


    @Override
    public void onClick(View v) {

        int id = v.getId();
        if (id == R.id.btnChangeDevice) {

            // With a serial bound, the change button goes through the unbind dialog. Without one,
            // it stores userSettings in SessionManager, opens the setup activity with BUNDLE_FROM
            // 1 and registers this fragment in PrefStore.refreshOnResult.
            if (!TextUtils.isEmpty(userSettings.getDeviceSn())) {
                confirmUnbind();
            } else {
                SessionManager.getInstance().deviceSetupUser = this.userSettings;

                Intent intent = new Intent(getMainActivity(),STemppalDeviceActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("BUNDLE_FROM", 1);
                intent.putExtras(bundle);
                startActivity(intent);

                PrefStore.getInstance().refreshOnResult = this;
            }
        } else if (id == R.id.llTemppalNormal) {
            // Tapping the type that is already selected does nothing.
            if (userSettings.getDeviceType() == 1) {
                return;
            }

            confirmUnbind();
        } else if (id == R.id.llTemppalLite) {
            if (userSettings.getDeviceType() == 2) {
                return;
            }

            confirmUnbind();
        } else {
            super.onClick(v);
        }
    }


    /** The device type screen calls this after it saved a new type (PrefStore.refreshOnResult). */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Only the transition to shown reloads settings and redraws.
        if (!hidden) {
            loadSettings();
            refreshDeviceViews();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_temppal, null);

        initNavBar(rootView, true, getString(R.string.setting_temp_device));
        setStatusHeight(rootView);


        normalOption = rootView.findViewById(R.id.llTemppalNormal);
        liteOption = rootView.findViewById(R.id.llTemppalLite);


        normalOption.setOnClickListener(this);
        liteOption.setOnClickListener(this);

        TextView normalNameText = rootView.findViewById(R.id.tvNameNormal);
        TextView liteNameText = rootView.findViewById(R.id.tvNameLite);

        // An empty short-name string hides both name labels.
        if (TextUtils.isEmpty(getString(R.string.temp_device_normal_short))) {
            normalNameText.setVisibility(View.GONE);
            liteNameText.setVisibility(View.GONE);
        }

        snText = rootView.findViewById(R.id.tvTemppalSn);
        appVersionText = rootView.findViewById(R.id.tvTemppalAppVersion);

        AppCompatButton button = (AppCompatButton) rootView
                .findViewById(R.id.btnChangeDevice);

        button.setOnClickListener(this);


        // Runs last, after every view field it touches has been assigned.
        refreshDeviceViews();

        return rootView;
    }

}
