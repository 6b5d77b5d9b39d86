package app.session;

import static org.junit.Assert.assertEquals;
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

    static final String SN = "TP3A0000001";

    @After
    public void stop() {
        WebServiceStub.stop();
    }

    /** The alarm showing on the main screen, closed by its OK; null when none shows. */
    static String bell(SMainActivity main) {
        BellDialogFragment bell = (BellDialogFragment) main.getSupportFragmentManager().findFragmentByTag("bell");
        if (bell == null) {
            return null;
        }
        String text = ((TextView) bell.dialog.findViewById(R.id.tvDialogMsg)).getText().toString();
        bell.dialog.findViewById(R.id.btnOk).performClick();
        ShadowLooper.idleMainLooper();
        return text;
    }

    /** The user goes home: the app's screens stop (the finished ones Robolectric never stopped, too). */
    static void leaveApp() {
        for (Activity activity : AppHost.started) {
            InstrumentationRegistry.getInstrumentation().callActivityOnStop(activity);
        }
    }

    @Test
    public void aTemperatureOutsideTheLimitsRingsOnceThenNotifiesInTheBackground() throws Exception {
        Patch.phoneHasBle();
        SMainActivity main = AppHost.signIn("alice", 1);
        UserSettings alice = SessionManager.getInstance().currentUser;
        alice.setToken("content://media/internal/audio/media/7");
        UserRepository.INSTANCE.insert(alice);
        Patch.bind(main, SN, false);

        Patch.reading(SN, false, 3950, 40.0);
        assertEquals("alice : High temperature 39.5°C", bell(main));
        Patch.reading(SN, false, 3950, 40.1);
        assertNull(bell(main));
        Patch.reading(SN, false, 3950, 37.0);
        Patch.reading(SN, false, 3950, 34.0);
        assertEquals("alice : Low temperature 34.5°C", bell(main));
        Patch.reading(SN, false, 3950, 37.0);

        leaveApp();
        Patch.reading(SN, false, 3950, 40.0);
        NotificationManager notifications = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification alarm = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("alice : High temperature 39.5°C", alarm.extras.getString(Notification.EXTRA_TEXT));
        assertEquals("content://media/internal/audio/media/7",
                notifications.getNotificationChannel(alarm.getChannelId()).getSound().toString());
        assertNull(bell(main));
    }
}
