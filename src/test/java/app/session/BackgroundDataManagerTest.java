/*
 * Checks the background fetching started with the main screen: announcements from the web service
 * and the friend request count on the monitor tab. An announcement is placed on the stub service
 * through the hook passed to signIn; the test then waits until some started screen holds the
 * announcement dialog and checks that its id is kept in the preferences as seen. A second account
 * sends alice a friend request directly through the service's HTTP interface, and after a minute
 * of looper time the monitor tab's badge shows the count.
 */
package app.session;

import static org.junit.Assert.assertEquals;

import androidx.fragment.app.FragmentActivity;

import app.config.AppConfig;
import app.json.AppUtils;

import com.google.android.material.badge.BadgeDrawable;
import com.ixmeria.temppal3.AppHost;
import com.ixmeria.temppal3.ui.main.SMainActivity;
import com.ixmeria.tpbroadcast.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import webservice.WebServiceStub;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class BackgroundDataManagerTest {

    @After
    public void stop() {
        WebServiceStub.stop();
    }

    @Test
    public void theMainScreenFetchesTheAnnouncementsAndTheFriendRequestBadge() throws Exception {
        SMainActivity main = AppHost.signIn("alice", 1, () -> WebServiceStub.announce("EN", "t", "Closed on Monday"));

        // the new announcement shows on the screen in front when the answer comes, and is kept as seen
        AppHost.waitFor(() -> AppHost.started.stream().anyMatch(a -> ((FragmentActivity) a)
                .getSupportFragmentManager().findFragmentByTag("SAnnouncementDialogFragment") != null));
        BackgroundDataManager data = BackgroundDataManager.getInstance();
        assertEquals("Closed on Monday", data.announcements.getJSONObject(0).getString("source"));
        // The stored id equals the shown announcement's id, which is how a reopened app knows not
        // to show it again.
        assertEquals(data.announcements.getJSONObject(0).getString("id"), data.preferences.getString("KEY_ANNOUNCEMENT_ID", ""));

        AppHost.register("bob", "secret1");
        JSONObject bob = Patch.serverLogIn("bob");
        // bob's request names alice's account id as friend_id, taken from her own server sign-in.
        AppUtils.postJson(AppConfig.serverUrl + "/v1/remote/add", new JSONObject().put("id", bob.getString("id"))
                .put("token", bob.getString("token")).put("friend_id", Patch.serverLogIn("alice").getString("id")));
        // Sixty seconds of looper time lets the app's scheduled fetch of friend requests run.
        ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
        BadgeDrawable badge = main.tabNavView.getOrCreateBadge(R.id.navMonitor);
        AppHost.waitFor(badge::isVisible);
        // One request from bob gives a badge number of 1.
        assertEquals(1, badge.getNumber());
    }
}
