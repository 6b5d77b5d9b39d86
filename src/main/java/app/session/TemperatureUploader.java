/*
 * Handles the results of background uploads on a Handler. UploadTask threads post their server
 * reply as message 1101, and handleMessage checks the reply codes. On success it stores that
 * upload's pending records through UserRepository.INSTANCE.insertAll and resets the tag's list.
 * The pendingRecords map is shared between whoever queues records and this handler.
 */
package app.session;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

import app.data.account.RecordEntry;
import app.data.account.UserRepository;
import app.data.account.UserSettings;
import app.device.AppUtils;
import app.data.model.NotificationRequest;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;


public class TemperatureUploader {
    public static TemperatureUploader instance = null;
    public List<UserSettings> users =new ArrayList<>();
    /**
     * Keyed by request.tag. After a successful upload and local insert, the entry is replaced
     * with an empty list.
     */
    public LinkedHashMap<String, ArrayList<RecordEntry>> pendingRecords = new LinkedHashMap<>();
    public LinkedHashMap<String, Integer> retryCounts = new LinkedHashMap<>();

    public static TemperatureUploader getInstance() {
        if (instance == null) { instance = new TemperatureUploader(); }
        return instance;
    }

    public TemperatureUploader() {
    }

    /**
     * new Handler() binds to the Looper of the thread that creates this object, so the message
     * handling and the Realm write below run on that thread.
     */
    @SuppressLint("HandlerLeak")
    public Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // result of an UploadTask
                case 1101:
                    // Results are dropped while no user is current.
                    if (SessionManager.getInstance().currentUser == null) break;
                    {
                        NotificationRequest request = (NotificationRequest) msg.obj;
                        if (request.data != null) {
                            try {
                                // getString throws when RtCode is absent; that lands in the outer
                                // catch, which logs the onDataRecovery message.
                                String rtCode = request.data.getString("RtCode");
                                // Codes 8999, 8997 and 8998 end handling silently, with nothing
                                // logged or stored.
                                if (rtCode.compareToIgnoreCase("8999") == 0 ||
                                        rtCode.compareToIgnoreCase("8997") == 0 ||
                                        rtCode.compareToIgnoreCase("8998") == 0
                                ) break;
                                // Any other code except 0000 is logged as an error, and the
                                // pending records stay in the map for this tag.
                                if (request.data.optString("RtCode").compareToIgnoreCase("0000") != 0) {
                                    AppUtils.debugLog("callPersonTempAddArray error");
                                    break;
                                }
                                try {
                                    String rtStat = request.data.optString("status");
                                    app.json.AppUtils.getReplyDataObject(request.data);
                                    // A missing status gives an empty string from optString, so
                                    // nothing is inserted. When the tag has no pending list, get
                                    // returns null and insertAll does nothing, but the tag is
                                    // still given an empty list.
                                    if (rtStat.equals("0000")) {
                                        ArrayList<RecordEntry> records = pendingRecords.get(request.tag);
                                        UserRepository.INSTANCE.insertAll(records);
                                        pendingRecords.put(request.tag, new ArrayList<RecordEntry>());
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    AppUtils.debugLog("callPersonTempAddArray error");
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                AppUtils.debugLog(
                                        String.format(
                                                Locale.getDefault(), "%s onDataRecovery error",
                                                TemperatureUploader.class.getSimpleName()));
                            }
                        }
                    }
                break;
            }
        }
    };
}
