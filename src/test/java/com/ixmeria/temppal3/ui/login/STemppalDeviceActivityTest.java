/*
 * Robolectric tests of the device-type screen that follows a first login. deviceScreen registers
 * an account on the stub server and logs in to reach the screen. The first test checks that the
 * next button does nothing until a type is chosen, and that the lite choice is stored as type 2
 * when the main screen opens. The second checks that back asks before leaving, and that leaving
 * clears the pending setup user and removes the local account record.
 */
package com.ixmeria.temppal3.ui.login;

import static com.ixmeria.temppal3.ui.login.SLoginActivityTest.dialog;
import static com.ixmeria.temppal3.ui.login.SLoginActivityTest.logIn;
import static com.ixmeria.temppal3.ui.login.SLoginActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import app.data.account.UserRepository;
import app.dialog.MessageDialogFragment;

import app.session.SessionManager;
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
public class STemppalDeviceActivityTest {

    @After
    public void stop() {
        WebServiceStub.stop();
    }

    private static Activity deviceScreen() throws Exception {
        Activity login = AppHost.launch();
        AppHost.register("alice", "secret1");
        return AppHost.next(logIn(login, "alice", "secret1"));
    }

    private static MessageDialogFragment back(Activity device) throws Exception {
        device.onBackPressed();
        ShadowLooper.idleMainLooper();
        MessageDialogFragment leave = dialog(device, "Message");
        // Back always asks with device_msg_leave before the screen may close.
        assertEquals(device.getString(R.string.device_msg_leave), text(leave));
        return leave;
    }

    /** A finger's tap: unlike performClick it does nothing on a view that is not clickable. */
    private static void touch(View view) {
        long time = SystemClock.uptimeMillis();
        // A down and up at the same point and time form a tap; the click that follows the up is
        // posted to the main looper, hence the idle after it.
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, 1, 1, 0));
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void nextWaitsForAChoiceAndLiteIsStoredAsLevelTwo() throws Exception {
        Activity device = deviceScreen();
        // With no type chosen the button is not clickable, so the tap opens nothing, where
        // performClick would have fired its listener anyway.
        touch(device.findViewById(R.id.btnClickNext));
        assertNull(shadowOf(device).peekNextStartedActivity());

        device.findViewById(R.id.llTemppalLite).performClick();
        touch(device.findViewById(R.id.btnClickNext));
        // Choosing the lite row makes next work and opens the main screen.
        AppHost.next(device);
        assertTrue(AppHost.find(SMainActivity.class) != null);
        assertEquals(2, UserRepository.INSTANCE.findUser("alice").getDeviceType());
    }

    @Test
    public void backAsksFirstAndLeavingDropsTheLogin() throws Exception {
        Activity device = deviceScreen();
        // The left button cancels and the screen stays.
        back(device).dialog.findViewById(R.id.btnLeft).performClick();
        assertFalse(device.isFinishing());

        back(device).dialog.findViewById(R.id.btnRight).performClick();
        assertTrue(device.isFinishing());
        assertNull(SessionManager.getInstance().deviceSetupUser);
        // Leaving drops the login: no user is pending setup and the local repository holds no
        // accounts.
        assertEquals(0, UserRepository.INSTANCE.countUsers());
    }
}
