/*
 * Robolectric tests of the settings screen's cloud upload, cloud download and clear actions. Each
 * test starts from AppHost.signIn and reaches WebServiceStub through the app's own HTTP client.
 * serverCount logs in separately and reads the server's reading count, so tests can wait on server
 * state. settings switches the main screen to the settings tab and returns the fragment now shown.
 * stop shuts WebServiceStub down after each test, because every AppHost.launch starts it again.
 */
package app.setting.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.widget.EditText;

import app.account.ui.AccountInfoFragmentTest;
import app.account.ui.LogoutTest;
import app.config.AppConfig;
import app.data.account.PersonRecord;
import app.data.account.RecordEntry;
import app.data.account.UserRepository;
import app.data.account.UserSettings;
import app.json.AppUtils;
import app.session.SessionManager;

import com.ixmeria.temppal3.AppHost;
import com.ixmeria.temppal3.ui.main.SMainActivity;
import com.ixmeria.tpbroadcast.R;

import java.text.SimpleDateFormat;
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
public class SettingsFragmentTest {

    @After
    public void stop() {
        WebServiceStub.stop();
    }

    /** How many readings the server keeps for the account. */
    static int serverCount(String name) {
        try {
            JSONObject login = AccountInfoFragmentTest.logIn(name, "secret1").getJSONObject("reply").getJSONObject("data");
            return AppUtils.postJson(AppConfig.serverUrl + "/v1/personTemp/all", new JSONObject().put("id", login.getString("id"))
                    .put("token", login.getString("token")).put("index", "-1")).getJSONObject("reply").getJSONObject("data").getInt("count");
        } catch (org.json.JSONException e) {
            // The checked JSONException becomes unchecked so that serverCount can run inside the
            // BooleanSupplier lambdas given to AppHost.waitFor, which cannot throw checked
            // exceptions.
            throw new IllegalStateException(e);
        }
    }

    static SettingsFragment settings(SMainActivity main) {
        // The main looper is idled after the tab click so the fragment transaction commits before
        // getCurrentFragment is read.
        main.tabNavView.findViewById(R.id.navSetting).performClick();
        ShadowLooper.idleMainLooper();
        return (SettingsFragment) main.fragmentNavigator.getCurrentFragment();
    }

    @Test
    public void uploadedReadingsComeBackWithTheirNotesAfterSigningInAgain() throws Exception {
        // Device type 1 picks the patch option on the device type screen.
        SMainActivity main = AppHost.signIn("alice", 1);
        Date first = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse("2024-05-10 08:00:00");
        // Adds 401 readings 10 seconds apart. i % 10 / 10.0 steps 0.0 to 0.9, so temperatures
        // cycle 36.5 to 37.4; reading i=0 is 36.5 at 08:00:00, which the final assertions check.
        for (int i = 0; i < 401; i++) {
            LogoutTest.reading("alice", new Date(first.getTime() + i * 10000L), 36.5 + i % 10 / 10.0);
        }
        // the note written on the first reading, as the note screen posts it
        UserSettings alice = SessionManager.getInstance().currentUser;
        // The note and medicine entries go to the edit endpoint as one JSON array serialized to a
        // string. front_timestamp is in seconds (getTime() / 1000) and matches the first reading.
        JSONArray other = new JSONArray().put(new JSONObject().put("type", "note").put("note", "headache"))
                .put(new JSONObject().put("type", "medicine").put("note", "aspirin"));
        AppUtils.postJson(AppConfig.serverUrl + "/v1/personTemp/edit", new JSONObject().put("id", alice.getUserId())
                .put("token", alice.getToken()).put("front_timestamp", first.getTime() / 1000).put("other", other.toString()));

        settings(main).getView().findViewById(R.id.tvCloudUploadStart).performClick();
        // Waits until the server holds all 401 readings and no local record is still waiting to be
        // uploaded.
        AppHost.waitFor(() -> serverCount("alice") == 401 && UserRepository.INSTANCE.findUploadRecords("alice", false).isEmpty());

        // a fresh start: the account signs out (its local data goes) and signs in again
        LogoutTest.logOut(main);
        // AppHost.next waits for the logout to start the login screen, then follows it.
        Activity login = AppHost.next(main);
        ((EditText) login.findViewById(R.id.etLoginAcont)).setText("alice");
        ((EditText) login.findViewById(R.id.etLoginPaswod)).setText("secret1");
        login.findViewById(R.id.btnClickLogin).performClick();
        Activity device = AppHost.next(login);
        device.findViewById(R.id.llTemppalPremium).performClick();
        device.findViewById(R.id.btnClickNext).performClick();
        AppHost.next(device);
        SMainActivity again = AppHost.find(SMainActivity.class);
        // After signing in again, the local database has no readings for that day, so anything
        // found later must have come from the download.
        assertEquals(0, UserRepository.INSTANCE.findRecordsOnDate("alice", "2024-05-10", true).size());

        SettingsFragment settings = settings(again);
        settings.getView().findViewById(R.id.tvCloudDownStart).performClick();
        // The download asks for confirmation in the "Message" dialog; btnRight confirms.
        AccountInfoFragmentTest.dialog(settings, "Message").findViewById(R.id.btnRight).performClick();
        // The download's replies arrive on other threads, so the test polls until all 401 readings
        // are stored locally.
        AppHost.waitFor(() -> UserRepository.INSTANCE.findRecordsOnDate("alice", "2024-05-10", true).size() == 401);

        List<RecordEntry> day = UserRepository.INSTANCE.findRecordsOnDate("alice", "2024-05-10", true);
        // The first entry must be the i=0 reading: 36.5 at 08:00:00.
        assertEquals(36.5, day.get(0).getTemperature(), 1e-9);
        assertEquals("08:00:00", day.get(0).getRecordTimeText());
        List<PersonRecord> notes = UserRepository.INSTANCE.findNotesOnDate("alice", "2024-05-10");
        // The server's note item and medicine item come back merged into one PersonRecord holding
        // both texts at the reading's time.
        assertEquals(1, notes.size());
        assertEquals("aspirin", notes.get(0).getMedicineName());
        assertEquals("headache", notes.get(0).getNoteContent());
        assertEquals("08:00:00", notes.get(0).getRecordTimeText());
        // what came down is not sent up again
        assertEquals(0, UserRepository.INSTANCE.findUploadRecords("alice", false).size());
    }

    @Test
    public void clearingRemovesTheAccountsReadingsAndNotes() throws Exception {
        // The reading and note are stamped now, so querying today's date finds them before the
        // clear.
        SMainActivity main = AppHost.signIn("alice", 1);
        Date now = new Date();
        LogoutTest.reading("alice", now, 36.8);
        LogoutTest.note("alice", now, "aspirin", "headache");
        SettingsFragment settings = settings(main);
        // Clearing asks for confirmation first; the assertions run right after btnRight, with no
        // wait.
        settings.getView().findViewById(R.id.tvClearClear).performClick();
        AccountInfoFragmentTest.dialog(settings, "Message").findViewById(R.id.btnRight).performClick();
        String today = AppUtils.getTodayDate();
        assertEquals(0, UserRepository.INSTANCE.findRecordsOnDate("alice", today, true).size());
        assertEquals(0, UserRepository.INSTANCE.findNotesOnDate("alice", today).size());
    }

    @Test
    public void refusedUploadKeepsTheReadingsToSendAgainAndRefusedDownloadClosesItsProgress() throws Exception {
        SMainActivity main = AppHost.signIn("alice", 1);
        for (int i = 0; i < 3; i++) {
            // Three readings, each one minute older than the one before.
            LogoutTest.reading("alice", new Date(System.currentTimeMillis() - i * 60000L), 36.6);
        }
        UserSettings alice = SessionManager.getInstance().currentUser;
        String token = alice.getToken();
        // The real token is saved so it can be restored later; with the bad token the server
        // refuses the upload with code 1003.
        alice.setToken("expired");
        SettingsFragment settings = settings(main);
        settings.getView().findViewById(R.id.tvCloudUploadStart).performClick();
        // The error arrives asynchronously, so the test waits for the "DefaultMsg" fragment before
        // reading its text.
        AppHost.waitFor(() -> settings.getChildFragmentManager().findFragmentByTag("DefaultMsg") != null);
        assertEquals(main.getString(R.string.error_code_1003), AccountInfoFragmentTest.message(settings, "DefaultMsg"));
        // All three readings stay pending after the refusal.
        assertEquals(3, UserRepository.INSTANCE.findUploadRecords("alice", false).size());

        // Holds the error dialog currently shown, so the wait below can tell when the refused
        // download replaces it with a new dialog.
        Object uploadError = settings.messageDialog;
        settings.getView().findViewById(R.id.tvCloudDownStart).performClick();
        AccountInfoFragmentTest.dialog(settings, "Message").findViewById(R.id.btnRight).performClick();
        AppHost.waitFor(() -> settings.messageDialog != uploadError);
        // The refused download must leave no progress dialog fragment open.
        assertNull(settings.getChildFragmentManager().findFragmentByTag("SProcessBarDialogFragment"));

        // With the saved token restored, the same upload succeeds and the server count reaching 3
        // shows that the kept readings were sent.
        alice.setToken(token);
        settings.getView().findViewById(R.id.tvCloudUploadStart).performClick();
        AppHost.waitFor(() -> serverCount("alice") == 3);
    }
}
