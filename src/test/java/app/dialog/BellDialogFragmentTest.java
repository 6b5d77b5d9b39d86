/*
 * Checks that a BellDialogFragment playing its alarm sound releases its MediaPlayer when the
 * hosting activity is recreated, so the old player does not keep sounding next to the rebuilt
 * dialog.
 */
package app.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.media.MediaPlayer;
import android.net.Uri;

import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BellDialogFragmentTest {

    @Test
    public void anAlarmGoingWithItsScreenStopsItsSound() {
        ActivityController<FragmentActivity> screen = Robolectric.buildActivity(FragmentActivity.class).setup();
        Uri sound = Uri.parse("content://media/internal/audio/media/7");
        // ShadowMediaPlayer needs media info registered for the exact data source (a 1000 ms clip)
        // before it can prepare and play that Uri.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(screen.get(), sound), new ShadowMediaPlayer.MediaInfo(1000, 0));
        BellDialogFragment bell = BellDialogFragment.newInstance(true, "High temperature", true, true, sound.toString());
        bell.show(screen.get().getSupportFragmentManager(), "bell");
        // Running the main looper lets the dialog attach and start its player before the player
        // field is read.
        ShadowLooper.idleMainLooper();
        MediaPlayer ringing = bell.player;
        assertTrue(ringing.isPlaying());

        // a rotation rebuilds the dialog, which rings on its own
        screen.recreate();
        ShadowLooper.idleMainLooper();
        // MediaPlayer reaches END only through release(), so this shows the old player was
        // released, not just stopped.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(ringing).getState());
    }
}
