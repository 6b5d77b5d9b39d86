/*
 * Checks the alarm type screen, opened from the settings tab: the vibrate and sound switches and
 * the ringtone picker. Each switch is flipped from whatever state it starts in and the stored
 * settings must hold the opposite. Picking a ringtone goes through the system picker started for a
 * result; the chosen URI is saved for the account and its title is shown. A saved sound that
 * cannot be read shows an empty title.
 */
package app.setting.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;

import app.data.account.UserRepository;
import app.data.account.UserSettings;
import app.session.SessionManager;

import com.ixmeria.temppal3.AppHost;
import com.ixmeria.temppal3.ui.main.SMainActivity;
import com.ixmeria.tpbroadcast.R;

import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import webservice.WebServiceStub;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class BellTypeFragmentTest {

    @After
    public void stop() {
        WebServiceStub.stop();
    }

    @Test
    public void switchesAndPickedRingtoneAreStored() throws Exception {
        SMainActivity main = AppHost.signIn("alice", 1);
        BellTypeFragment type = BellTempFragmentTest.openFromSettings(main, R.id.rlBellType);
        // The starting states are kept so the test works whatever the default settings are.
        boolean vibrate = type.vibrateSwitch.isChecked(), sounds = type.soundSwitch.isChecked();
        type.vibrateSwitch.toggle();
        type.soundSwitch.toggle();
        // One second of looper time lets the saves from both toggles finish before the account is
        // read back.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        UserSettings stored = UserRepository.INSTANCE.findUser("alice");
        assertEquals(!vibrate, stored.isVibrateEnabled());
        assertEquals(!sounds, stored.isSoundEnabled());

        type.getView().findViewById(R.id.rlSelectBell).performClick();
        // The picker is started for a result, so the answer is given back with receiveResult on
        // the same intent.
        Intent picker = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(RingtoneManager.ACTION_RINGTONE_PICKER, picker.getAction());
        Uri bell = Uri.parse("content://media/internal/audio/media/7");
        // the device has this sound
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(main, bell), new ShadowMediaPlayer.MediaInfo(1000, 0));
        shadowOf(main).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, bell));
        ShadowLooper.idleMainLooper();

        assertEquals(bell.toString(), UserRepository.INSTANCE.findUser("alice").getRingtone());
        // the title Ringtone gives a sound the media store does not list: its last path segment
        assertEquals("7", type.ringtoneText.getText().toString());
    }

    @Test
    public void aChosenSoundSinceDeletedShowsNoTitle() throws Exception {
        SMainActivity main = AppHost.signIn("alice", 1);
        // The ringtone is set on the signed-in user before the screen opens, and no media info is
        // added for this URI, so the screen cannot read it.
        SessionManager.getInstance().currentUser.setRingtone("content://media/internal/audio/media/8");
        BellTypeFragment type = BellTempFragmentTest.openFromSettings(main, R.id.rlBellType);
        ShadowLooper.idleMainLooper();
        assertEquals("", type.ringtoneText.getText().toString());
    }
}
