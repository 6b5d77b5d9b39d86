/*
 * Tests the day history screen opened from the home chart. It checks that a day's reading and its
 * medicine note are listed and exported as a CSV shared through ACTION_SEND. It also checks that
 * the date arrows move between days but not past today. Readings and notes are stored locally
 * through LogoutTest helpers before openHistory navigates to the screen.
 */
package app.medicine.note;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import app.account.ui.AccountInfoFragmentTest;
import app.account.ui.LogoutTest;
import app.calendar.HomeChartFragment;
import app.data.account.RecordEntry;
import app.data.account.UserRepository;
import app.json.AppUtils;

import com.ixmeria.temppal3.AppHost;
import com.ixmeria.temppal3.ui.main.SMainActivity;
import com.ixmeria.tpbroadcast.R;

import java.io.File;
import java.nio.file.Files;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowLooper;

import webservice.WebServiceStub;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class HistoryDataFragmentTest {

    @After
    public void stop() {
        WebServiceStub.stop();
    }

    /**
     * Clicking llHistory and idling the looper completes the navigation, so the current fragment
     * is the history screen.
     */
    static HistoryDataFragment openHistory(SMainActivity main, HomeChartFragment chart) {
        chart.getView().findViewById(R.id.llHistory).performClick();
        ShadowLooper.idleMainLooper();
        return (HistoryDataFragment) main.fragmentNavigator.getCurrentFragment();
    }

    @Test
    public void theDaysReadingsAndNotesAreExportedAsCsv() throws Exception {
        SMainActivity main = AppHost.signIn("alice", 1);
        HomeChartFragment chart = MedicineNoteFragmentTest.readingOnChart(main, 37.9);
        // The reading just put on the chart is the first record found for today. Its record time
        // ties the note to it.
        RecordEntry reading = UserRepository.INSTANCE.findRecordsOnDate("alice", AppUtils.getTodayDate(), true).get(0);
        LogoutTest.note("alice", reading.getRecordTime(), "aspirin", "");
        HistoryDataFragment history = openHistory(main, chart);
        assertEquals(1, history.tempAdapter.getItemCount());
        assertEquals(1, history.medicineAdapter.getItemCount());

        // Export asks for confirmation in a Message dialog, and only its right button starts the
        // share.
        history.rightButton.performClick();
        AccountInfoFragmentTest.dialog(history, "Message").findViewById(R.id.btnRight).performClick();
        Intent share = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/csv", share.getType());
        // the shared file, read where the provider's external_cache path points
        Uri uri = share.getParcelableExtra(Intent.EXTRA_STREAM);
        // The content URI path is the provider's external_cache root plus the subject. The subject
        // is also the file name inside the external cache directory.
        assertEquals("/external_cache/" + share.getStringExtra(Intent.EXTRA_SUBJECT), uri.getPath());
        File file = new File(main.getExternalCacheDir(), share.getStringExtra(Intent.EXTRA_SUBJECT));
        String csv = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        String today = AppUtils.getTodayDate(), time = reading.getRecordTimeText();
        // Expected CSV: a UTF-8 byte order mark, then a header of five quoted resource labels with
        // the unit in parentheses, a newline, and one quoted row of account, temperature, date,
        // time and medicine, with no trailing newline.
        assertEquals("\ufeff\"" + main.getString(R.string.register_acont) + "\",\"" + main.getString(R.string.setting_temp_unit)
                + "(" + main.getString(R.string.unit_celsius) + ")\",\"" + main.getString(R.string.note_date) + "\",\""
                + main.getString(R.string.note_time) + "\",\"" + main.getString(R.string.csv_medicine) + "\"\n"
                + "\"alice\",\"37.9\",\"" + today + "\",\"" + time + "\",\"aspirin\"", csv);
    }

    @Test
    public void arrowsStepDaysButNotPastToday() throws Exception {
        SMainActivity main = AppHost.signIn("alice", 1);
        HomeChartFragment chart = MedicineNoteFragmentTest.readingOnChart(main, 37.9);
        // A second reading stored 86400000 ms, one day, before now, so it falls on yesterday's
        // date.
        LogoutTest.reading("alice", new Date(System.currentTimeMillis() - 86400000L), 36.4);
        HistoryDataFragment history = openHistory(main, chart);
        String today = AppUtils.getTodayDate();

        // Next on today leaves the date unchanged. Previous moves to yesterday and reloads its
        // single 36.4 reading, and next again returns to today's 37.9.
        history.nextDateButton.performClick();
        assertEquals(today, history.dateText.getText().toString());
        history.prevDateButton.performClick();
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() - 86400000L)),
                history.dateText.getText().toString());
        assertEquals(36.4, history.tempRecords.get(0).getTemperature(), 1e-9);
        assertEquals(1, history.tempAdapter.getItemCount());
        history.nextDateButton.performClick();
        assertEquals(today, history.dateText.getText().toString());
        assertEquals(37.9, history.tempRecords.get(0).getTemperature(), 1e-9);
    }
}
