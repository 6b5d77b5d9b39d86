/*
 * Drives the main screen end to end under Robolectric. Each test signs an account in through
 * AppHost, acts on views or on the activity's lifecycle, and then checks one of three things: the
 * fragment that fragmentNavigator reports, the dialog that is up, or the activity that comes next.
 * The helpers shown and dialog idle the main looper first, because a click's fragment changes and
 * dialogs only take effect once the queued main-thread work has run. Tests that talk to the server
 * use WebServiceStub, which stopWebService stops after every test.
 */
package com.ixmeria.temppal3.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.test.platform.app.InstrumentationRegistry;

import app.calendar.HomeFragment;
import app.config.AppConfig;
import app.data.account.UserRepository;
import app.dialog.MessageDialogFragment;
import app.history.MonitorFragment;
import app.history.MonitorFragmentTest;
import app.json.AppUtils;
import app.setting.fragment.BellTempFragment;
import app.setting.fragment.SettingsFragment;

import com.google.android.material.badge.BadgeDrawable;
import com.ixmeria.temppal3.AppHost;
import com.ixmeria.temppal3.ui.login.SLoginActivity;
import com.ixmeria.tpbroadcast.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import webservice.WebServiceStub;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class SMainActivityTest {

    /**
     * Runs after every test, pass or fail, so a stub server started in one test is not left
     * running into the next.
     */
    @After
    public void stopWebService() {
        WebServiceStub.stop();
    }

    /**
     * Reports the navigator's current fragment only after pending main-looper work has run, so a
     * tab switch or pushed page from the last click is already applied.
     */
    private static Fragment shown(SMainActivity main) {
        ShadowLooper.idleMainLooper();
        return main.fragmentNavigator.getCurrentFragment();
    }

    /**
     * Looks the dialog up by the tag "Message" and gives null when none is added; the back-button
     * test relies on that null after the first back press.
     */
    private static MessageDialogFragment dialog(SMainActivity main) {
        ShadowLooper.idleMainLooper();
        return (MessageDialogFragment) main.getSupportFragmentManager().findFragmentByTag("Message");
    }

    @Test
    public void firstStartWithNoAccountOpensLogin() throws Exception {
        // With no account stored, launching is expected to land on the login screen, and no
        // bluetooth-not-supported toast may have been shown on the way.
        Activity screen = AppHost.launch();
        assertEquals(SLoginActivity.class, screen.getClass());
        assertFalse(ShadowToast.showedToast(screen.getString(R.string.error_bluetooth_not_supported)));
    }

    @Test
    public void signedInStartShowsTheHomeTab() throws Exception {
        SMainActivity main = AppHost.signIn("bob", 1);
        assertTrue(main.fragmentNavigator.getCurrentFragment() instanceof HomeFragment);
        assertTrue(main.fragmentNavigator.getCurrentFragment().isVisible());
        // no reading yet: the placeholder
        assertEquals("00", ((TextView) HomeFragment.tabs.get(0).getView().findViewById(R.id.tvTempDecimal)).getText().toString());
    }

    @Test
    public void tabsSwitchAndBackLeavesAPushedPageBeforeAskingToExit() throws Exception {
        SMainActivity main = AppHost.signIn("alice", 1);
        main.findViewById(R.id.navMonitor).performClick();
        assertTrue(shown(main) instanceof MonitorFragment);
        assertTrue(shown(main).isVisible());

        // the bell on the home page opens the alarm page on top of the settings tab
        main.findViewById(R.id.navHome).performClick();
        HomeFragment.tabs.get(0).getView().findViewById(R.id.ivStateBell).performClick();
        // The pushed alarm page, not the settings tab beneath it, is what the navigator reports as
        // current.
        assertTrue(shown(main) instanceof BellTempFragment);

        // The first back only pops the pushed page and shows no dialog; the second, with nothing
        // pushed, raises the exit dialog, whose right button finishes the activity.
        main.onBackPressed();
        assertTrue(shown(main) instanceof SettingsFragment);
        assertNull(dialog(main));
        main.onBackPressed();
        dialog(main).dialog.findViewById(R.id.btnRight).performClick();
        assertTrue(main.isFinishing());
    }

    @Test
    public void closingTheMainScreenStopsItsBadgeAndFriendListTimers() throws Exception {
        SMainActivity main = AppHost.signIn("alice", 1);
        MonitorFragment monitor = MonitorFragmentTest.monitorTab(main);
        // Both timers are already running once signIn and monitorTab return.
        assertTrue(shadowOf(main.badgeTimer).hasStarted());
        assertTrue(shadowOf(monitor.refreshTimer).hasStarted());

        // Runs onDestroy directly, without a back press or finish; afterwards neither the main
        // screen's badge timer nor the monitor tab's refresh timer may still report started.
        InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(main);
        assertFalse(shadowOf(main.badgeTimer).hasStarted());
        assertFalse(shadowOf(monitor.refreshTimer).hasStarted());
    }

    /** The account signs in on another phone: its id and token. */
    private static JSONObject elsewhere(String name) throws Exception {
        // Logs in straight against the server with the password secret1, the one the accounts here
        // are registered with; the reply's data object holds the id and token that a second phone
        // would keep.
        return AppUtils.getReplyDataObject(AppUtils.postJson(AppConfig.serverUrl + "/v1/login",
                new JSONObject().put("username", name).put("password", "secret1")));
    }

    @Test
    public void anAccountSignedInOnAnotherPhoneIsSignedOutHereAtTheNextCheck() throws Exception {
        SMainActivity main = AppHost.signIn("alice", 1);
        JSONObject other = elsewhere("alice");
        // Refreshing the key with the other login's id and token is expected to leave this phone's
        // session no longer accepted when it next checks.
        AppUtils.postJson(AppConfig.serverUrl + "/v1/refreshKey", other);

        // Advances the main looper's clock by a minute so the periodic check is due; the check
        // should end on the login screen with alice's stored account removed.
        ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
        assertEquals(SLoginActivity.class, AppHost.next(main).getClass());
        assertNull(UserRepository.INSTANCE.findUser("alice"));
    }

    @Test
    public void monitorTabShowsTheCountOfInvitationsWaiting() throws Exception {
        SMainActivity main = AppHost.signIn("alice", 1);
        // the first fetch, sent as the main screen opened, has come back
        AppHost.waitFor(() -> main.tabNavView.getBadge(R.id.navMonitor) != null);
        BadgeDrawable badge = main.tabNavView.getBadge(R.id.navMonitor);
        assertFalse(badge.isVisible());

        // carol registers, logs in as another phone and sends alice an invitation, leaving exactly
        // one invitation waiting for alice.
        AppHost.register("carol", "secret1");
        JSONObject carol = elsewhere("carol");
        AppUtils.postJson(AppConfig.serverUrl + "/v1/remote/add", new JSONObject().put("id", carol.getString("id"))
                .put("token", carol.getString("token")).put("friend_id", elsewhere("alice").getString("id")));

        // the badge is fetched again every minute
        ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
        // The next fetch makes the badge visible with the number 1.
        AppHost.waitFor(badge::isVisible);
        assertEquals(1, badge.getNumber());
    }
}
