/*
 * Lets the signed-in user change their password in two server round trips. Tapping the enter
 * button first checks the three inputs locally: each must have at least 4 characters, and the new
 * and confirmation values must match. It then posts the stored user name with the old password to
 * the login endpoint to verify it. When handleResponse sees that reply with status "0000", it
 * posts the user id, token and new password to the change-password endpoint. A "0000" reply to
 * that shows a success toast and leaves the screen.
 */
package app.account.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.appcompat.widget.AppCompatButton;

import app.json.AppUtils;
import app.data.model.NotificationRequest;
import app.ui.base.MainFragment;

import com.ixmeria.tpbroadcast.R;

import java.util.Locale;

import org.json.JSONObject;

/**
 * 修改账号密码
 */

public class ChangePasswordFragment extends MainFragment {

    /**
     * The three inputs are bound in onCreateView and read later by onClick and handleResponse, so
     * neither may run before the view exists.
     */
    public EditText oldPasswordInput = null;   //旧密码
    public EditText newPasswordInput = null;   //新密码
    public EditText confirmPasswordInput = null;  //再次确认新密码

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View fragmentView = inflater.inflate(R.layout.fragment_change_paswod, container, false);
        setStatusHeight(fragmentView);

        oldPasswordInput = fragmentView.findViewById(R.id.etOldPaswod);
        newPasswordInput = fragmentView.findViewById(R.id.etNewPaswod);
        confirmPasswordInput = fragmentView.findViewById(R.id.etNewPaswodConform);

        AppCompatButton enterButton = fragmentView.findViewById(R.id.btnEnter);
        // The fragment itself is the click listener, so taps arrive in onClick below, whose
        // default case hands any other id to the base class.
        enterButton.setOnClickListener(this);

        initNavBar(fragmentView, true, getString(R.string.paswod_title));
        return fragmentView;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnEnter:
                boolean allInputRight = true;
                // Each field is checked on its own rather than stopping at the first failure, so
                // every invalid field turns red at once; "abc" fails and "abcd" passes. Setting
                // gray on success clears red left from an earlier attempt.
                if (!TextUtils.isEmpty(oldPasswordInput.getText()) && oldPasswordInput.getText().length() >= 4) {
                    oldPasswordInput.setBackgroundResource(R.drawable.round_hollow_gray_30);
                } else {
                    allInputRight = false;
                    oldPasswordInput.setBackgroundResource(R.drawable.round_hollow_red_30);
                }
                if (!TextUtils.isEmpty(newPasswordInput.getText()) && newPasswordInput.getText().length() >= 4) {
                    newPasswordInput.setBackgroundResource(R.drawable.round_hollow_gray_30);
                } else {
                    allInputRight = false;
                    newPasswordInput.setBackgroundResource(R.drawable.round_hollow_red_30);
                }
                if (!TextUtils.isEmpty(confirmPasswordInput.getText()) && confirmPasswordInput.getText().length() >= 4) {
                    confirmPasswordInput.setBackgroundResource(R.drawable.round_hollow_gray_30);
                } else {
                    allInputRight = false;
                    confirmPasswordInput.setBackgroundResource(R.drawable.round_hollow_red_30);
                }

                // This runs even when a length check failed. An empty new password with "abcd" as
                // confirmation gives red borders and this dialog, while two empty fields compare
                // equal and only turn red.
                if (!newPasswordInput.getText().toString().equals(confirmPasswordInput.getText().toString())) {
                    allInputRight = false;
                    showErrorDialog(getString(R.string.register_paswod_no_same));
                }

                if (!allInputRight) {
                    return;
                }

                // The old password is never sent with the change request; it is verified through a
                // login call with the stored user name, and the change is only posted once that
                // reply arrives.
                String urlLogin = buildUrl("/v1/login");
                String userName = userSettings.getUserName();
                String origPaswd = oldPasswordInput.getText().toString();
                JSONObject loginObject = new JSONObject();
                // If a put throws, the exception is only printed and the request is still posted
                // with whatever fields were set.
                try {
                    loginObject.put("username", userName);
                    loginObject.put("password", origPaswd);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                postWithProgress("/v1/login", urlLogin, loginObject);
                break;

            default:
                super.onClick(v);
                break;
        }
    }

    @Override
    public boolean handleResponse(NotificationRequest notificationRequest) {
        // Branches on the request tag, matched against the same path strings posted in onClick
        // and below. Keep them in step.
        if (!super.handleResponse(notificationRequest))
            return false;
        try {
            JSONObject response = notificationRequest.data;
            // The value is unused, but getString throws when "RtCode" is absent, which lands in
            // the catch below and returns false.
            response.getString("RtCode");
            // optString yields "" when "status" is missing, so the equality checks below simply
            // fail instead of throwing.
            String status = response.optString("status");
            AppUtils.getReplyDataObject(response);

            if (notificationRequest.tag.contains("/v1/login")) {
                if (status.equals("0000")) {//登录成功
                    //修改密码
                    String url = buildUrl("/v1/changePassword");
                    String userId = userSettings.getUserId();
                    String token = userSettings.getToken();
                    // The new password is read again when the login reply arrives, so an edit made
                    // while that request was pending is what gets sent.
                    String password = newPasswordInput.getText().toString();

                    JSONObject params = new JSONObject();
                    try {
                        params.put("id", userId);
                        params.put("password", password);
                        params.put("token", token);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    postWithProgress("/v1/changePassword", url, params);
                } else {
                    // Any non-"0000" login status is reported as a wrong old password, and no
                    // change request is sent.
                    showErrorDialog(getString(R.string.paswod_error_msg));
                    return false;
                }
            } else if (notificationRequest.tag.contains("/v1/changePassword")) {
                if (status.equals("0000")) {
                    showToast(getString(R.string.paswod_success));
                    goBack();
                } else {
                    showErrorCode(status);
                    return false;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            app.device.AppUtils.debugLog(String.format(Locale.getDefault(), "%s onDataRecovery error", ChangePasswordFragment.class.getSimpleName()));
            return false;
        }
        // A tag matching neither path also ends here and returns true.
        return true;
    }

}
