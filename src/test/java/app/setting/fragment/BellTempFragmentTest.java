/*
 * Checks the alarm limits screen, opened from the settings tab. Limits are set by dragging the
 * range bars: the thumb is put down at the value's x position and lifted there, and the fragment
 * stores the value in Celsius while showing the account's unit. Switching an alert off must reach
 * the server's profile while leaving the other alert as it was. openFromSettings() is shared with
 * the ringtone screen's test.
 */
package app.setting.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

import app.account.ui.AccountInfoFragmentTest;
import app.data.account.UserRepository;

import com.ixmeria.temppal3.AppHost;
import com.ixmeria.temppal3.components.rangeSeekBar.RangeSeekBar;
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
public class BellTempFragmentTest {

    @After
    public void stop() {
        WebServiceStub.stop();
    }

    /** Opens the settings tab, taps the row and returns the screen it pushed. */
    @SuppressWarnings("unchecked")
    static <T> T openFromSettings(SMainActivity main, int row) {
        SettingsFragmentTest.settings(main).getView().findViewById(row).performClick();
        ShadowLooper.idleMainLooper();
        // The cast is unchecked; a caller asking for the wrong screen type gets a
        // ClassCastException at the assignment.
        return (T) main.fragmentNavigator.getCurrentFragment();
    }

    /** Drags the bar's thumb to the value and lifts the finger. */
    static void drag(RangeSeekBar bar, float value) {
        long now = SystemClock.uptimeMillis();
        // valueToX maps the value to the thumb position; y is the bar's middle so the touch lands
        // on the bar.
        float x = bar.valueToX(value), y = bar.getHeight() / 2f;
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // Down and up at the same point are enough, with no moves between, because the value is
        // taken from where the finger is.
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void draggedLimitsAreStored() throws Exception {
        SMainActivity main = AppHost.signIn("alice", 1);
        BellTempFragment bell = openFromSettings(main, R.id.rlBellTemp);
        drag(bell.highTempSeekBar, 38.5f);
        drag(bell.lowTempSeekBar, 35.2f);

        // The label shows one decimal in Celsius.
        assertEquals("38.5", bell.highTempValue.getText().toString());
        assertEquals(38.5, UserRepository.INSTANCE.findUser("alice").getHighAlarmTemp(), 1e-9);
        assertEquals(35.2, UserRepository.INSTANCE.findUser("alice").getLowAlarmTemp(), 1e-9);
    }

    @Test
    public void fahrenheitShowsTheLimitConverted() throws Exception {
        SMainActivity main = AppHost.signIn("alice", 1);
        // Tapping the Fahrenheit unit in settings before opening the screen changes only how the
        // limit is shown.
        SettingsFragmentTest.settings(main).getView().findViewById(R.id.tvTempUnitF).performClick();
        BellTempFragment bell = openFromSettings(main, R.id.rlBellTemp);
        drag(bell.highTempSeekBar, 38.5f);

        // 38.5°C shows as 38.5 × 1.8 + 32 = 101.30°F with two decimals, while the stored limit
        // stays 38.5°C.
        assertEquals("101.30", ((TextView) bell.getView().findViewById(R.id.tvHighTempValue)).getText().toString());
        assertEquals(38.5, UserRepository.INSTANCE.findUser("alice").getHighAlarmTemp(), 1e-9);
    }

    @Test
    public void switchingAnAlertOffTellsTheServer() throws Exception {
        SMainActivity main = AppHost.signIn("alice", 1);
        BellTempFragment bell = openFromSettings(main, R.id.rlBellTemp);
        bell.highTempSwitch.toggle();
        // The test waits until the server's profile has high_alert 0, since the update is sent in
        // the background.
        AppHost.waitFor(() -> AccountInfoFragmentTest.profile("alice").optInt("high_alert") == 0);

        assertFalse(UserRepository.INSTANCE.findUser("alice").isHighAlert());
        // The low alert is still 1 on the server, so only the switched alert changes.
        assertEquals(1, AccountInfoFragmentTest.profile("alice").getInt("low_alert"));
    }
}
