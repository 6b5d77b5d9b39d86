/*
 * Drives SMainActivity's monitor tab against WebServiceStub, with static helpers acting as other
 * users' apps over the same HTTP API: log in, upload readings, invite, reply and read the share
 * list. Tests sign in with AppHost.signIn, create friends through friendApp and befriend, and open
 * the tab with monitorTab. After each UI action they call idle, which waits until both of the
 * fragment's pending-request counters reach zero, so assertions only see finished replies.
 * Server-side checks go through call() signed as the friend, so each test can confirm both what
 * the screen shows and what the friend's side stores.
 */
package app.history;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.config.AppConfig;
import app.data.account.UserSettings;
import app.dialog.BellDialogFragment;
import app.dialog.MessageDialogFragment;
import app.session.SessionManager;
import app.json.AppUtils;

import com.ixmeria.temppal3.AppHost;
import com.ixmeria.temppal3.ui.main.SMainActivity;
import com.ixmeria.tpbroadcast.R;

import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import webservice.WebServiceStub;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class MonitorFragmentTest {

    @After
    public void stop() {
        // The stub server is stopped after every test.
        WebServiceStub.stop();
    }

    /** A friend's own app: registers and logs in; returns the login reply's id and token. */
    public static JSONObject friendApp(String name) throws Exception {
        AppHost.register(name, "secret1");
        JSONObject login = new JSONObject().put("username", name).put("password", "secret1");
        // The reply.data object holds the id and token that call() adds to later requests.
        return call(null, "/v1/login", login).getJSONObject("reply").getJSONObject("data");
    }

    /** Posts as the friend's app does, signed with its id and token. */
    public static JSONObject call(JSONObject friend, String path, JSONObject body) throws Exception {
        // With no friend the request goes unsigned, which only the login needs. Otherwise id and
        // token are added to the body the caller passed in, changing that object.
        if (friend != null) {
            body.put("id", friend.getString("id")).put("token", friend.getString("token"));
        }
        return AppUtils.postJson(AppConfig.serverUrl + path, body);
    }

    /** The friend's app uploads readings taken at these seconds of today, as its UploadTask does. */
    public static void upload(JSONObject friend, double temperature, int[] seconds, double lat) throws Exception {
        JSONArray temps = new JSONArray();
        // front_timestamp is today's start plus the given seconds, so second 1 shows as 00:00:01
        // (see the cell test). Each reading carries a high limit of 38.0 and a low limit of 35.0,
        // which the HIGH/LOW and bell checks compare against.
        long today = Long.parseLong(AppUtils.getTodayStartTimestamp());
        for (int second : seconds) {
            temps.put(new JSONObject().put("temperature", temperature).put("high_temperature", 38.0)
                    .put("low_temperature", 35.0).put("unit", "\u00b0C").put("front_timestamp", String.valueOf(today + second))
                    .put("create_timestamp", String.valueOf(today)).put("connect_status", "1").put("location_lat", lat)
                    .put("location_lon", 121.5).put("frequency", "10sec").put("voltage", 3.0).put("device_id", "P1").put("other", ""));
        }
        call(friend, "/v1/personTemp/addMulti", new JSONObject().put("temp", temps));
    }

    /** friend accepts (1) or declines (0) every invitation waiting for them. */
    public static void reply(JSONObject friend, int status) throws Exception {
        // Fetches the friend's pending invitations and answers each one by its request_id, so it
        // also answers invites the test did not mean to target.
        JSONArray invites = data(call(friend, "/v1/remote/addlist", new JSONObject()));
        for (int i = 0; i < invites.length(); i++) {
            call(friend, "/v1/remote/reply", new JSONObject().put("request_id", invites.getJSONObject(i).getString("request_id"))
                    .put("status", status));
        }
    }

    /** The friend's app invites the account by name, as its search dialog does. */
    public static void invite(JSONObject friend, String account) throws Exception {
        JSONObject found = call(friend, "/v1/remote/search", new JSONObject().put("user_account", account));
        // The account found by search is invited through the id from reply.data.
        call(friend, "/v1/remote/add", new JSONObject().put("friend_id", found.getJSONObject("reply").getJSONObject("data").getString("id")));
    }

    /** The signed-in user's app and the friend's become friends. */
    public static JSONObject befriend(JSONObject friend) throws Exception {
        // The friend invites the signed-in user, who then accepts as themselves with the stored id
        // and token. The friend object is returned so calls can be chained.
        UserSettings me = SessionManager.getInstance().currentUser;
        invite(friend, me.getUserName());
        reply(new JSONObject().put("id", me.getUserId()).put("token", me.getToken()), 1);
        return friend;
    }

    public static JSONArray data(JSONObject reply) throws Exception {
        return reply.getJSONObject("reply").getJSONArray("data");
    }

    /** Leaves the monitor tab and comes back to it: the list is fetched again. */
    public static void reopen(SMainActivity main) throws Exception {
        // Switching to Home first makes the following switch to Monitor a fresh visit, which
        // fetches the list again.
        main.tabNavView.setSelectedItemId(R.id.navHome);
        monitorTab(main);
    }

    public static MonitorFragment monitorTab(SMainActivity main) throws Exception {
        main.tabNavView.setSelectedItemId(R.id.navMonitor);
        // The looper runs the tab switch before the current fragment is read, and idle then waits
        // for its requests.
        ShadowLooper.idleMainLooper();
        MonitorFragment monitor = (MonitorFragment) main.fragmentNavigator.getCurrentFragment();
        idle(monitor);
        return monitor;
    }

    /** Waits for every reply the fragment is waiting for. */
    public static void idle(app.ui.base.MainFragment fragment) throws Exception {
        // Polls until neither foreground nor background requests are outstanding.
        AppHost.waitFor(() -> fragment.pendingForegroundCount == 0 && fragment.pendingBackgroundCount == 0);
    }

    public static void search(MonitorFragment monitor, String account) throws Exception {
        // Opens the search dialog from the add-friends icon, types the account and presses the
        // right button, which sends the search.
        monitor.getView().findViewById(R.id.ivAddFriends).performClick();
        ShadowLooper.idleMainLooper();
        SearchFriendDialog dialog = monitor.searchDialog;
        dialog.searchInput.setText(account);
        dialog.dialog.findViewById(R.id.btnRight).performClick();
        idle(monitor);
    }

    public static TextView cellText(MonitorFragment monitor, int position, int id) {
        // findViewHolderForAdapterPosition only finds laid-out rows, so the row is scrolled into
        // view and laid out first.
        monitor.monitorRecycler.scrollToPosition(position);
        ShadowLooper.idleMainLooper();
        RecyclerView.ViewHolder cell = monitor.monitorRecycler.findViewHolderForAdapterPosition(position);
        return cell.itemView.findViewById(id);
    }

    @Test
    public void invitedBySearchAndAcceptedFriendsSeeEachOtherWithTheSharedReading() throws Exception {
        SMainActivity main = AppHost.signIn("alice", 1);
        JSONObject bob = friendApp("bob");
        MonitorFragment monitor = monitorTab(main);

        // The search sends the invitation, and the success toast appears before bob accepts.
        search(monitor, "bob");
        assertEquals(main.getString(R.string.search_add_friend_success), ShadowToast.getTextOfLatestToast());
        reply(bob, 1);
        upload(bob, 37.25, new int[]{1}, 25.0);

        reopen(main);
        assertEquals(1, monitor.monitorAdapter.getItemCount());
        assertEquals("bob", cellText(monitor, 0, R.id.tvMonitorDisplayName).getText().toString());
        // 37.25 is split into the integer text "37" and the decimal text "25".
        assertEquals("37", cellText(monitor, 0, R.id.tvTempInteger).getText().toString());
        assertEquals("25", cellText(monitor, 0, R.id.tvTempDecimal).getText().toString());
        assertEquals("alice", data(call(bob, "/v1/remote/list", new JSONObject().put("unix_time", "0")))
                .getJSONObject(0).getString("display_name"));

        // bob stops sharing with alice: at the next minute's refresh his cell shows "--"
        JSONObject bobsShare = data(call(bob, "/v1/remote/list", new JSONObject().put("unix_time", "0"))).getJSONObject(0);
        call(bob, "/v1/remote/switch", new JSONObject().put("share_id", bobsShare.getString("share_id")));
        // Moving the clock forward 60 seconds fires the fragment's periodic refresh; idle then
        // waits for that reply.
        ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
        idle(monitor);
        assertEquals("--", cellText(monitor, 0, R.id.tvTempInteger).getText().toString());
        // The "--" placeholder is shown, not hidden.
        assertEquals(View.VISIBLE, cellText(monitor, 0, R.id.tvTempInteger).getVisibility());
    }

    @Test
    public void invitationsAreCountedOnTheBadgeAndAcceptedOrDeclinedFromTheSheet() throws Exception {
        SMainActivity main = AppHost.signIn("alice", 1);
        JSONObject bob = friendApp("bob"), carol = friendApp("carol");
        invite(bob, "alice");
        invite(carol, "alice");
        MonitorFragment monitor = monitorTab(main);
        assertEquals(View.VISIBLE, monitor.badgeAddList.getVisibility());
        // The badge shows the number of pending invitations (bob and carol).
        assertEquals("2", monitor.badgeAddList.getText().toString());

        View sheet = monitor.getView();
        sheet.findViewById(R.id.ivFriendInvite).performClick();
        ShadowLooper.idleMainLooper();
        RecyclerView invites = sheet.findViewById(R.id.rvFriendInvite);
        assertEquals("bob", ((TextView) invites.getChildAt(0).findViewById(R.id.tvInviteMsg)).getText().toString());
        // Accepting bob leaves carol's invitation at the top of the sheet, and the next click
        // declines it.
        invites.getChildAt(0).findViewById(R.id.ivOk).performClick();
        idle(monitor);
        assertEquals("1", monitor.badgeAddList.getText().toString());
        invites.getChildAt(0).findViewById(R.id.ivCancel).performClick();
        idle(monitor);

        // With no invitations left the badge is hidden; only the accepted friend appears on either
        // side, and carol's list is empty.
        assertEquals(View.INVISIBLE, monitor.badgeAddList.getVisibility());
        assertEquals(1, monitor.monitorAdapter.getItemCount());
        assertEquals("bob", monitor.monitorList.getJSONObject(0).getString("display_name"));
        assertEquals("alice", data(call(bob, "/v1/remote/list", new JSONObject().put("unix_time", "0")))
                .getJSONObject(0).getString("display_name"));
        assertEquals(0, data(call(carol, "/v1/remote/list", new JSONObject().put("unix_time", "0"))).length());
    }

    public static boolean border(SearchFriendDialog dialog, int drawable) {
        // Drawables loaded from the same resource share a ConstantState, so comparing them shows
        // which border is set.
        return dialog.emailLayout.getBackground().getConstantState()
                == dialog.getResources().getDrawable(drawable, null).getConstantState();
    }

    @Test
    public void searchMarksAnEmptyUnknownOwnOrFriendsAccountInvalidAndKeepsTheDialog() throws Exception {
        SMainActivity main = AppHost.signIn("alice", 1);
        befriend(friendApp("bob"));
        MonitorFragment monitor = monitorTab(main);

        // Four inputs that must be refused: an empty name, an unknown account, one's own name and
        // an existing friend.
        for (String account : new String[]{"", "nobody", "alice", "bob"}) {
            search(monitor, account);
            SearchFriendDialog dialog = monitor.searchDialog;
            // Each one is marked invalid, the dialog stays open with a red border, and no message
            // dialog appears.
            assertTrue(account, dialog.invalid && dialog.dialog.isShowing());
            assertTrue(account, border(dialog, R.drawable.round_hollow_red_10) && !border(dialog, R.drawable.round_hollow_gray_10));
            assertNull(monitor.messageDialog);
            dialog.searchInput.setText(account + "x");
            // Editing the text returns the border to gray; the left button then closes the dialog
            // before the next input.
            assertTrue(border(dialog, R.drawable.round_hollow_gray_10));
            dialog.dialog.findViewById(R.id.btnLeft).performClick();
            ShadowLooper.idleMainLooper();
        }
        // None of the searches changed the friend list.
        assertEquals(1, monitor.monitorList.length());
    }

    @Test
    public void theShareIconTogglesSharingAndEditModeRemovesAFriend() throws Exception {
        SMainActivity main = AppHost.signIn("alice", 1);
        JSONObject bob = befriend(friendApp("bob"));
        MonitorFragment monitor = monitorTab(main);

        RecyclerView.ViewHolder cell = monitor.monitorRecycler.findViewHolderForAdapterPosition(0);
        // The share icon turns sharing off: a toast, status 0 on bob's side and switch 0 locally.
        cell.itemView.findViewById(R.id.ivShareIcon).performClick();
        idle(monitor);
        assertEquals(main.getString(R.string.monitor_share_close), ShadowToast.getTextOfLatestToast());
        assertEquals(0, data(call(bob, "/v1/remote/list", new JSONObject().put("unix_time", "0"))).getJSONObject(0).getInt("status"));
        assertEquals(0, monitor.monitorList.getJSONObject(0).getInt("switch"));

        // Tapping the nav-bar word turns on edit mode, which shows each row's remove icon;
        // removing a friend asks for confirmation in a dialog tagged "Message".
        monitor.getView().findViewById(R.id.tvNavBarWord).performClick();
        ShadowLooper.idleMainLooper();
        monitor.monitorRecycler.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ivCellRemove).performClick();
        ShadowLooper.idleMainLooper();
        MessageDialogFragment confirm = (MessageDialogFragment) monitor.getChildFragmentManager().findFragmentByTag("Message");
        confirm.dialog.findViewById(R.id.btnRight).performClick();
        idle(monitor);
        assertEquals(0, monitor.monitorAdapter.getItemCount());
        // After confirming, the friendship is gone both locally and on bob's side.
        assertEquals(0, data(call(bob, "/v1/remote/list", new JSONObject().put("unix_time", "0"))).length());
    }

    @Test
    public void cellsShowZerosWithoutAReadingTodayAndHighOrLowOutsideTheScale() throws Exception {
        SMainActivity main = AppHost.signIn("alice", 1);
        befriend(friendApp("bob"));
        // Rows follow the order friends were added: bob has no reading, carol 43.0 is above the
        // 38.0 high limit, dave 24.0 is below the 35.0 low limit, and erin's reading has no
        // temperature.
        upload(befriend(friendApp("carol")), 43.0, new int[]{1}, 25.0);
        upload(befriend(friendApp("dave")), 24.0, new int[]{1}, 25.0);
        // erin's patch sent a reading without its temperature
        long today = Long.parseLong(AppUtils.getTodayStartTimestamp());
        call(befriend(friendApp("erin")), "/v1/personTemp/addMulti", new JSONObject().put("temp",
                new JSONArray().put(new JSONObject().put("front_timestamp", String.valueOf(today + 1)))));
        MonitorFragment monitor = monitorTab(main);
        ShadowLooper.idleMainLooper();

        // Without a reading today the row shows "00" and hides the time, and a reading without a
        // temperature also shows "00".
        assertEquals("00", cellText(monitor, 0, R.id.tvTempInteger).getText().toString());
        assertEquals(View.INVISIBLE, cellText(monitor, 0, R.id.tvTempTime).getVisibility());
        assertEquals("HIGH", cellText(monitor, 1, R.id.tvTempWord).getText().toString());
        assertEquals(View.VISIBLE, cellText(monitor, 1, R.id.tvTempWord).getVisibility());
        assertEquals("LOW", cellText(monitor, 2, R.id.tvTempWord).getText().toString());
        // Out-of-range rows show HIGH or LOW in place of the value, and still show the reading's
        // time.
        assertEquals("00:00:01", cellText(monitor, 2, R.id.tvTempTime).getText().toString());
        assertEquals("00", cellText(monitor, 3, R.id.tvTempInteger).getText().toString());
    }

    static BellDialogFragment bell(MonitorFragment monitor) {
        // The bell is found as a child fragment tagged "bell"; null means it did not ring.
        return (BellDialogFragment) monitor.getChildFragmentManager().findFragmentByTag("bell");
    }

    @Test
    public void theBellRingsOnceWhenAFriendsReadingLeavesTheLimitsAndNotWhenSwitchedOff() throws Exception {
        // Every data source gets default media info, so the bell can prepare and play any sound
        // without registering it first.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        SMainActivity main = AppHost.signIn("alice", 1);
        JSONObject bob = befriend(friendApp("bob"));
        // 39.0 is above the 38.0 high limit; the message names the friend and the 38.0 limit, not
        // the reading.
        upload(bob, 39.0, new int[]{10}, 25.0);
        MonitorFragment monitor = monitorTab(main);

        // a new friend's bell is on
        BellDialogFragment ring = bell(monitor);
        assertEquals("bob : " + main.getString(R.string.bell_high_temp) + " 38.0" + main.getString(R.string.unit_celsius),
                ((TextView) ring.dialog.findViewById(R.id.tvDialogMsg)).getText().toString());
        ring.dialog.findViewById(R.id.btnOk).performClick();
        ShadowLooper.idleMainLooper();
        // Reopening with the same reading does not ring again.
        reopen(main);
        assertNull(bell(monitor));

        upload(bob, 37.0, new int[]{20}, 25.0);
        reopen(main);
        ShadowLooper.idleMainLooper();
        // Within the limits there is no bell. The bell icon then switches alarms off for bob, so
        // the later 34.0 reading, below the 35.0 low limit, rings nothing.
        monitor.monitorRecycler.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ivBellIcon).performClick();
        assertEquals(main.getString(R.string.monitor_bell_close), ShadowToast.getTextOfLatestToast());
        upload(bob, 34.0, new int[]{30}, 25.0);
        reopen(main);
        assertNull(bell(monitor));
    }
}
