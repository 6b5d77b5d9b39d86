/*
 * Tests the chart page, the second tab of the home pager, in three situations: with no current
 * user, with live readings from a worn patch, and while working the date arrows, the half-day
 * range buttons and the history link. Readings arrive through advertise, and the page's entries
 * and records lists grow as they do. The pager and its tabs are static fields on HomeFragment, so
 * the tests reach them directly instead of through the view tree.
 */
package app.calendar;

import static app.calendar.HomeFragmentTest.advertise;
import static app.calendar.HomeFragmentTest.color;
import static app.calendar.HomeFragmentTest.signInWearing;
import static app.calendar.HomeFragmentTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.data.account.RecordEntry;
import app.medicine.note.HistoryDataFragment;
import app.medicine.note.MedicineNoteFragment;
import app.session.SessionManager;

import com.github.mikephil.charting.components.LimitLine;
import com.ixmeria.temppal3.AppHost;
import com.ixmeria.temppal3.ui.main.SMainActivity;
import com.ixmeria.tpbroadcast.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowLooper;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.Date;
import java.util.Locale;

import webservice.WebServiceStub;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class HomeChartFragmentTest {

    @After
    public void stop() {
        WebServiceStub.stop();
    }

    static HomeChartFragment chartPage() {
        // Switches without animation, so the chart page is current as soon as the looper idles.
        // Index 1 of the tabs is that page.
        HomeFragment.pager.setCurrentItem(1, false);
        ShadowLooper.idleMainLooper();
        return (HomeChartFragment) HomeFragment.tabs.get(1);
    }

    static void touch(View view, float x) {
        long now = SystemClock.uptimeMillis();
        // A down and an up at the same point, halfway down the view, act as a tap at x.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, view.getHeight() / 2f, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, view.getHeight() / 2f, 0));
    }

    @Test
    public void withNoCurrentUserTheHomePagesShowPlaceholdersAndDropLiveReadings() throws Exception {
        SMainActivity main = AppHost.signIn("alice", 1);
        // The session user is cleared by hand and both pages are reloaded, which reaches the
        // no-user state without logging out.
        SessionManager.getInstance().currentUser = null;
        HomeTempFragment temp = (HomeTempFragment) HomeFragment.tabs.get(0);
        HomeChartFragment chart = (HomeChartFragment) HomeFragment.tabs.get(1);
        temp.loadSettings();
        chart.loadSettings();
        main.fragments.get(0).onViewReady();
        // With no user, the temperature shows the "00" placeholder.
        assertEquals("00", text(temp.getView(), R.id.tvTempDecimal));

        RecordEntry reading = new RecordEntry();
        reading.loginName = "alice";
        int shown = chart.entries.size();
        // The reading belongs to alice, but with no current user the chart does not add it, so the
        // count stays the same.
        chart.onRecordAdded(reading);
        assertEquals(shown, chart.entries.size());
    }

    @Test
    public void dayChartShowsTheReadingsAndOpensANoteForTheOneSelected() throws Exception {
        SMainActivity main = signInWearing("alice", "TP3A0000001");
        advertise("TP3A0000001", 36.5, 3900);
        HomeChartFragment page = chartPage();
        View view = page.getView();
        // The header starts on today's date, formatted as yyyy-MM-dd with US digits.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date()), text(view, R.id.tvCalendarDate));
        // Tapping the middle of the chart selects the single reading, which shows the move panel
        // with 36.5.
        touch(page.chart, page.chart.getWidth() / 2f);
        assertEquals(View.VISIBLE, view.findViewById(R.id.llMove).getVisibility());
        assertEquals("36.5", text(view, R.id.tvMoveTemp));

        advertise("TP3A0000001", 37.25, 3900);
        // The second reading is appended, so index 1 holds 37.25.
        assertEquals(2, page.entries.size());
        assertEquals(37.25f, page.entries.get(1).getY(), 0.001f);
        // the alarm limits: high in pink, low in blue
        LimitLine high = page.chart.getAxisLeft().limitLines.get(0);
        LimitLine low = page.chart.getAxisLeft().limitLines.get(1);
        // In Celsius the lines sit at 39.5 and 34.5. The Fahrenheit test expects the high line at
        // 103.1 instead.
        assertEquals(39.5f, high.limit, 0.001f);
        assertEquals(color(R.color.main_pink), high.lineColor);
        assertEquals(34.5f, low.limit, 0.001f);
        assertEquals(color(R.color.main_blue), low.lineColor);

        view.findViewById(R.id.llAddNote).performClick();
        ShadowLooper.idleMainLooper();
        MedicineNoteFragment editor = (MedicineNoteFragment) main.fragmentNavigator.getCurrentFragment();
        // The note editor opens stamped with the time of the first record, the one selected above.
        assertEquals(page.records.get(0).getRecordTimeText(), text(editor.getView(), R.id.tvNoteTime));
        ((EditText) editor.getView().findViewById(R.id.etNoteNote)).setText("rested");
        editor.getView().findViewById(R.id.ibNavBarRight).performClick();
        ShadowLooper.idleMainLooper();
        RecyclerView notes = page.getView().findViewById(R.id.rvNoteOfDay);
        // Scrolling to position 1 gets that row laid out before its text is read.
        notes.scrollToPosition(1);
        ShadowLooper.idleMainLooper();
        assertEquals("rested", text(notes, R.id.tvNoteNote));
        // The edit icon reopens the editor filled with the saved note.
        notes.findViewById(R.id.ivNoteEdit).performClick();
        ShadowLooper.idleMainLooper();
        editor = (MedicineNoteFragment) main.fragmentNavigator.getCurrentFragment();
        assertEquals("rested", text(editor.getView(), R.id.etNoteNote));
    }

    @Test
    public void arrowsStepADayButNotPastTodayAndTheButtonsPickTheRangeAndTheDaysHistory() throws Exception {
        SMainActivity main = AppHost.signIn("alice", 1);
        HomeChartFragment page = chartPage();
        LocalDate today = LocalDate.now();
        // The right arrow on today stays on today, so the page never goes past the current date.
        page.getView().findViewById(R.id.ivCalendarRight).performClick();
        assertEquals(today.toString(), text(page.getView(), R.id.tvCalendarDate));
        page.getView().findViewById(R.id.ivCalendarLeft).performClick();
        page.getView().findViewById(R.id.ivCalendarLeft).performClick();
        assertEquals(today.minusDays(2).toString(), text(page.getView(), R.id.tvCalendarDate));
        page.getView().findViewById(R.id.ivCalendarRight).performClick();
        assertEquals(today.minusDays(1).toString(), text(page.getView(), R.id.tvCalendarDate));

        // coming back to the home tab shows today again, and the arrows go on from there
        main.findViewById(R.id.navMonitor).performClick();
        main.findViewById(R.id.navHome).performClick();
        assertEquals(today.toString(), text(page.getView(), R.id.tvCalendarDate));
        page.getView().findViewById(R.id.ivCalendarLeft).performClick();
        assertEquals(today.minusDays(1).toString(), text(page.getView(), R.id.tvCalendarDate));

        page.getView().findViewById(R.id.tvAfternoon).performClick();
        // The axis runs in seconds of the day: afternoon covers 43200 to 86400 (12:00 to 24:00),
        // and morning covers 0 to 43200.
        assertEquals(43200f, page.chart.getXAxis().axisMinimum, 0f);
        assertEquals(86400f, page.chart.getXAxis().axisMaximum, 0f);
        page.getView().findViewById(R.id.tvMorning).performClick();
        assertEquals(0f, page.chart.getXAxis().axisMinimum, 0f);
        assertEquals(43200f, page.chart.getXAxis().axisMaximum, 0f);
        page.getView().findViewById(R.id.llHistory).performClick();
        ShadowLooper.idleMainLooper();
        Fragment history = main.fragmentNavigator.getCurrentFragment();
        assertTrue(history instanceof HistoryDataFragment);
        // The history screen receives the shown date, not today, under the argument "strDate".
        assertEquals(today.minusDays(1).toString(), history.getArguments().getString("strDate"));
    }
}
