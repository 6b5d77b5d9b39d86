/*
 * Checks the calendar dialog opened from the chart page. A note and a reading are stored for
 * today, and another reading on a day in the previous month. The month view is then drawn onto a
 * recording canvas to see which day cells get green or purple circles. Dragging the view sideways
 * moves to the earlier month, and tapping that day's cell must move the chart page to it. The cell
 * helpers map dates to grid cells and back to pixels, assuming seven equal columns and rows of
 * equal height.
 */
package app.calendar;

import static app.calendar.HomeChartFragmentTest.chartPage;
import static app.calendar.HomeFragmentTest.advertise;
import static app.calendar.HomeFragmentTest.color;
import static app.calendar.HomeFragmentTest.signInWearing;
import static app.calendar.HomeFragmentTest.text;
import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import app.data.account.PersonRecord;
import app.data.account.RecordEntry;
import app.data.account.UserRepository;

import com.ixmeria.tpbroadcast.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowLooper;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import webservice.WebServiceStub;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class CalendarDialogFragmentTest {

    @After
    public void stop() {
        WebServiceStub.stop();
    }

    /** The month grid's cell of a day: weeks start on Sunday. */
    static int cell(LocalDate day) {
        // getValue runs from 1 for Monday to 7 for Sunday, so modulo 7 puts Sunday in column 0.
        // For a month starting on a Wednesday (3), the 10th is cell 3 + 9 = 12, which is row 1,
        // column 5.
        return day.withDayOfMonth(1).getDayOfWeek().getValue() % 7 + day.getDayOfMonth() - 1;
    }

    static float cellHeight(View month, LocalDate shown) {
        // The row count comes from the last day's cell. A 31-day month starting on a Saturday ends
        // at cell 6 + 30 = 36, and (36 + 7) / 7 = 6 rows in integer division, so each row is a
        // sixth of the height.
        return month.getHeight() / (float) ((cell(shown.withDayOfMonth(shown.lengthOfMonth())) + 7) / 7);
    }

    /** The marks the grid of the month shown draws, as "cell:colour". */
    static List<String> marks(View month, LocalDate shown) {
        List<String> marks = new ArrayList<>();
        // The overriding Canvas records circle calls instead of inspecting pixels. Only circles
        // painted green or purple count as marks.
        month.draw(new Canvas(Bitmap.createBitmap(month.getWidth(), month.getHeight(), Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawCircle(float cx, float cy, float radius, Paint paint) {
                if (paint.getColor() == color(R.color.company_green) || paint.getColor() == color(R.color.purple)) {
                    // The circle's centre is mapped back to a cell: the row is y over the row
                    // height and the column is x times 7 over the width. A centre at 1.5 rows and
                    // half a column is cell 7.
                    marks.add((int) (cy / cellHeight(month, shown)) * 7 + (int) (cx * 7 / month.getWidth()) + ":" + paint.getColor());
                }
            }
        });
        return marks;
    }

    static void drag(View view, float fromX, float toX, float y) {
        long now = SystemClock.uptimeMillis();
        // Down and up share a timestamp with no moves in between. The test passes different x
        // values for a swipe and equal ones for a tap.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, fromX, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, toX, y, 0));
    }

    @Test
    public void calendarMarksDaysWithReadingsAndNotesAndPickingADayMovesTheChart() throws Exception {
        signInWearing("alice", "TP3A0000001");
        // This advertise gives today a reading from the worn patch.
        advertise("TP3A0000001", 36.5, 3900);
        LocalDate today = LocalDate.now();
        PersonRecord note = new PersonRecord();
        note.loginName = "alice";
        note.note = "rested";
        note.fillDateParts(new Date());
        note.id = UserRepository.INSTANCE.nextId();
        // Stored directly through Realm so that today also has a note.
        UserRepository.INSTANCE.realm.executeTransaction(realm -> realm.copyToRealmOrUpdate(note));
        // The 15th of the previous month, stored below at 9:30 local time.
        LocalDate earlier = today.minusMonths(1).withDayOfMonth(15);
        RecordEntry reading = new RecordEntry();
        reading.setId("earlier");
        reading.setLoginName("alice");
        reading.applyDate(Date.from(earlier.atTime(9, 30).atZone(ZoneId.systemDefault()).toInstant()));
        reading.setTemperature(36.9);
        UserRepository.INSTANCE.addRecords(reading);

        HomeChartFragment page = chartPage();
        page.getView().findViewById(R.id.tvCalendarDate).performClick();
        ShadowLooper.idleMainLooper();
        CalendarDialogFragment dialog = (CalendarDialogFragment) page.getChildFragmentManager().findFragmentByTag("SCalendarDialogFragment");
        View month = dialog.calendarView.getChildAt(1);
        // Today gets two marks, green then purple. The list comparison makes their order part of
        // the check.
        assertEquals(List.of(cell(today) + ":" + color(R.color.company_green), cell(today) + ":" + color(R.color.purple)), marks(month, today));

        // A left-to-right drag takes the view to the previous month, which the header then shows
        // as yyyy-MM.
        drag(month, 10, month.getWidth() - 10, 10);
        ShadowLooper.idleMainLooper();
        assertEquals(String.format("%d-%02d", earlier.getYear(), earlier.getMonthValue()), text(dialog.getDialog().getWindow().getDecorView(), R.id.tvCalendarDate));
        // The earlier day has only a reading and no note, so it gets a single green mark.
        assertEquals(List.of(cell(earlier) + ":" + color(R.color.company_green)), marks(month, earlier));
        // The tap lands on the centre of the earlier day's cell: the column centre for x, and the
        // row centre measured with that month's row height for y.
        float x = (cell(earlier) % 7 + 0.5f) * month.getWidth() / 7;
        drag(month, x, x, (cell(earlier) / 7 + 0.5f) * cellHeight(month, earlier));
        ShadowLooper.idleMainLooper();
        assertEquals(earlier.toString(), text(page.getView(), R.id.tvCalendarDate));
        // The chart now holds only the earlier day's single reading.
        assertEquals(1, page.entries.size());
        assertEquals(36.9f, page.entries.get(0).getY(), 0.001f);
    }
}
