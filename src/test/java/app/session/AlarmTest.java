/*
 * Exercises the temperature and battery alarms from the patch's broadcasts through to what the
 * user sees. Each test signs an account in, binds a patch, then feeds readings with Patch.reading,
 * which also runs ten seconds of the main looper. An alarm in the foreground is a "bell" dialog
 * fragment that bell() reads and closes, so each call sees only an alarm raised since the last
 * one. After leaveApp() the same alarm becomes a system notification instead of a dialog. The
 * battery tests move the stored ring time back with anHourLater so that a later stage can ring.
 */
package app.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import app.data.account.UserRepository;
import app.data.account.UserSettings;
import app.dialog.BellDialogFragment;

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
public class AlarmTest {

    /**
     * Serial of the standard patch bound in the temperature tests.
     */
    static final String SN = "TP3A0000001";

    @After
    public void stop() {
        // Shuts the stub web service down after every test so the next one starts with a fresh
        // server.
        WebServiceStub.stop();
    }

    /** The alarm showing on the main screen, closed by its OK; null when none shows. */
    static String bell(SMainActivity main) {
        // The dialog is looked up by its tag "bell"; if none is attached, no alarm has been raised
        // since the last close.
        BellDialogFragment bell = (BellDialogFragment) main.getSupportFragmentManager().findFragmentByTag("bell");
        if (bell == null) {
            return null;
        }
        String text = ((TextView) bell.dialog.findViewById(R.id.tvDialogMsg)).getText().toString();
        // Pressing OK and idling the looper lets the dismissal finish, so a later call cannot read
        // the same alarm twice.
        bell.dialog.findViewById(R.id.btnOk).performClick();
        ShadowLooper.idleMainLooper();
        return text;
    }

    /** The user goes home: the app's screens stop (the finished ones Robolectric never stopped, too). */
    static void leaveApp() {
        // Every screen in AppHost.started is stopped, including finished ones, so the app sees no
        // screen in the foreground and routes the next alarm to a notification.
        for (Activity activity : AppHost.started) {
            InstrumentationRegistry.getInstrumentation().callActivityOnStop(activity);
        }
    }

    @Test
    public void aTemperatureOutsideTheLimitsRingsOnceThenNotifiesInTheBackground() throws Exception {
        SMainActivity main = AppHost.signIn("alice", 1);
        UserSettings alice = SessionManager.getInstance().currentUser;
        // The ringtone URI is checked again later as the sound of the notification channel.
        alice.setRingtone("content://media/internal/audio/media/7");
        // Vibrate on, Sound off
        alice.setVibrateEnabled(true);
        alice.setSoundEnabled(false);
        // The changed settings are written to the repository before binding, so the alarm code
        // works from these values.
        UserRepository.INSTANCE.insert(alice);
        Patch.bind(main, SN, false);

        Patch.reading(SN, false, 3950, 40.0);
        // The fragment is fetched before bell() closes it, because only the open dialog holds the
        // vibrator and player checked below.
        BellDialogFragment ringing = (BellDialogFragment) main.getSupportFragmentManager().findFragmentByTag("bell");
        assertNotNull(ringing.vibrator);
        assertNull(ringing.player);
        // The message gives the limit rather than the reading: 40.0 is shown as 39.5, as in the
        // second test, where a limit of 38.0 appears as 100.4°F.
        assertEquals("alice : High temperature 39.5°C", bell(main));
        // A second reading above the limit while the alarm already rang raises nothing: the alarm
        // rings once per crossing.
        Patch.reading(SN, false, 3950, 40.1);
        assertNull(bell(main));
        // Going back to 37.0 ends the high episode before the low reading, which then rings with
        // its own message.
        Patch.reading(SN, false, 3950, 37.0);
        Patch.reading(SN, false, 3950, 34.0);
        assertEquals("alice : Low temperature 34.5°C", bell(main));
        // Back in range, so the reading after leaving the app counts as a new crossing.
        Patch.reading(SN, false, 3950, 37.0);

        leaveApp();
        Patch.reading(SN, false, 3950, 40.0);
        NotificationManager notifications = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
        // The first posted notification is the alarm, with the same text the dialog would have
        // shown.
        Notification alarm = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("alice : High temperature 39.5°C", alarm.extras.getString(Notification.EXTRA_TEXT));
        assertEquals("content://media/internal/audio/media/7",
                notifications.getNotificationChannel(alarm.getChannelId()).getSound().toString());
        // In the background no dialog is raised alongside the notification.
        assertNull(bell(main));
    }

    @Test
    public void limitsShowInTheAccountsUnitAndASwitchedOffAlarmStaysSilent() throws Exception {
        SMainActivity main = AppHost.signIn("alice", 1);
        UserSettings alice = SessionManager.getInstance().currentUser;
        // Unit 1 makes the message show Fahrenheit: the 38.0°C limit traces to 38.0 × 1.8 + 32 =
        // 100.4°F.
        alice.setTempUnit(1);
        alice.setHighAlarmTemp(38.0);
        // With the low alert off, the 30.0 reading below must not ring.
        alice.setLowAlert(false);
        UserRepository.INSTANCE.insert(alice);
        Patch.bind(main, SN, false);

        Patch.reading(SN, false, 3950, 38.5);
        assertEquals("alice : High temperature 100.4°F", bell(main));
        Patch.reading(SN, false, 3950, 37.0);
        Patch.reading(SN, false, 3950, 30.0);
        assertNull(bell(main));
    }

    /** The battery alarm re-arms only an hour after it rang: the phone's clock is moved on by that. */
    static void anHourLater(String name) throws Exception {
        NotificationHelper alarms = NotificationHelper.getInstance();
        // Subtracting 3600001 ms, one hour and one millisecond, puts the stored ring time strictly
        // more than an hour in the past.
        alarms.batteryAlarms.put(name + "time", alarms.batteryAlarms.getLong(name + "time") - 3600001L);
    }

    @Test
    public void aLowBatteryRingsOnceAtTheStageOfItsVoltage() throws Exception {
        SMainActivity main = Patch.signInWithPatch("alice", 1, SN);
        // 3800 mV gives the first stage, "getting low".
        Patch.reading(SN, false, 3800, 36.5);
        assertEquals("alice : battery getting low", bell(main));
        // Lower voltages within the hour, even with a higher reading between, ring nothing.
        Patch.reading(SN, false, 3700, 36.5);
        Patch.reading(SN, false, 4000, 36.5);
        Patch.reading(SN, false, 3600, 36.5);
        assertNull(bell(main));

        anHourLater("alice");
        // A higher reading comes first, then 3700 mV rings the second stage once the hour has
        // passed.
        Patch.reading(SN, false, 4000, 36.5);
        Patch.reading(SN, false, 3700, 36.5);
        assertEquals("alice : battery low, replace it soon", bell(main));
        anHourLater("alice");
        Patch.reading(SN, false, 4000, 36.5);
        // After another hour 3600 mV gives the last stage, "battery empty".
        Patch.reading(SN, false, 3600, 36.5);
        assertEquals("alice : battery empty", bell(main));
    }

    @Test
    public void aLitePatchHasItsOwnBatteryStages() throws Exception {
        // Device type 2 signs in with the lite patch; readings pass lite = true so temperatures
        // are sent in tenths.
        SMainActivity main = Patch.signInWithPatch("alice", 2, "TP3L0000001");
        // 2880 mV already rings "getting low" here, far below the standard patch's 3800 mV, so the
        // stages depend on the patch type.
        Patch.reading("TP3L0000001", true, 2880, 36.5);
        assertEquals("alice : battery getting low", bell(main));
        anHourLater("alice");
        Patch.reading("TP3L0000001", true, 3000, 36.5);
        Patch.reading("TP3L0000001", true, 2500, 36.5);
        // The second stage of the lite patch asks for a new patch rather than a new battery.
        assertEquals("alice : battery low, replace the patch soon", bell(main));
        anHourLater("alice");
        Patch.reading("TP3L0000001", true, 3000, 36.5);
        Patch.reading("TP3L0000001", true, 2100, 36.5);
        assertEquals("alice : battery empty", bell(main));
    }
}
