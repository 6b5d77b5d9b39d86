/*
 * Pairs a scanned temperature device with the signed-in user. On create, the shared scanner is
 * armed with the user's name and device type, and this activity registers as its listener. A match
 * stores the serial and asks the server whether the device is free. If the device is bound to
 * someone else, a dialog shows the holder's name. Otherwise a second request binds it, and on
 * success the user, sensors, uploader list and preferences are updated before the screen closes.
 */
package com.ixmeria.temppal3.ui.home;

import android.os.Bundle;
import android.widget.TextView;

import app.data.account.UserRepository;
import app.data.account.UserSettings;
import app.data.model.NotificationRequest;
import app.session.BleScanner;
import app.session.SessionManager;
import app.session.PrefStore;
import app.session.TemperatureUploader;
import app.ui.base.AppBaseActivity;
import app.dialog.MessageDialogFragment;
import app.device.AppUtils;

import com.ixmeria.temppal3.application.STempApplication;
import com.ixmeria.tpbroadcast.R;

import java.util.Locale;

import org.json.JSONObject;

public class SBindingActivity extends AppBaseActivity implements BleScanner.ScanListener {
    public BleScanner deviceManager;
    public boolean destroyed = false;
    /**
     * Holds the serial from the latest match. It is sent again in the deviceUpdate request, so it
     * must stay set between the two replies.
     */
    public String deviceId = null;
    public UserSettings user;
    public TextView statusText;

    @Override
    public void onMatch(String userName, String serialNumber) {
        // Matches arriving after onDestroy are dropped.
        if (destroyed) {
            return;
        }
        deviceId = serialNumber;
        String url = buildUrl("/v1/deviceStatus");
        String token = user.getToken();
        JSONObject body = new JSONObject();
        try {
            body.put("device_id", serialNumber);
            body.put("token", token);
        } catch (Exception e) {
            e.printStackTrace();
        }
        showProgress();
        // handleResponse tells the replies apart by whether request.tag contains this path.
        sendRequest("/v1/deviceStatus", url, body, true);
        statusText.setText(getString(R.string.binding_msg_2));
    }

    @Override
    public void onReading(String serialNumber, int rssi) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_binding);
        setStatusBarHeight();
        statusText = findViewById(R.id.tvBindingWording);
        setupNavBar(true, getString(R.string.binding_title));
        // The current user must be non-null here. Both the scanner setup and the later requests
        // read it.
        user = SessionManager.getInstance().currentUser;
        deviceManager = STempApplication.deviceManager;
        String userName = user.getUserName();
        int level = user.getDeviceType();
        // start searching for this user's device and report matches here
        deviceManager.targetUserName = userName;
        deviceManager.targetType = level;
        deviceManager.awaitingMatch = true;
        deviceManager.listener = this;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        destroyed = true;
        // Disarms the pairing so a later advertisement is recorded as a reading again.
        deviceManager.awaitingMatch = false;
        // Drops the scanner's reference to this activity.
        deviceManager.listener = null;
    }

    @Override
    public boolean handleResponse(NotificationRequest request) {
        // A false from the base handler stops processing here. This method returns false on errors
        // and true once a reply has been handled.
        if (!super.handleResponse(request)) {
            return false;
        }

        try {
            JSONObject jsonData = request.data;
            // fails when the return code is missing
            jsonData.getString("RtCode");
            final String status = jsonData.optString("status");
            // dataObject is read only on the deviceStatus path.
            final JSONObject dataObject = app.json.AppUtils.getReplyDataObject(jsonData);

            if (request.tag.contains("/v1/deviceStatus")) {
                // Only 0000 counts as success. Any other code is shown through showErrorCode, and
                // no further request is sent.
                if (!status.equals("0000")) {
                    showErrorCode(status);
                    return false;
                }

                int bindStatus = dataObject.optInt("status");
                // A data status of 1 means the device is bound to someone else; that person's name
                // fills the message, and the dialog's listener closes the screen. Any other value,
                // including a missing one, which optInt reads as 0, goes on to bind the device to
                // this user.
                if (bindStatus == 1) {
                    showDialog(app.json.AppUtils.newOneButtonDialog(String.format(
                        Locale.getDefault(),
                        getString(R.string.binding_used_by_someone),
                        dataObject.optString("name")
                    ), getString(R.string.dialog_ok), dialogListener));
                } else {
                    String url = buildUrl("/v1/deviceUpdate");
                    String id = user.getUserId();
                    String token = user.getToken();
                    JSONObject body = new JSONObject();
                    try {
                        body.put("id", id);
                        body.put("device_id", deviceId);
                        body.put("token", token);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    showProgress();
                    sendRequest("/v1/deviceUpdate", url, body, true);
                    statusText.setText(getString(R.string.binding_msg_3));
                }
            } else if (request.tag.contains("/v1/deviceUpdate")) {
                if (!status.equals("0000")) {
                    showErrorCode(status);
                    return false;
                }
                // The new serial is written to the user and saved in the repository before
                // refreshSensors runs and the uploader's list is reloaded from that same
                // repository.
                user.setDeviceSn(deviceId);
                UserRepository.INSTANCE.insert(user);
                deviceManager.refreshSensors();
                // reload the uploader's user list after the change
                TemperatureUploader uploader = TemperatureUploader.getInstance();
                uploader.users = UserRepository.INSTANCE.listUsers();
                PrefStore.getInstance().save();
                finish();
            }
        } catch (Exception e) {
            // Any failure here, including a missing RtCode, is logged and the reply is reported as
            // not handled.
            e.printStackTrace();
            AppUtils.debugLog(String.format(Locale.getDefault(),"%s onDataRecovery error", SBindingActivity.class.getSimpleName()));
            return false;
        }
        return true;
    }

    /**
     * The left button closes the screen; the right button does nothing.
     */
    public MessageDialogFragment.ButtonListener dialogListener = new MessageDialogFragment.ButtonListener() {
        @Override
        public void onLeftClick() {
            finish();
        }

        @Override
        public void onRightClick() {
        }
    };
}
