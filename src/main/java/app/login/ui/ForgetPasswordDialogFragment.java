/*
 * Shows a full-screen dialog that asks for an email address and, when the address is well formed,
 * has the login activity send a password-reset request. The confirm handler checks the text with a
 * regular expression and outlines the field in red when it fails. Otherwise it hands the request
 * to the activity reached through the static listener, which must be an
 * SLoginActivity.ForgetPasswordCallback. The dialog is kept in a field so both buttons can dismiss
 * it.
 */
package app.login.ui;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.fragment.app.DialogFragment;

import com.ixmeria.temppal3.ui.login.SLoginActivity;
import com.ixmeria.tpbroadcast.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class ForgetPasswordDialogFragment extends DialogFragment {

    /**
     * Declares no methods; it serves only as the type of the static listener, which the confirm
     * handler casts.
     */
    public interface ForgetPasswordListener {

    }
    public static ForgetPasswordListener listener                   = null;

    // Views
    public RelativeLayout mailLayout                                = null;
    public AppCompatEditText emailInput                             = null;

    // Variables
    public Dialog dialog                                            = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A dialog the framework restores after its screen was recreated has lost that screen's
        // listener, so it closes instead of answering a screen that is gone.
        if (savedInstanceState != null) {
            dismiss();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        LayoutInflater inflater = getActivity()
                .getLayoutInflater();
        View view = inflater.inflate(R.layout.dialogfragment_forget_paswod,
                null);
        view.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        // Init UI
        mailLayout = view.findViewById(R.id.rlMail);
        emailInput = view.findViewById(R.id.etMail);

        Button btnLeft = view.findViewById(R.id.btnLeft);
        Button btnRight = view.findViewById(R.id.btnRight);

        // Listeners
        btnLeft.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        btnRight.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                String email = emailInput.getText().toString();

                String patternSt = "^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$";
                Pattern pattern = Pattern.compile(patternSt);
                Matcher matcher = pattern.matcher(email);
                boolean isValidEmail = matcher.matches();

                if (!isValidEmail) {
                    // The dialog stays open so the address can be corrected.
                    mailLayout.setBackgroundResource(R.drawable.round_hollow_red_10);

                } else {

                    // Any other listener type throws ClassCastException here.
                    SLoginActivity.ForgetPasswordCallback callback = (SLoginActivity.ForgetPasswordCallback)listener;

                    String apiName = "/v1/forgotPassword";
                    String forgetPassUrl = callback.activity.buildUrl(apiName);
                    JSONObject jsonParams = new JSONObject();
                    try {
                        jsonParams.put("username", email);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // The activity carries the request on after this dialog closes; nothing here
                    // waits for or reads the response.
                    callback.activity.showProgress();
                    callback.activity.sendRequest(apiName, forgetPassUrl, jsonParams, true);

                    dialog.dismiss();
                }
            }
        });

        Dialog dialog = new Dialog(getActivity(), R.style.AppThemeNew);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
        dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);

        // The click handlers refer to this field rather than to the local variable, so they need
        // this assignment before any button is tapped.
        this.dialog = dialog;
        return dialog;
    }


}
