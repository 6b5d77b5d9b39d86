/*
 * Tests adding, editing and deleting a medicine note on a reading from the home chart. A saved
 * note must be stored locally, placed first in the medicine history, and posted to the server's
 * copy of that reading. readingOnChart stores a reading, hands it to the home screen and selects
 * it on the chart, and addNote then opens the note screen for that selection. serverNotes reads
 * back what the server holds, and the first test polls it until it is non-empty before asserting.
 */
package app.medicine.note;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.Fragment;

import app.account.ui.AccountInfoFragmentTest;
import app.account.ui.LogoutTest;
import app.calendar.HomeChartFragment;
import app.calendar.HomeFragment;
import app.config.AppConfig;
import app.data.account.PersonRecord;
import app.data.account.RecordEntry;
import app.data.account.UserRepository;
import app.data.account.UserSettings;
import app.json.AppUtils;
import app.session.PrefStore;
import app.session.SessionManager;

import com.github.mikephil.charting.highlight.Highlight;
import com.ixmeria.temppal3.AppHost;
import com.ixmeria.temppal3.ui.main.SMainActivity;
import com.ixmeria.tpbroadcast.R;

import java.util.Date;
import java.util.List;

import org.json.JSONArray;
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
public class MedicineNoteFragmentTest {

    /**
     * Stopping the stub after every test keeps server data from carrying into the next test.
     */
    @After
    public void stop() {
        WebServiceStub.stop();
    }

    /** A reading arrives now and is shown on the home chart, as the scanner hands it over. */
    public static HomeChartFragment readingOnChart(SMainActivity main, double temperature) {
        // The current fragment must be the HomeFragment or the cast fails. onRecordAdded puts the
        // stored reading on its chart.
        RecordEntry r = LogoutTest.reading("alice", new Date(), temperature);
        ((HomeFragment) main.fragmentNavigator.getCurrentFragment()).onRecordAdded(r);
        // The chart fragment is found among the activity's fragments, and its getRecordForOneDay x
        // is highlighted so the add-note button acts on this reading. Returns null when no chart
        // fragment exists.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof HomeChartFragment) {
                ((HomeChartFragment) f).chart.highlightValue(new Highlight(r.getRecordForOneDay(), 0, 0), true);
                return (HomeChartFragment) f;
            }
        }
        return null;
    }

    /** The notes the server keeps on the account's uploaded readings ("other" of each). */
    static String serverNotes(UserSettings user) {
        try {
            // The reply must contain reply.data.userdata. The first entry's other is returned, or
            // an empty string when it is absent.
            JSONArray data = AppUtils.postJson(AppConfig.serverUrl + "/v1/personTemp/all", new JSONObject().put("id", user.getUserId())
                    .put("token", user.getToken()).put("index", "-1")).getJSONObject("reply").getJSONObject("data").getJSONArray("userdata");
            return data.getJSONObject(0).optString("other");
        } catch (org.json.JSONException e) {
            // Wrapping the checked JSONException lets this be called from the waitFor condition
            // without a throws clause.
            throw new IllegalStateException(e);
        }
    }

    static MedicineNoteFragment addNote(SMainActivity main, HomeChartFragment chart) {
        chart.addNoteButton.performClick();
        ShadowLooper.idleMainLooper();
        return (MedicineNoteFragment) main.fragmentNavigator.getCurrentFragment();
    }

    @Test
    public void noteOnAReadingIsStoredAndPosted() throws Exception {
        SMainActivity main = AppHost.signIn("alice", 1);
        HomeChartFragment chart = readingOnChart(main, 37.9);
        UserSettings alice = SessionManager.getInstance().currentUser;
        List<RecordEntry> today = UserRepository.INSTANCE.findRecordsOnDate("alice", AppUtils.getTodayDate(), true);
        // the reading is on the server already (uploaded as it came)
        AppUtils.postJson(AppConfig.serverUrl + "/v1/personTemp/addMulti", new JSONObject().put("id", alice.getUserId())
                .put("token", alice.getToken()).put("temp", new JSONArray().put(new JSONObject().put("temperature", 37.9)
                        .put("front_timestamp", AppUtils.toTimestampString(today.get(0).getRecordTime())))));

        MedicineNoteFragment note = addNote(main, chart);
        assertEquals(today.get(0).getRecordTimeText(), note.timeView.getText().toString());
        note.medicineEdit.setText("aspirin");
        note.noteEdit.setText("headache");
        note.rightButton.performClick();
        // Polls the server until the reading's other is non-empty, because the note's post has not
        // finished when the click returns.
        AppHost.waitFor(() -> !serverNotes(alice).isEmpty());

        // In the stored array the note entry comes before the medicine entry.
        assertEquals("[{\"type\":\"note\",\"note\":\"headache\"},{\"type\":\"medicine\",\"note\":\"aspirin\"}]", serverNotes(alice));
        List<PersonRecord> notes = UserRepository.INSTANCE.findNotesOnDate("alice", AppUtils.getTodayDate());
        assertEquals("aspirin", notes.get(0).getMedicineName());
        assertEquals("headache", notes.get(0).getNoteContent());
        assertEquals(today.get(0).getRecordTimeText(), notes.get(0).getRecordTimeText());
        // The medicine just saved heads the medicine history, and saving returns to the home
        // screen.
        assertEquals("aspirin", PrefStore.getInstance().medicineHistory.get(0));
        assertTrue(main.fragmentNavigator.getCurrentFragment() instanceof HomeFragment);
    }

    @Test
    public void existingNoteOpensFilledAndIsEditedOrDeleted() throws Exception {
        SMainActivity main = AppHost.signIn("alice", 1);
        HomeChartFragment chart = readingOnChart(main, 37.9);
        MedicineNoteFragment note = addNote(main, chart);
        note.medicineEdit.setText("aspirin");
        note.rightButton.performClick();
        ShadowLooper.idleMainLooper();

        // Reopening on the same selected reading fills the fields from the saved note. Saving
        // again replaces that note, so one note remains, with the new name.
        MedicineNoteFragment again = addNote(main, chart);
        assertEquals("aspirin", again.medicineEdit.getText().toString());
        again.medicineEdit.setText("ibuprofen");
        again.rightButton.performClick();
        ShadowLooper.idleMainLooper();
        List<PersonRecord> notes = UserRepository.INSTANCE.findNotesOnDate("alice", AppUtils.getTodayDate());
        assertEquals(1, notes.size());
        assertEquals("ibuprofen", notes.get(0).getMedicineName());

        MedicineNoteFragment third = addNote(main, chart);
        // Delete takes effect only through the Message dialog's right button, after which today
        // has no notes.
        third.deleteButton.performClick();
        AccountInfoFragmentTest.dialog(third, "Message").findViewById(R.id.btnRight).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(0, UserRepository.INSTANCE.findNotesOnDate("alice", AppUtils.getTodayDate()).size());
    }
}
