/*
 * Checks the announcement dialog both on the main screen and from the settings tab. The main
 * screen shows new announcements as pages with one dot each; after the dialog is closed, the seen
 * id must survive a restart, which the test imitates by clearing the two singletons so they reload
 * from the preferences. reopen() starts a new main screen and gives its background work time to
 * run; shown() and page() read the dialog and the current page's text. From settings, with no
 * announcements, the dialog shows its empty view.
 */
package app.setting.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import app.session.BackgroundDataManager;
import app.session.PrefStore;

import com.ixmeria.temppal3.AppHost;
import com.ixmeria.temppal3.ui.main.SMainActivity;
import com.ixmeria.tpbroadcast.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowLooper;

import webservice.WebServiceStub;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class AnnouncementDialogTest {

    @After
    public void stop() {
        WebServiceStub.stop();
    }

    /** The user leaves the main screen and opens the app again. */
    static SMainActivity reopen(SMainActivity main) throws InterruptedException {
        // The old screen is finished first so that only the new one can show the dialog.
        main.finish();
        SMainActivity again = Robolectric.buildActivity(SMainActivity.class).setup().get();
        // Half a second of real time lets the background fetch started by the new screen get its
        // answer before the looper is idled.
        Thread.sleep(500);
        ShadowLooper.idleMainLooper();
        return again;
    }

    /** The announcement dialog the main screen shows, or null. */
    static AnnouncementDialog shown(SMainActivity main) {
        return (AnnouncementDialog) main.getSupportFragmentManager().findFragmentByTag("SAnnouncementDialogFragment");
    }

    /** The text of the shown page of the dialog. */
    static String page(AnnouncementDialog dialog) {
        ViewPager2 pager = dialog.getView().findViewById(R.id.vpAnnouncement);
        // Page fragments are found by the tag "f" plus their position, which is how ViewPager2's
        // FragmentStateAdapter tags them when item ids are positions.
        Fragment page = dialog.requireActivity().getSupportFragmentManager().findFragmentByTag("f" + pager.getCurrentItem());
        return ((TextView) page.getView().findViewById(R.id.tvAnnouncement)).getText().toString();
    }

    @Test
    public void newAnnouncementsShowOnceAsPages() throws Exception {
        SMainActivity main = AppHost.signIn("alice", 1, () -> {
            WebServiceStub.announce("EN", "t", "Clinic closed on Monday");
            WebServiceStub.announce("EN", "t", "New patch firmware");
        });
        AppHost.waitFor(() -> shown(main) != null);

        AnnouncementDialog dialog = shown(main);
        assertEquals("Clinic closed on Monday", page(dialog));
        // One dot is added per announcement, so two announcements give two dots.
        assertEquals(2, dialog.dotLayout.getChildCount());
        ((ViewPager2) dialog.getView().findViewById(R.id.vpAnnouncement)).setCurrentItem(1, false);
        ShadowLooper.idleMainLooper();
        assertEquals("New patch firmware", page(dialog));
        // The close button shows on the last page.
        assertEquals(View.VISIBLE, dialog.closeButton.getVisibility());
        dialog.closeButton.performClick();
        ShadowLooper.idleMainLooper();

        // a new process: the stores load again from the preferences, the seen id with them
        BackgroundDataManager.instance = null;
        PrefStore.instance = null;
        SMainActivity again = reopen(main);
        // The announcements are fetched again, so only the stored id keeps the dialog from
        // showing.
        AppHost.waitFor(() -> BackgroundDataManager.getInstance().announcements.length() == 2);
        assertNull(shown(again));
    }

    @Test
    public void settingsShowTheAnnouncementsOrNone() throws Exception {
        SMainActivity main = AppHost.signIn("alice", 1);
        SettingsFragment settings = SettingsFragmentTest.settings(main);
        settings.getView().findViewById(R.id.rlNotice).performClick();
        ShadowLooper.idleMainLooper();

        // From settings the dialog is held by the settings fragment's child fragment manager, not
        // by the activity's.
        AnnouncementDialog dialog = (AnnouncementDialog) settings.getChildFragmentManager().findFragmentByTag("SAnnouncementDialogFragment");
        // With no announcements on the service, the no-data view is visible.
        assertEquals(View.VISIBLE, dialog.getView().findViewById(R.id.llAnnouncementNoData).getVisibility());
    }
}
