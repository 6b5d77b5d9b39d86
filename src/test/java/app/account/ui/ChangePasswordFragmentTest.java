/*
 * Exercises the change-password screen end to end. The enter helper opens it from the account
 * screen, fills the old, new and repeat fields and taps enter. Each test then checks the outcome
 * on the stub server by logging in with the old and the new password. The tests expect status 0000
 * when a login is accepted and 1002 when the old password is refused after a change.
 */
package app.account.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.ixmeria.temppal3.AppHost;
import com.ixmeria.temppal3.ui.main.SMainActivity;
import com.ixmeria.tpbroadcast.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowLooper;

import webservice.WebServiceStub;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class ChangePasswordFragmentTest {

    @After
    public void stop() {
        WebServiceStub.stop();
    }

    static ChangePasswordFragment enter(SMainActivity main, String old, String password, String again) {
        AccountInfoFragment account = AccountInfoFragmentTest.openAccount(main);
        account.getView().findViewById(R.id.tvChangePaswod).performClick();
        // Idling lets the navigation queued by the click finish before the current fragment is
        // cast.
        ShadowLooper.idleMainLooper();
        ChangePasswordFragment change = (ChangePasswordFragment) main.fragmentNavigator.getCurrentFragment();
        ((EditText) change.getView().findViewById(R.id.etOldPaswod)).setText(old);
        ((EditText) change.getView().findViewById(R.id.etNewPaswod)).setText(password);
        ((EditText) change.getView().findViewById(R.id.etNewPaswodConform)).setText(again);
        // Returns right after the tap. Any server request the tap starts may still be running, so
        // callers wait or idle before checking.
        change.getView().findViewById(R.id.btnEnter).performClick();
        return change;
    }

    @Test
    public void changedPasswordLogsIn() throws Exception {
        SMainActivity main = AppHost.signIn("alice", 1);
        enter(main, "secret1", "newpass", "newpass");
        // The test waits for the navigation back to the account screen before querying the server.
        AppHost.waitFor(() -> main.fragmentNavigator.getCurrentFragment() instanceof AccountInfoFragment);

        assertEquals("0000", AccountInfoFragmentTest.logIn("alice", "newpass").getString("status"));
        assertEquals("1002", AccountInfoFragmentTest.logIn("alice", "secret1").getString("status"));
    }

    @Test
    public void shortOrDifferentPasswordsAreNotSent() throws Exception {
        SMainActivity main = AppHost.signIn("alice", 1);
        // abc and abcd differ, and the message checked is the not-same one.
        ChangePasswordFragment change = enter(main, "secret1", "abc", "abcd");

        assertEquals(main.getString(R.string.register_paswod_no_same), AccountInfoFragmentTest.message(change, "DefaultMsg"));
        // Only the new-password field gets the red outline. The old-password field keeps gray
        // because it was not at fault.
        assertEquals(R.drawable.round_hollow_gray_30, shadowOf(change.oldPasswordInput.getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.round_hollow_red_30, shadowOf(change.newPasswordInput.getBackground()).getCreatedFromResId());
        // The screen stays open on a rejected input instead of navigating away.
        assertSame(change, main.fragmentNavigator.getCurrentFragment());
        // The original password still logs in, showing that no change reached the server.
        assertEquals("0000", AccountInfoFragmentTest.logIn("alice", "secret1").getString("status"));
    }

    @Test
    public void wrongOldPasswordKeepsThePassword() throws Exception {
        SMainActivity main = AppHost.signIn("alice", 1);
        ChangePasswordFragment change = enter(main, "guess99", "newpass", "newpass");
        // The error dialog appears only after the server replies, so the test waits for it by tag
        // rather than idling once.
        AppHost.waitFor(() -> change.getChildFragmentManager().findFragmentByTag("DefaultMsg") != null);

        assertEquals(main.getString(R.string.paswod_error_msg), AccountInfoFragmentTest.message(change, "DefaultMsg"));
        assertEquals("0000", AccountInfoFragmentTest.logIn("alice", "secret1").getString("status"));
    }
}
