/*
 * Robolectric tests of the mail register screen opened from the login screen. The tests follow the
 * disclaimer link, pick a birthday while the default locale is Persian, register and then log in
 * on the server with the new account, hit a taken name, and trip every local field check before
 * leaving through the confirm dialog. fill types the five text fields and taps register; the
 * birthday is set only through its own dialog.
 */
package com.ixmeria.temppal3.ui.login;

import static com.ixmeria.temppal3.ui.login.SLoginActivityTest.dialog;
import static com.ixmeria.temppal3.ui.login.SLoginActivityTest.error;
import static com.ixmeria.temppal3.ui.login.SLoginActivityTest.tap;
import static com.ixmeria.temppal3.ui.login.SLoginActivityTest.text;
import static com.ixmeria.temppal3.ui.login.SLoginActivityTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.DatePicker;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;

import app.account.ui.AccountInfoFragmentTest;
import app.config.AppConfig;
import app.dialog.MessageDialogFragment;
import app.json.AppUtils;
import app.ui.base.AppBaseActivity;

import com.ixmeria.temppal3.AppHost;
import com.ixmeria.tpbroadcast.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowLooper;

import java.util.Locale;

import webservice.WebServiceStub;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class SRegisterActivityTest {

    @After
    public void stop() {
        WebServiceStub.stop();
    }

    private static Activity registerScreen() throws Exception {
        Activity login = AppHost.launch();
        tap(login, R.id.ibRegisterMail);
        // Tapping the mail register button starts the register screen, which AppHost.next returns.
        return AppHost.next(login);
    }

    private static void fill(Activity register, String name, String password, String confirm, String displayName, String mail)
            throws InterruptedException {
        type(register, R.id.etRegisterAcont, name);
        type(register, R.id.etRegisterPaswod, password);
        type(register, R.id.etRegisterPaswodConfirm, confirm);
        type(register, R.id.etRegisterDisplayName, displayName);
        type(register, R.id.etRegisterMail, mail);
        tap(register, R.id.btnClickRegister);
    }

    @Test
    public void registerWithMailCreatesTheAccount() throws Exception {
        Activity register = registerScreen();
        // the disclaimer link in the wording opens the disclaimer
        TextView wording = register.findViewById(R.id.tvDisclaimer);
        ((Spanned) wording.getText()).getSpans(0, wording.length(), ClickableSpan.class)[0].onClick(wording);
        // The first clickable span of the wording is the disclaimer link; running its onClick
        // starts the disclaimer screen.
        Activity disclaimer = AppHost.next(register);
        assertEquals(SDisclaimerActivity.class, disclaimer.getClass());
        disclaimer.findViewById(R.id.ibNavBarBack).performClick();
        assertTrue(disclaimer.isFinishing());

        // a phone in Persian writes its own digits; the server still gets the birthday in ASCII ones
        Locale phone = Locale.getDefault();
        // The previous default is saved first and restored in finally, so a failure here cannot
        // leave the Persian locale set for later code.
        Locale.setDefault(new Locale("fa"));
        try {
            tap(register, R.id.btnCoverBirthday);
            ShadowLooper.idleMainLooper();
            Dialog birthday = ((DialogFragment) ((AppCompatActivity) register).getSupportFragmentManager()
                    .findFragmentByTag("SBirthdayDialogFragment")).getDialog();
            ((DatePicker) birthday.findViewById(R.id.dpBirthday)).updateDate(1990, 6, 4);
            birthday.findViewById(R.id.btnRight).performClick();
        } finally {
            Locale.setDefault(phone);
        }
        fill(register, "bob", "secret1", "secret1", "Bob", "bob@example.com");
        MessageDialogFragment success = dialog(register, "Message");
        assertEquals(register.getString(R.string.register_success), text(success));
        success.dialog.findViewById(R.id.btnLeft).performClick();
        assertTrue(register.isFinishing());

        JSONObject login = AppUtils.postJson(AppConfig.serverUrl + "/v1/login",
                new JSONObject().put("username", "bob").put("password", "secret1"));
        // A status of "0000" in the login reply shows the account was created with the typed
        // password.
        assertEquals("0000", login.getString("status"));
        // The profile stored on the server holds the birthday in ASCII digits, even though the
        // dialog ran under the Persian locale.
        assertEquals("1990-07-04", AccountInfoFragmentTest.profile("bob").getString("birthday"));
    }

    @Test
    public void takenNameShowsItsErrorString() throws Exception {
        Activity register = registerScreen();
        // The name is registered on the server after the screen has opened, so only the server can
        // reject it.
        AppHost.register("alice", "secret1");
        fill(register, "alice", "secret1", "secret1", "Alice", "other@example.com");
        // A taken name gives error 1101, and the form stays open so the user can try again.
        assertEquals(register.getString(R.string.error_code_1101), error(register));
        assertFalse(register.isFinishing());
    }

    @Test
    public void formChecksMarkEachBadFieldAndLeavingAsksFirst() throws Exception {
        AppBaseActivity register = (AppBaseActivity) registerScreen();
        // The account "ab" is too short and the display name and mail are empty, so those fields
        // are marked. The password "abcd" passes its own check; the mismatch with "abce" is
        // reported through an error dialog, not a marked field.
        fill(register, "ab", "abcd", "abce", "", "");
        assertTrue(register.findViewById(R.id.tilAcont).isActivated());
        assertFalse(register.findViewById(R.id.tilPaswod).isActivated());
        assertFalse(register.findViewById(R.id.tilPaswodConfirm).isActivated());
        assertTrue(register.findViewById(R.id.tilDisplayName).isActivated());
        assertTrue(register.findViewById(R.id.tilMail).isActivated());
        assertEquals(register.getString(R.string.register_paswod_no_same), error(register));
        // No request was counted, so the failed checks sent nothing to the server.
        assertEquals(0, register.foregroundRequests);

        register.onBackPressed();
        ShadowLooper.idleMainLooper();
        MessageDialogFragment leave = dialog(register, "Message");
        // Back asks before leaving, and only the right button closes the form.
        assertEquals(register.getString(R.string.register_msg_leave), text(leave));
        leave.dialog.findViewById(R.id.btnRight).performClick();
        assertTrue(register.isFinishing());
    }
}
