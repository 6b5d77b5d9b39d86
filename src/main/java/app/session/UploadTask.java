/*
 * Background thread that sends one user's records to the server and hands the reply back to a
 * TemperatureUploader. run() builds the addMulti URL from AppConfig.serverUrl, turns the records
 * into JSON with temperatureArray and posts them with AppUtils.postJson. It wraps the reply in a
 * NotificationRequest and sends it as message 1101 to uploader.uiHandler, whose handleMessage
 * processes the result on its own thread.
 */
package app.session;

import app.config.AppConfig;
import app.data.account.RecordEntry;
import app.data.account.UserSettings;
import app.data.model.NotificationRequest;
import app.json.AppUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Uploads a user's temperature records to the server.
 */
public class UploadTask extends Thread {
    public final TemperatureUploader uploader;
    public final UserSettings user;
    public final ArrayList<RecordEntry> records;

    public UploadTask(TemperatureUploader uploader, UserSettings user, ArrayList<RecordEntry> records){
        this.uploader = uploader;
        this.user = user;
        this.records = records;
    }

    @Override
    public void run() {
        String url = String.format("%s%s",
                AppConfig.serverUrl,
                "/v1/personTemp/addMulti"
        );
        // The post runs on this thread before the message is built; only the finished reply
        // crosses over to the handler.
        uploader.uiHandler.obtainMessage(
                1101,
                new NotificationRequest(
                        user.getUserName(),
                        "",
                        AppUtils.postJson(
                                url,
                                temperatureArray(
                                        user.getUserId(),
                                        user.getToken(),
                                        records)),
                        false
                )).sendToTarget();
    }

    /**
     * Builds {"id": id, "token": token, "temp": [...]} with one object per record. An empty list
     * gives an empty "temp" array.
     */
    private JSONObject temperatureArray(String id, String token, ArrayList<RecordEntry> records) {
        JSONObject request = new JSONObject();
        // Any exception while building is caught and printed, and the request is returned as built
        // so far, possibly without id, token or temp.
        try {
            JSONArray array = new JSONArray();
            for(int i = 0; i< records.size(); i++) {
                RecordEntry entry = records.get(i);
                JSONObject json = new JSONObject();
                // Each record becomes one object, so two records give a temp array of two. unit,
                // frequency and other are fixed strings, and connect_status is 1 or 0 from
                // isConnect().
                json.put("temperature", entry.getTemperature());
                json.put("high_temperature", entry.getHighTempInCentigrade());
                json.put("low_temperature", entry.getLowTempInCentigrade());
                json.put("unit", "\u00b0C");
                json.put("front_timestamp", AppUtils.toTimestampString(entry.getRecordTime()));
                json.put("create_timestamp", AppUtils.toTimestampString(entry.getSessionStartTime()));
                json.put("connect_status", entry.isConnect() ? "1" : "0");
                json.put("location_lat", entry.getLocationLatitude());
                json.put("location_lon", entry.getLocationLongitude());
                json.put("frequency", "10sec");
                json.put("voltage", entry.getVoltage());
                json.put("device_id", entry.getTemppalSn());
                json.put("other", "");
                array.put(json);
            }
            request.put("id", id);
            request.put("token", token);
            request.put("temp", array);
        }
        catch(Exception e) {
            e.printStackTrace();
        }
        return request;
    }
}
