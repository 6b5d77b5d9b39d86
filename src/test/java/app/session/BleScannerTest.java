/*
 * Follows patch broadcasts from the Bluetooth scan into the account's stored readings and from
 * there to the web service. Patch.advertise delivers a scan result to the app's running scans;
 * records() collects both the pending and the uploaded entries of an account. The upload tests let
 * the UploadTask threads finish, then idle the main looper so their answers are applied, and
 * compare the service's count with the local flags. Real sleeps of one second keep consecutive
 * readings on different seconds for the service.
 */
package app.session;

import static org.junit.Assert.assertEquals;

import app.config.AppConfig;
import app.data.account.RecordEntry;
import app.data.account.UserRepository;

import app.json.AppUtils;

import org.json.JSONObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import webservice.WebServiceStub;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class BleScannerTest {

    @After
    public void stop() {
        WebServiceStub.stop();
    }

    static List<RecordEntry> records(String name) {
        // The flag passed to findUploadRecords splits the entries into pending (false) and
        // uploaded (true); adding both lists gives every stored entry.
        List<RecordEntry> all = new ArrayList<>(UserRepository.INSTANCE.findUploadRecords(name, false));
        all.addAll(UserRepository.INSTANCE.findUploadRecords(name, true));
        return all;
    }

    @Test
    public void aBroadcastOfTheBoundPatchIsStoredForTheAccountOncePerTenSeconds() throws Exception {
        Patch.signInWithPatch("alice", 1, "TP3A0000001");
        Patch.advertise(Patch.advertisement("TP3A0000001", false, 3950, 36.52, -80));
        // Sent without advancing the clock, so it falls inside the ten seconds after the first and
        // is dropped.
        Patch.advertise(Patch.advertisement("TP3A0000001", false, 3950, 36.6, -80));
        // A patch with another serial is not the bound one and is not stored.
        Patch.advertise(Patch.advertisement("TP3A0000002", false, 3950, 38.0, -80));
        List<RecordEntry> stored = records("alice");
        assertEquals(1, stored.size());
        // The standard patch sends hundredths, so 36.52 survives exactly.
        assertEquals(36.52, stored.get(0).getTemperature(), 1e-9);
        // 3950 mV is stored as 3.95 V.
        assertEquals(3.95, stored.get(0).getVoltage(), 1e-6);
        assertEquals("TP3A0000001", stored.get(0).getTemppalSn());

        // After ten seconds of looper time the next broadcast is stored again, giving two entries.
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        Patch.advertise(Patch.advertisement("TP3A0000001", false, 3950, 36.7, -80));
        assertEquals(2, records("alice").size());
    }

    /** The readings the web service holds for the account. */
    static int uploaded(String name) throws Exception {
        JSONObject account = Patch.serverLogIn(name);
        // The "count" field of the reply data is the number of readings the service holds for the
        // account.
        return AppUtils.getReplyDataObject(AppUtils.postJson(AppConfig.serverUrl + "/v1/personTemp/all",
                new JSONObject().put("id", account.getString("id")).put("token", account.getString("token")))).getInt("count");
    }

    /** Waits for the uploads under way, then for the app to take their answers. */
    static void uploadsDone() throws InterruptedException {
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            // Only threads of type UploadTask are joined; other threads keep running.
            if (thread instanceof UploadTask) {
                thread.join();
            }
        }
        // The looper is idled after the joins, since the results are only posted once the threads
        // end.
        ShadowLooper.idleMainLooper();
    }

    /** A reading a second of the phone's clock after the last: the service keeps one reading a second. */
    static void laterReading(double celsius) throws InterruptedException {
        // A real sleep, since the timestamps come from the wall clock rather than the looper's.
        Thread.sleep(1000);
        Patch.reading("TP3A0000001", false, 3950, celsius);
    }

    @Test
    public void readingsAreUploadedAndMarkedAndAFailedBatchIsSentAgain() throws Exception {
        Patch.signInWithPatch("alice", 1, "TP3A0000001");
        String server = AppConfig.serverUrl;
        // Port 1 on localhost refuses the connection, so the first upload fails.
        AppConfig.serverUrl = "http://localhost:1";
        Patch.reading("TP3A0000001", false, 3950, 36.5);
        uploadsDone();
        AppConfig.serverUrl = server;
        // The failed reading remains pending rather than being marked uploaded.
        assertEquals(1, UserRepository.INSTANCE.findUploadRecords("alice", false).size());

        // the failed batch waits for an answer two readings long, then the next reading sends all
        laterReading(36.6);
        laterReading(36.7);
        uploadsDone();
        // Nothing has reached the service after the two readings that follow the failure.
        assertEquals(0, uploaded("alice"));
        laterReading(36.8);
        uploadsDone();
        // The next reading sends the whole backlog: the failed 36.5 plus 36.6, 36.7 and 36.8 make
        // 4.
        assertEquals(4, uploaded("alice"));
        assertEquals(0, UserRepository.INSTANCE.findUploadRecords("alice", false).size());
        assertEquals(4, UserRepository.INSTANCE.findUploadRecords("alice", true).size());
    }

    @Test
    public void atMostFiftyReadingsGoInOneUpload() throws Exception {
        Patch.signInWithPatch("alice", 1, "TP3A0000001");
        // 86400000 ms is one day, so the 55 entries lie well before the live reading.
        long dayBefore = System.currentTimeMillis() - 86400000L;
        for (int i = 0; i < 55; i++) {
            RecordEntry entry = new RecordEntry();
            entry.setId("earlier" + i);
            entry.setLoginName("alice");
            entry.setSessionStartTime(new Date(dayBefore));
            // Entries are spaced 10000 ms apart so none of them share a second.
            entry.applyDate(new Date(dayBefore + i * 10000L));
            entry.setTemperature(36.5);
            UserRepository.INSTANCE.addRecords(entry);
        }
        Patch.reading("TP3A0000001", false, 3950, 36.5);
        uploadsDone();
        // 55 old entries plus the live reading make 56 pending; one upload takes 50 and leaves 6.
        assertEquals(50, uploaded("alice"));
        assertEquals(6, UserRepository.INSTANCE.findUploadRecords("alice", false).size());
        laterReading(36.6);
        uploadsDone();
        // The next reading sends the 6 left plus itself, so the service ends with 50 + 7 = 57.
        assertEquals(57, uploaded("alice"));
    }
}
