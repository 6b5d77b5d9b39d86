/*
 * Robolectric tests that sign in, make a friend whose readings are uploaded through the stub web
 * service, then open that friend's detail screen from the first monitor cell and check its chart
 * points, limit lines, morning and afternoon halves, map intent, history list, sharing error and
 * Fahrenheit display. openDetail and text are the shared steps, and both idle the main looper
 * first so that navigation and list binding have run before any view is read. Every test relies on
 * the friend being row 0 of the monitor list. The JSONObject returned by befriend is the handle
 * later passed to upload and call.
 */
package app.history;

import static app.history.MonitorFragmentTest.befriend;
import static app.history.MonitorFragmentTest.call;
import static app.history.MonitorFragmentTest.friendApp;
import static app.history.MonitorFragmentTest.idle;
import static app.history.MonitorFragmentTest.monitorTab;
import static app.history.MonitorFragmentTest.upload;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.json.AppUtils;

import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.highlight.Highlight;

import com.ixmeria.temppal3.AppHost;
import com.ixmeria.temppal3.ui.main.SMainActivity;
import com.ixmeria.tpbroadcast.R;

import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowLooper;

import webservice.WebServiceStub;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class ShareDetailFragmentTest {

    /**
     * Stopping the stub after every test keeps one test's server data from reaching the next.
     */
    @After
    public void stop() {
        WebServiceStub.stop();
    }

    /** Taps the first friend's cell on the monitor tab. */
    static ShareDetailFragment openDetail(SMainActivity main) throws Exception {
        // Row 0 must already be bound. RecyclerView returns a null view holder for an unbound
        // position, and the click would then throw.
        MonitorFragment monitor = monitorTab(main);
        monitor.monitorRecycler.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.llMonitor).performClick();
        // Idling lets the navigation started by the click finish, so getCurrentFragment returns
        // the detail screen and not the monitor.
        ShadowLooper.idleMainLooper();
        ShareDetailFragment detail = (ShareDetailFragment) main.fragmentNavigator.getCurrentFragment();
        // idle(detail) runs before returning, so callers see values and chart state after the
        // detail has loaded.
        idle(detail);
        return detail;
    }

    /**
     * Reads the text of one view inside a list row. The looper is idled first so the adapter has
     * bound that row; otherwise the view holder lookup can be null.
     */
    static String text(RecyclerView list, int row, int id) {
        ShadowLooper.idleMainLooper();
        return ((TextView) list.findViewHolderForAdapterPosition(row).itemView.findViewById(id)).getText().toString();
    }

    @Test
    public void detailChartsTodaysReadingsPageByPageAndMapsTheNewestPlace() throws Exception {
        SMainActivity main = AppHost.signIn("alice", 1);
        JSONObject bob = befriend(friendApp("bob"));
        // The readings fall at seconds 60 to 163 after midnight. With one more at 600 and one at
        // 700, that makes 104 + 1 + 1 = 106 points, ordered by time, so index 0 has x 60 and index
        // 105 has x 700.
        int[] seconds = new int[104];
        for (int i = 0; i < seconds.length; i++) {
            seconds[i] = 60 + i;
        }
        upload(bob, 36.5, seconds, 24.0);
        upload(bob, 37.0, new int[]{600}, 25.5);
        // The last upload passes 0 as its final argument. The map assertion still expects the 25.5
        // place from the 600-second upload, so that 0 does not become the newest place.
        upload(bob, 37.0, new int[]{700}, 0);

        ShareDetailFragment detail = openDetail(main);
        assertEquals(AppUtils.getTodayDate(), detail.date.getText().toString());
        assertEquals(106, detail.values.size());
        assertEquals(60f, detail.values.get(0).getX(), 0);
        assertEquals(700f, detail.values.get(105).getX(), 0);
        assertEquals(37f, detail.values.get(105).getY(), 0);

        // The right nav button opens the newest place as an ACTION_VIEW intent, which the shadow
        // activity records instead of starting.
        detail.getView().findViewById(R.id.ibNavBarRight).performClick();
        Intent map = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, map.getAction());
        assertEquals("https://www.google.com.tw/maps/place/25.5,121.5", map.getDataString());
    }

    @Test
    public void withTheBellOnTheChartDrawsTheNewestLimitsAndMarksAPointOutsideThem() throws Exception {
        SMainActivity main = AppHost.signIn("alice", 1);
        JSONObject bob = befriend(friendApp("bob"));
        // One high reading of 43.5 at 100 s, in the morning half, and one of 36.0 at 50000 s, in
        // the afternoon half.
        upload(bob, 43.5, new int[]{100}, 25.0);
        upload(bob, 36.0, new int[]{50000}, 25.0);
        ShareDetailFragment detail = openDetail(main);

        // The left axis carries exactly two lines: the upper limit 38 in main_pink first, then the
        // lower limit 35.
        List<LimitLine> lines = detail.chart.getAxisLeft().limitLines;
        assertEquals(2, lines.size());
        assertEquals(38f, lines.get(0).limit, 0);
        assertEquals(main.getColor(R.color.main_pink), lines.get(0).lineColor);
        assertEquals(35f, lines.get(1).limit, 0);
        detail.getView().findViewById(R.id.tvShareMorning).performClick();
        // Morning shows the first half of the day, so the x maximum is 12 h × 3600 s = 43200 s.
        assertEquals(43200f, detail.chart.getXAxis().axisMaximum, 0);
        // Highlighting x 100 selects the 43.5 reading. The floating move view shows 100 s as
        // 00:01:40, and shows HIGH in main_pink because 43.5 lies above the 38 limit.
        detail.chart.highlightValue(new Highlight(100, 10, 0), true);
        assertEquals(View.VISIBLE, detail.move.getVisibility());
        assertEquals("00:01:40", detail.moveTime.getText().toString());
        assertEquals("HIGH", detail.moveTemp.getText().toString());
        assertEquals(main.getColor(R.color.main_pink), detail.moveTemp.getCurrentTextColor());
        // Afternoon starts at 43200 s, so the selected morning point leaves the view and the move
        // view is hidden.
        detail.getView().findViewById(R.id.tvShareAfternoon).performClick();
        assertEquals(43200f, detail.chart.getXAxis().axisMinimum, 0);
        assertEquals(View.INVISIBLE, detail.move.getVisibility());

        // back on the monitor tab the bell is switched off: no limit lines
        detail.getView().findViewById(R.id.ibNavBarBack).performClick();
        ShadowLooper.idleMainLooper();
        MonitorFragment monitor = (MonitorFragment) main.fragmentNavigator.getCurrentFragment();
        // The bell is tapped on the monitor fragment that is now shown. openDetail then taps cell
        // 0 again to reopen the detail, whose left axis must have no lines.
        monitor.monitorRecycler.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ivBellIcon).performClick();
        assertEquals(0, openDetail(main).chart.getAxisLeft().limitLines.size());
    }

    @Test
    public void historyListsTheFriendsReadingsAndTheMedicinesNotedOnThem() throws Exception {
        SMainActivity main = AppHost.signIn("alice", 1);
        JSONObject bob = befriend(friendApp("bob"));
        // Readings land at 10 s and 20 s after today's start. noted is the timestamp of the 20 s
        // one, which the edit call targets.
        upload(bob, 37.0, new int[]{10, 20}, 25.0);
        long noted = Long.parseLong(AppUtils.getTodayStartTimestamp()) + 20;
        // other holds both a note entry and a medicine entry on the same reading. Only the
        // medicine entry is expected in the medicine list below.
        call(bob, "/v1/personTemp/edit", new JSONObject().put("front_timestamp", String.valueOf(noted))
                .put("other", "[{\"type\":\"note\",\"note\":\"after lunch\"},{\"type\":\"medicine\",\"note\":\"Aspirin\"}]"));

        ShareDetailFragment detail = openDetail(main);
        detail.getView().findViewById(R.id.llShareHistory).performClick();
        ShadowLooper.idleMainLooper();
        MedRecordFragment history = (MedRecordFragment) main.fragmentNavigator.getCurrentFragment();
        idle(history);

        // Both readings are listed and row 0 shows 00:00:20, so the newest reading comes first.
        assertEquals(2, history.rvHistoryTemp.getAdapter().getItemCount());
        assertEquals("00:00:20", text(history.rvHistoryTemp, 0, R.id.tvTempTime));
        assertEquals("37.00", text(history.rvHistoryTemp, 0, R.id.tvTempNumber));
        history.tvHistoryMedicine.performClick();
        assertEquals(View.VISIBLE, history.rvHistoryMedicine.getVisibility());
        assertEquals(1, history.rvHistoryMedicine.getAdapter().getItemCount());
        assertEquals("Aspirin", text(history.rvHistoryMedicine, 0, R.id.tvMedicineName));
        assertEquals("00:00:20", text(history.rvHistoryMedicine, 0, R.id.tvMedicineTime));
        history.getView().findViewById(R.id.ibNavBarBack).performClick();
        ShadowLooper.idleMainLooper();
        // Going back from the history returns to the same detail instance, not a new one.
        assertEquals(detail, main.fragmentNavigator.getCurrentFragment());
    }

    @Test
    public void aFriendWhoStoppedSharingGivesAnErrorOnTheDetail() throws Exception {
        SMainActivity main = AppHost.signIn("alice", 1);
        JSONObject bob = befriend(friendApp("bob"));
        MonitorFragment monitor = monitorTab(main);
        // The friend switches sharing off with the share_id taken from the first monitor entry,
        // while that cell is still on screen.
        call(bob, "/v1/remote/switch", new JSONObject().put("share_id", monitor.monitorList.getJSONObject(0).getString("share_id")));

        // The detail opens from the cell already shown. Its dialog must carry the error_code_1402
        // text, and no chart values are loaded.
        monitor.monitorRecycler.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.llMonitor).performClick();
        ShadowLooper.idleMainLooper();
        ShareDetailFragment detail = (ShareDetailFragment) main.fragmentNavigator.getCurrentFragment();
        idle(detail);
        assertEquals(main.getString(R.string.error_code_1402),
                ((TextView) detail.messageDialog.dialog.findViewById(R.id.tvDialogMsg)).getText().toString());
        assertEquals(0, detail.values.size());
    }

    @Test
    public void fahrenheitChosenInSettingsShowsOnTheCellTheChartAndTheHistory() throws Exception {
        SMainActivity main = AppHost.signIn("alice", 1);
        upload(befriend(friendApp("bob")), 37.0, new int[]{10}, 25.0);
        MonitorFragment monitor = monitorTab(main);
        // Selecting the settings tab and tapping the °F option, then going back with monitorTab,
        // makes the monitor cell, chart and history use Fahrenheit.
        main.tabNavView.setSelectedItemId(R.id.navSetting);
        ShadowLooper.idleMainLooper();
        main.fragmentNavigator.getCurrentFragment().getView().findViewById(R.id.tvTempUnitF).performClick();
        monitorTab(main);

        // 37.0 °C × 9/5 + 32 = 98.6 °F. The cell shows this as integer 98 and two-digit decimal
        // 60.
        assertEquals("98", MonitorFragmentTest.cellText(monitor, 0, R.id.tvTempInteger).getText().toString());
        assertEquals("60", MonitorFragmentTest.cellText(monitor, 0, R.id.tvTempDecimal).getText().toString());
        assertEquals(main.getString(R.string.unit_fahrenheit), MonitorFragmentTest.cellText(monitor, 0, R.id.tvTempUnit).getText().toString());
        ShareDetailFragment detail = openDetail(main);
        assertEquals(98.6f, detail.values.get(0).getY(), 0.01);
        // The upper limit line converts as well: 38 °C becomes 100.4 °F.
        assertEquals(100.4f, detail.chart.getAxisLeft().limitLines.get(0).limit, 0.01);
        detail.getView().findViewById(R.id.llShareHistory).performClick();
        ShadowLooper.idleMainLooper();
        MedRecordFragment history = (MedRecordFragment) main.fragmentNavigator.getCurrentFragment();
        idle(history);
        assertEquals("98.60", text(history.rvHistoryTemp, 0, R.id.tvTempNumber));

        // settings change again while the history, with no medicine noted, is open
        main.sendBroadcast(new Intent("RECEIVER_SETTING"));
        idle(history);
        assertEquals("98.60", text(history.rvHistoryTemp, 0, R.id.tvTempNumber));
    }
}
