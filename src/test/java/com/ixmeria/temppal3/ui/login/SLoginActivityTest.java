/*
 * Robolectric tests of the login screen against the stub web service. The tests cover mail and
 * password login, field length checks, forgotten-password mail, Facebook register and login, and
 * the prompt shown when the account is signed in on another device. The static helpers are shared
 * with the register and device-type tests: tap, type and logIn drive the screen, dialog waits for
 * a tagged dialog to show, and error reads and closes the default error dialog. otherDeviceLogsIn
 * and facebook play the parts of the server-side second device and the Facebook screen. A
 * successful login leads to the device-type screen, and the session's deviceSetupUser is set only
 * then.
 */
package com.ixmeria.temppal3.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;

import app.config.AppConfig;
import app.data.account.UserRepository;
import app.dialog.MessageDialogFragment;
import app.json.AppUtils;
import app.session.SessionManager;
import app.ui.base.AppBaseActivity;

import com.facebook.FacebookActivity;
import com.ixmeria.temppal3.AppHost;
import com.ixmeria.temppal3.ui.home_quickstart.SQuickStartActivity;
import com.ixmeria.temppal3.ui.main.SMainActivity;
import com.ixmeria.tpbroadcast.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import webservice.WebServiceStub;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class SLoginActivityTest {

    @After
    public void stopWebService() {
        WebServiceStub.stop();
    }

    /** Taps the view; the screens drop a second tap on the same view within a second, so a user waits first. */
    public static void tap(Activity screen, int id) throws InterruptedException {
        // The wait happens only when the previous tap hit this same id; for example, two logIn
        // calls in a row both tap btnClickLogin, so the second one waits 1000 ms and is not
        // dropped.
        if (app.device.AppUtils.lastKey == id) {
            Thread.sleep(1000);
        }
        screen.findViewById(id).performClick();
    }

    /**
     * Sets the text directly, with no key events, which is enough for the screens that read the
     * field when the button is tapped.
     */
    static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    static Activity logIn(Activity login, String name, String password) throws InterruptedException {
        type(login, R.id.etLoginAcont, name);
        type(login, R.id.etLoginPaswod, password);
        tap(login, R.id.btnClickLogin);
        // Returns the same screen so a call can be passed straight into dialog, error or
        // AppHost.next.
        return login;
    }

    /** The message dialog the screen shows under the tag, once it is showing. */
    public static MessageDialogFragment dialog(Activity screen, String tag) throws Exception {
        AppHost.waitFor(() -> {
            DialogFragment shown = (DialogFragment) ((AppCompatActivity) screen).getSupportFragmentManager().findFragmentByTag(tag);
            // The fragment can be found before its Dialog exists or is shown, so all three
            // conditions are checked before the test goes on to read views from it.
            return shown != null && shown.getDialog() != null && shown.getDialog().isShowing();
        });
        // The cast holds only for tags under which the screens show a MessageDialogFragment.
        return (MessageDialogFragment) ((AppCompatActivity) screen).getSupportFragmentManager().findFragmentByTag(tag);
    }

    static String text(MessageDialogFragment dialog) {
        return ((TextView) dialog.dialog.findViewById(R.id.tvDialogMsg)).getText().toString();
    }

    /** The text of the error dialog the screen shows; OK closes it. */
    public static String error(Activity screen) throws Exception {
        // The screens show their error messages under the tag "DefaultMsg".
        MessageDialogFragment shown = dialog(screen, "DefaultMsg");
        String message = text(shown);
        shown.dialog.findViewById(R.id.btnLeft).performClick();
        // Idling lets the dismissal finish, so a later dialog lookup does not find the closing
        // one.
        ShadowLooper.idleMainLooper();
        return message;
    }

    /** Another device signs in as the account: the server's login key changes. */
    public static void otherDeviceLogsIn(String name) throws Exception {
        // This logs in on the server directly with the fixed password "secret1", so it works only
        // for accounts registered with that password.
        JSONObject data = AppUtils.getReplyDataObject(AppUtils.postJson(AppConfig.serverUrl + "/v1/login",
                new JSONObject().put("username", name).put("password", "secret1")));
        // With the refreshed key, the app's later login finds the account already signed in, which
        // is what the last test relies on.
        AppUtils.postJson(AppConfig.serverUrl + "/v1/refreshKey", new JSONObject().put("id", data.getString("id"))
                .put("token", data.getString("token")).put("push_token", "").put("type", "A"));
    }

    /** Runs the Facebook sign-in screen the activity started and hands its result back, as the host does. */
    static void facebook(Activity screen) throws Exception {
        AppHost.waitFor(() -> shadowOf(screen).peekNextStartedActivityForResult() != null);
        Intent request = shadowOf(screen).getNextStartedActivityForResult().intent;
        // The request is also taken off the plain started-activity queue, so later
        // peekNextStartedActivity checks do not see the Facebook screen as something the login
        // screen opened.
        shadowOf(screen).getNextStartedActivity();
        Activity signIn = Robolectric.buildActivity(FacebookActivity.class, request).setup().get();
        // The fake Facebook screen is built from the same intent and run to its end; its result
        // code and intent are then handed back as if the host had returned them, and idling runs
        // the login screen's result handling.
        shadowOf(screen).receiveResult(request, shadowOf(signIn).getResultCode(), shadowOf(signIn).getResultIntent());
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void logInThenChooseTheDeviceTypeOpensTheMainScreen() throws Exception {
        Activity login = AppHost.launch();
        AppHost.register("alice", "secret1");

        Activity deviceType = AppHost.next(logIn(login, "alice", "secret1"));
        assertEquals(STemppalDeviceActivity.class, deviceType.getClass());
        // The premium choice is stored as device type 1, as the last assertion checks.
        deviceType.findViewById(R.id.llTemppalPremium).performClick();
        deviceType.findViewById(R.id.btnClickNext).performClick();

        AppHost.waitFor(() -> shadowOf(deviceType).peekNextStartedActivity() != null);
        assertEquals(SMainActivity.class.getName(), shadowOf(deviceType).peekNextStartedActivity().getComponent().getClassName());
        // the main screen opens the quick start on an account's first visit
        assertEquals(SQuickStartActivity.class, AppHost.next(deviceType).getClass());
        assertEquals("alice", SessionManager.getInstance().currentUser.getUserName());
        assertEquals(1, UserRepository.INSTANCE.findUser("alice").getDeviceType());
    }

    @Test
    public void wrongPasswordOrUnknownAccountShowsTheServersError() throws Exception {
        Activity login = AppHost.launch();
        AppHost.register("alice", "secret1");

        // Wrong password gives error code 1002 and unknown account gives 1001. The second logIn
        // taps the same button, so tap waits a second first.
        assertEquals(login.getString(R.string.error_code_1002), error(logIn(login, "alice", "secret2")));
        assertEquals(login.getString(R.string.error_code_1001), error(logIn(login, "albert", "secret1")));
        assertNull(shadowOf(login).peekNextStartedActivity());
        // A failed login leaves no user waiting for device setup.
        assertNull(SessionManager.getInstance().deviceSetupUser);
    }

    @Test
    public void shortAccountOrPasswordMarksTheFieldAndSendsNothing() throws Exception {
        AppBaseActivity login = (AppBaseActivity) AppHost.launch();
        // These inputs pin the length limits: a 2-character account is marked and a 3-character
        // one is not, while a 4-character password passes and a 3-character one is marked.
        logIn(login, "al", "abcd");
        assertTrue(login.findViewById(R.id.tilLoginAcont).isActivated());
        assertFalse(login.findViewById(R.id.tilLoginPaswod).isActivated());

        logIn(login, "ali", "abc");
        assertFalse(login.findViewById(R.id.tilLoginAcont).isActivated());
        assertTrue(login.findViewById(R.id.tilLoginPaswod).isActivated());
        // No foreground request was counted, so the local checks stopped the login before anything
        // was sent.
        assertEquals(0, login.foregroundRequests);
    }

    @Test
    public void forgotPasswordMailsANewPassword() throws Exception {
        Activity login = AppHost.launch();
        AppHost.register("alice", "secret1");
        tap(login, R.id.tvForgetPaswod);
        ShadowLooper.idleMainLooper();
        // The forgotten-password dialog is a fragment tagged "SForgetPaswodDialogFragment"; the
        // idle above lets it be added first.
        DialogFragment forget = (DialogFragment) ((AppCompatActivity) login).getSupportFragmentManager().findFragmentByTag("SForgetPaswodDialogFragment");
        ((EditText) forget.getDialog().findViewById(R.id.etMail)).setText("alice@example.com");
        forget.getDialog().findViewById(R.id.btnRight).performClick();

        // the app's own toasts carry its toast view; the Bluetooth check may show a plain one beside them
        AppHost.waitFor(() -> ShadowToast.getLatestToast() != null && ShadowToast.getLatestToast().getView() != null);
        // The message is read from the app's own toast layout, which is why the wait requires a
        // toast with a view.
        assertEquals(login.getString(R.string.forget_api_success),
                ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tvToastMsg)).getText().toString());
        assertEquals(1, WebServiceStub.mails.size());
        // The stub records each mail it sends as text, so the test checks that one mail went to
        // the typed address and named the account.
        assertTrue(WebServiceStub.mails.get(0).startsWith("To alice@example.com: the new password of alice"));
    }

    @Test
    public void forgotPasswordMarksABadMailAndShowsAnUnknownOnesError() throws Exception {
        Activity login = AppHost.launch();
        tap(login, R.id.tvForgetPaswod);
        ShadowLooper.idleMainLooper();
        DialogFragment forget = (DialogFragment) ((AppCompatActivity) login).getSupportFragmentManager().findFragmentByTag("SForgetPaswodDialogFragment");
        ((EditText) forget.getDialog().findViewById(R.id.etMail)).setText("alice@example");
        forget.getDialog().findViewById(R.id.btnRight).performClick();
        // A mail with no dot after the at sign is refused locally: the field gets the red outline
        // and the dialog stays open.
        assertEquals(R.drawable.round_hollow_red_10,
                shadowOf(forget.getDialog().findViewById(R.id.rlMail).getBackground()).getCreatedFromResId());
        assertTrue(forget.getDialog().isShowing());

        ((EditText) forget.getDialog().findViewById(R.id.etMail)).setText("nobody@example.com");
        forget.getDialog().findViewById(R.id.btnRight).performClick();
        // A well-formed but unknown mail reaches the server, which answers with error 1001, and no
        // mail is sent.
        assertEquals(login.getString(R.string.error_code_1001), error(login));
        assertTrue(WebServiceStub.mails.isEmpty());
    }

    @Test
    public void registerWithFacebookThenLogInWithIt() throws Exception {
        Activity login = AppHost.launch();
        // nameUser sets the profile that the fake Facebook screen returns.
        FacebookActivity.nameUser(new JSONObject().put("id", "4711").put("name", "Fay Field")
                .put("email", "fay@example.com").put("birthday", "07/04/1990").put("gender", "female"));
        tap(login, R.id.ibRegisterFacebook);
        facebook(login);

        Activity register = AppHost.next(login);
        assertEquals(SRegisterActivity.class, register.getClass());
        assertEquals("Fay Field", ((EditText) register.findViewById(R.id.etRegisterDisplayName)).getText().toString());
        assertEquals("fay@example.com", ((EditText) register.findViewById(R.id.etRegisterMail)).getText().toString());
        // The register form takes its fields from the Facebook profile: a birthday given as
        // 07/04/1990 appears as 1990-07-04, and "female" appears as the localized register_female
        // string.
        assertEquals("1990-07-04", ((EditText) register.findViewById(R.id.etRegisterBirthday)).getText().toString());
        assertEquals(register.getString(R.string.register_female), ((EditText) register.findViewById(R.id.etRegisterGender)).getText().toString());
        type(register, R.id.etRegisterAcont, "fay");
        type(register, R.id.etRegisterPaswod, "secret1");
        type(register, R.id.etRegisterPaswodConfirm, "secret1");
        tap(register, R.id.btnClickRegister);
        // The success dialog's left button closes the register screen and returns to the login
        // screen.
        dialog(register, "Message").dialog.findViewById(R.id.btnLeft).performClick();
        assertTrue(register.isFinishing());

        // The Facebook id now belongs to the new account, so the Facebook login goes on to the
        // device-type screen with that account waiting for setup.
        tap(login, R.id.ibLoginFacebook);
        facebook(login);
        assertEquals(STemppalDeviceActivity.class, AppHost.next(login).getClass());
        assertEquals("fay", SessionManager.getInstance().deviceSetupUser.getUserName());
    }

    @Test
    public void facebookCancelOpensNothingAndAnUnknownFacebookAccountShowsItsError() throws Exception {
        Activity login = AppHost.launch();
        // A null profile makes the fake screen return with no user, as on cancel, and nothing is
        // opened.
        FacebookActivity.nameUser(null);
        tap(login, R.id.ibRegisterFacebook);
        facebook(login);
        assertNull(shadowOf(login).peekNextStartedActivity());

        FacebookActivity.nameUser(new JSONObject().put("id", "4712").put("name", "Finn"));
        tap(login, R.id.ibLoginFacebook);
        facebook(login);
        // A Facebook id no account was registered with gives the server's unknown-account error
        // 1001.
        assertEquals(login.getString(R.string.error_code_1001), error(login));
        assertNull(shadowOf(login).peekNextStartedActivity());
    }

    @Test
    public void loggedInElsewhereAsksFirstAndCancelKeepsTheLoginScreen() throws Exception {
        Activity login = AppHost.launch();
        AppHost.register("alice", "secret1");
        otherDeviceLogsIn("alice");

        MessageDialogFragment ask = dialog(logIn(login, "alice", "secret1"), "Message");
        // Because the server key changed, the login stops to ask before taking over the session.
        assertEquals(login.getString(R.string.login_already_login_msg), text(ask));
        // The left button cancels: no screen opens and the login screen stays.
        ask.dialog.findViewById(R.id.btnLeft).performClick();
        ShadowLooper.idleMainLooper();
        assertNull(shadowOf(login).peekNextStartedActivity());

        // Logging in again and taking the right button goes ahead to the device-type screen.
        dialog(logIn(login, "alice", "secret1"), "Message").dialog.findViewById(R.id.btnRight).performClick();
        assertEquals(STemppalDeviceActivity.class, AppHost.next(login).getClass());
        assertEquals("alice", SessionManager.getInstance().deviceSetupUser.getUserName());
    }
}
