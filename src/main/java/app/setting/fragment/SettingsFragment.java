/*
 * Runs the settings screen: it shows the temperature unit, two alert/upload switches and the
 * paired device, and saves each change to UserRepository. Cloud download requests pages from
 * "/v1/personTemp/all", gathers them in downloadedRecords under a progress dialog, and stores them
 * all once the last page arrives. Cloud upload sends batches of up to 400 records to
 * "/v1/personTemp/addMulti", and handleResponse starts the next batch from the index carried in
 * the tag. uploadList, uploadIndex and pendingUploads persist between a request and its response,
 * so each batch must be answered before the next one is built. A unit change is broadcast only
 * when the fragment is hidden.
 */
package app.setting.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.PowerManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.json.AppUtils;
import app.ui.base.MainFragment;
import app.dialog.MessageDialogFragment;
import app.data.account.EntryInsertTransaction;
import app.data.account.PersonRecord;
import app.data.account.RecordEntry;
import app.data.account.UserRepository;
import app.data.model.NotificationRequest;

import com.ixmeria.tpbroadcast.R;
import com.ixmeria.temppal3.ui.oad.SUpdateFwActivity;
import com.suke.widget.SwitchButton;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class SettingsFragment extends MainFragment{

    /**
     * The view fields are bound in onCreateView, so updateUnitButtons, updateSwitches and
     * updateDeviceInfo need the view to exist first.
     */
    public TextView celsiusButton;
    public TextView fahrenheitButton;
    public SwitchButton autoUploadSwitch;
    public SwitchButton connectFailSwitch;
    public ImageView deviceImage;
    public TextView deviceName;

    /**
     * Created only when requestRecords gets "-1". The last page, a failed page and an unreadable
     * page each dismiss it.
     */
    public ProgressDialogFragment downloadProgressDialog;
    /**
     * Collects entries across all download pages. It is replaced on the first page and cleared
     * after the final insert.
     */
    public ArrayList<RecordEntry> downloadedRecords = new ArrayList<>();
    /**
     * null means not loaded yet. It is filled on the first upload tap and kept until every batch
     * has been sent, so records added in the meantime are not seen until it is reset to null.
     */
    public List<RecordEntry> uploadList = null;
    /**
     * The batch in flight. Its entries are flagged as uploaded before sending, then saved on
     * success or unflagged on error.
     */
    public ArrayList<RecordEntry> pendingUploads = new ArrayList<>();
    /**
     * The position in uploadList where the next batch starts. It is updated from the response tag
     * and reset to 0 when the upload completes.
     */
    public int uploadIndex = 0;

    /**
     * Set by either unit button. onHiddenChanged broadcasts "RECEIVER_SETTING" while it is true,
     * then resetFlags clears it.
     */
    public boolean unitChanged = false;
    /**
     * Set when the device screen is opened, so the next onHiddenChanged(false) reloads settings
     * and redraws the device row.
     */
    public boolean tempPalOpened =false;

    /**
     * One listener serves both switches and picks the setting by view id. Whatever the id, it then
     * saves the whole userSettings object and calls resetSession.
     */
    public SwitchButton.OnCheckedChangeListener switchListener = (view, isChecked) -> {
        switch (view.getId()) {
            case R.id.sbAutoUpload:
                userSettings.updateUploadEnabled(isChecked);
                break;
            case R.id.sbConnectFail:
                userSettings.updateConnectFailAlert(isChecked);
                break;
        }
        UserRepository.INSTANCE.insert(userSettings);
        resetSession();
    };

    /**
     * The left button cancels. The right button deletes the user's local records and person data,
     * then starts a fresh download.
     */
    public MessageDialogFragment.ButtonListener cloudDownCallback = new MessageDialogFragment.ButtonListener() {
        @Override
        public void onLeftClick() {}

        @Override
        public void onRightClick() {
            UserRepository.INSTANCE.deleteRecordsByLoginName(userSettings.getUserName());

            UserRepository.INSTANCE.deletePersons(userSettings.getUserName());
            // "-1" marks the first page: requestRecords resets the accumulator and opens the
            // progress dialog only for this value.
            requestRecords("-1");
        }
    };

    /**
     * Same deletion as the download confirm, but nothing is fetched. Instead a toast is shown and
     * the home-refresh broadcast is sent.
     */
    public MessageDialogFragment.ButtonListener clearCallback = new MessageDialogFragment.ButtonListener() {
        @Override
        public void onLeftClick() {}

        @Override
        public void onRightClick() {
            UserRepository.INSTANCE.deleteRecordsByLoginName(userSettings.getUserName());
            UserRepository.INSTANCE.deletePersons(userSettings.getUserName());
            showToast(getString(R.string.setting_clear_finish));
            Intent intent = new Intent("RECEIVER_SETTING_ONLY_HOME");
            context.sendBroadcast(intent);
        }
    };

    /**
     * Only runs once super.handleResponse accepts the response. getString throws when "RtCode" is
     * missing, which sends the response to the catch block and returns false. A missing "status"
     * reads as "", which is not "0000" and so takes the error branch.
     */
    @Override
    public boolean handleResponse(NotificationRequest response) {
        if (!super.handleResponse(response)) {
            return false;
        }

        try {
            JSONObject responseBody = response.data;
            String rtCode = responseBody.getString("RtCode");
            String status = responseBody.optString("status");

            // The download tag is matched exactly, while the upload tag is matched with contains
            // because it ends with a numeric index.
            if (response.tag.equalsIgnoreCase("/v1/personTemp/all")) {
                if (status.equals("0000")) {
                    JSONObject dataObject = AppUtils.getReplyDataObject(responseBody);
                    boolean next = dataObject.optBoolean("next");
                    int iCount = dataObject.optInt("count");
                    JSONArray userdataArray = dataObject.optJSONArray("userdata");
                    handleRecordsPage(next, iCount, userdataArray);

                } else {
                    // A failed page ends the whole download. Entries collected from earlier pages
                    // stay in memory and are never inserted.
                    downloadProgressDialog.dismiss();
                    showErrorCode(status);
                    return false;
                }
            } else if (response.tag.contains("/v1/personTemp/addMulti")) {
                if (status.equals("0000")) {

                    // the request tag carries the index of the next record to upload
                    uploadIndex = Integer.valueOf(response.tag.replace("/v1/personTemp/addMulti", ""));
                    // Saves the batch entries, which uploadRecords has already flagged as
                    // uploaded, and then starts an empty batch.
                    UserRepository.INSTANCE.insertAll(pendingUploads);
                    pendingUploads = new ArrayList<>();

                    // Example: if none of 950 entries is flagged, the tags run 400, 800 and 950.
                    // Once 950 is reached it is not below the size, so the finish toast shows.
                    if (uploadIndex < uploadList.size()) {
                        uploadRecords(uploadIndex);
                    } else {
                        // Dropping the list makes the next upload tap reload it from the
                        // repository.
                        uploadList = null;
                        uploadIndex = 0;
                        showToast(getString(R.string.setting_cloud_upload_finish));

                    }
                } else {
                    // The failed batch is not marked uploaded, so the next tap sends it again from
                    // the same index.
                    for (RecordEntry entry : pendingUploads) {
                        entry.setUploadAws(false);
                    }
                    pendingUploads = new ArrayList<>();
                    showErrorCode(status);
                    return false;
                }
            }

            // Responses for other tags are accepted without further handling.
            return true;
        } catch (Exception e){
            e.printStackTrace();
            app.device.AppUtils.debugLog(String.format(Locale.getDefault(), "%s onDataRecovery error", SettingsFragment.class.getSimpleName()));
            // A download page that cannot be read ends the download, so its progress closes.
            if (downloadProgressDialog != null) {
                downloadProgressDialog.dismiss();
            }
            // The catch also covers exceptions raised inside handleRecordsPage, so a bad page ends
            // the download here.
            return false;
        }
    }

    /**
     * loadSettings runs first because both updates read userSettings.
     */
    @Override
    public void onViewReady() {
        loadSettings();
        updateSwitches();
        updateDeviceInfo();
    }


    /**
     * Clears only unitChanged. tempPalOpened is cleared in onHiddenChanged itself.
     */
    public void resetFlags() {
        unitChanged = false;
    }

    /**
     * pageTime is "-1" for the first page, and after that the "front_timestamp" of the last item
     * on the previous page. It is sent as "index". Every page uses the same tag, so handleResponse
     * handles them all alike.
     */
    public final void requestRecords(String pageTime) {
        if (pageTime.equalsIgnoreCase("-1")) {
            downloadedRecords = new ArrayList<>();
            downloadProgressDialog = new ProgressDialogFragment();
            FragmentManager childFragmentManager = getChildFragmentManager();
            downloadProgressDialog.show(childFragmentManager, "SProcessBarDialogFragment");
        }

        String url = buildUrl("/v1/personTemp/all");
        String userId = userSettings.getUserId();
        String token = userSettings.getToken();

        JSONObject body = new JSONObject();
        try {
            // "id" carries the user id and "token" carries the value returned by
            // getToken().
            body.put("id", userId);
            body.put("index", pageTime);
            body.put("token", token);
        } catch (Exception e){
            e.printStackTrace();
        }

        sendRequest("/v1/personTemp/all", url, body, false);
    }

    /**
     * The selected unit gets the solid background with the contrasting text color, and the other
     * unit gets the hollow background with yellow text.
     */
    public final void updateUnitButtons(boolean isCelsius) {
        if (isCelsius) {
            celsiusButton.setBackground(app.device.AppUtils.getDrawable(context, R.drawable.round_solid_bright_y_30));
            celsiusButton.setTextColor(app.device.AppUtils.getColor(context, R.color.color_ffffff_to_1c1c1e));

            fahrenheitButton.setBackground(app.device.AppUtils.getDrawable(context, R.drawable.round_hollow_bright_y_30));
            fahrenheitButton.setTextColor(app.device.AppUtils.getColor(context, R.color.bright_yellow));

        } else {
            celsiusButton.setBackground(app.device.AppUtils.getDrawable(context, R.drawable.round_hollow_bright_y_30));
            celsiusButton.setTextColor(app.device.AppUtils.getColor(context, R.color.bright_yellow));

            fahrenheitButton.setBackground(app.device.AppUtils.getDrawable(context, R.drawable.round_solid_bright_y_30));
            fahrenheitButton.setTextColor(app.device.AppUtils.getColor(context, R.color.color_ffffff_to_1c1c1e));
        }
    }

    /**
     * Turns each item in userdata into a RecordEntry. The alert flags come from the current user
     * settings, not from the server. Then it either asks for the next page or finishes the
     * download.
     */
    public final void handleRecordsPage(boolean next, int iCount, JSONArray userdata){
        for (int i = 0; i < userdata.length(); i++) {
            RecordEntry entry = new RecordEntry();

            JSONObject contentObject = userdata.optJSONObject(i);
            entry.id = AppUtils.getJsonString(contentObject, "id");
            entry.loginName = userSettings.getUserName();
            entry.applyDate(AppUtils.parseTimestamp(contentObject.optString("front_timestamp")));
            entry.sessionStartTime = AppUtils.parseTimestamp(contentObject.optString("create_timestamp"));
            // optDouble returns NaN when a field is missing, so absent values are stored as NaN
            // rather than 0.
            entry.temperature = contentObject.optDouble("temperature");
            entry.highTempInCentigrade = contentObject.optDouble("high_temperature");
            entry.lowTempInCentigrade = contentObject.optDouble("low_temperature");
            entry.highTempAlertEnable = userSettings.isHighAlert();
            entry.lowTempAlertEnable = userSettings.isLowAlert();
            entry.voltage = contentObject.optDouble("voltage");
            entry.latitude = contentObject.optDouble("location_lat");
            entry.longitude = contentObject.optDouble("location_lon");
            entry.temppalSn = AppUtils.getJsonString(contentObject, "device_id");

            // Downloaded entries are marked as both fetched from the cloud and already uploaded.
            entry.downloadFromAws = true;
            entry.uploaded = true;

            // Note and medicine data go into a separate PersonRecord, saved right away in its own
            // transaction. Person data therefore survives even if later pages fail and their
            // entries are never inserted.
            try {
                String other = AppUtils.getJsonString(contentObject, "other");
                if (!TextUtils.isEmpty(other)) {
                    PersonRecord data = new PersonRecord();
                    data.id = UserRepository.INSTANCE.nextId();
                    data.loginName = userSettings.getUserName();
                    data.fillDateParts(entry.recordTime);

                    // "other" is a JSON array of typed items. Type "0"/"note" fills note and
                    // "1"/"medicine" fills medicineName. A later item of the same type overwrites
                    // an earlier one.
                    JSONArray otherJson = new JSONArray(other);
                    for (int a = 0; a < otherJson.length(); a ++) {
                        JSONObject objOther = otherJson.optJSONObject(a);
                        String type = objOther.optString("type");
                        // Both item types read their text from the "note" key.
                        String typeContent = objOther.optString("note");

                        if (type.equalsIgnoreCase("0") || type.equalsIgnoreCase("note")) {
                            data.note = typeContent;
                        }
                        if (type.equalsIgnoreCase("1") || type.equalsIgnoreCase("medicine")) {
                            data.medicineName = typeContent;
                        }
                    }
                    UserRepository repository = UserRepository.INSTANCE;
                    repository.realm.executeTransaction(new EntryInsertTransaction(repository, data));
                }
            } catch (Exception e) {
                //Not a valid JSON
                e.printStackTrace();
            }

            // The entry is kept even when "other" cannot be parsed.
            downloadedRecords.add(entry);
        }
        app.device.AppUtils.debugLog("iTotalCount == " + iCount + "   size == " + downloadedRecords.size());


        // Shows percent done. Example: 250 of iCount 1000 gives 25. A count of 0 shows 100, which
        // avoids dividing by zero.
        downloadProgressDialog.progressBar.setProgress(iCount > 0 ? downloadedRecords.size() * 100 / iCount : 100);
        // Paging goes on only when the server sets next and has reported more records than have
        // been collected. If either condition fails, the download finishes.
        if (next && iCount > downloadedRecords.size()) {
            JSONObject contentObject = userdata.optJSONObject(userdata.length() - 1);
            String indexString = contentObject.optString("front_timestamp");
            requestRecords(indexString);
        } else {
            // All pages are saved in one insert at the end, followed by the home-refresh
            // broadcast.
            UserRepository.INSTANCE.insertAll(downloadedRecords);
            showToast(getString(R.string.setting_cloud_down_finish));
            downloadProgressDialog.dismiss();
            downloadedRecords.clear();
            Intent intent = new Intent("RECEIVER_SETTING_ONLY_HOME");
            context.sendBroadcast(intent);
        }
    }

    /**
     * Scans uploadList from index, skips entries already flagged and collects up to 400 into
     * pendingUploads, then sends them as one request.
     */
    public final void uploadRecords(int index) {
        int total = uploadList.size();
        for (int a = index; a < total; a ++) {
            RecordEntry entry = uploadList.get(a);
            if (!entry.isUploadAws()) {
                // The flag is set before sending so the saved batch carries it on success.
                // handleResponse reverts it on failure.
                entry.setUploadAws(true);
                pendingUploads.add(entry);
                if (pendingUploads.size() == 400) {
                    break;
                }
            }
        }

        // The request tag carries the index where the next batch starts. handleResponse parses it
        // back from the response tag, while the URL uses the bare path. Example: index 0 with
        // 400 records gathered gives "/v1/personTemp/addMulti400".
        String tag = "/v1/personTemp/addMulti" + (index + pendingUploads.size());
        String url = buildUrl("/v1/personTemp/addMulti");

        String userId = userSettings.getUserId();
        String token = userSettings.getToken();

        JSONObject body = new JSONObject();
        try {
            JSONArray tempJson = new JSONArray();
            for (int q = 0; q < pendingUploads.size(); q ++) {
                RecordEntry entry = pendingUploads.get(q);

                JSONObject tempInfo = new JSONObject();
                // Values are sent with a fixed "°C" unit and the centigrade thresholds, whatever
                // tempUnit is set to. frequency is always 10 and other is always empty.
                tempInfo.put("temperature", entry.getTemperature());
                tempInfo.put("high_temperature", entry.getHighTempInCentigrade());
                tempInfo.put("low_temperature", entry.getLowTempInCentigrade());
                tempInfo.put("unit", "\u00b0C");
                // Times are formatted by AppUtils.toTimestampString, and connect_status becomes
                // "1" or "0".
                tempInfo.put("front_timestamp", AppUtils.toTimestampString(entry.getRecordTime()));
                tempInfo.put("create_timestamp", AppUtils.toTimestampString(entry.getSessionStartTime()));
                tempInfo.put("connect_status", entry.isConnect() ? "1" : "0");
                tempInfo.put("location_lat", entry.getLocationLatitude());
                tempInfo.put("location_lon", entry.getLocationLongitude());
                tempInfo.put("frequency", 10);
                tempInfo.put("voltage", entry.getVoltage());
                tempInfo.put("device_id", entry.getTemppalSn());
                tempInfo.put("other", "");
                tempJson.put(tempInfo);
            }
            body.put("id", userId);
            body.put("token", token);
            body.put("temp", tempJson);
        } catch (Exception e){
            e.printStackTrace();
        }

        sendRequest(tag, url, body, false);
    }

    /**
     * Only device types 1 and 2 are handled. Any other value leaves the image and name as they
     * were.
     */
    public final void updateDeviceInfo() {
        // raw drawable resource ids of the device images
        if (userSettings.getDeviceType() == 1) {
            deviceImage.setImageResource(2131230958);
            deviceName.setText(getString(R.string.service_title));
        } else if (userSettings.getDeviceType() == 2) {
            deviceImage.setImageResource(2131230930);
            deviceName.setText(getString(R.string.temp_device_lite_long));
        }
    }

    /**
     * A tempUnit of 0 means Celsius and any other value means Fahrenheit, matching the 0 and 1
     * written by the unit buttons.
     */
    public final void updateSwitches() {
        if (userSettings.getTempUnit() == 0) {
            updateUnitButtons(true);
        } else {
            updateUnitButtons(false);
        }

        if (userSettings.isUploadEnabled()) {
            autoUploadSwitch.setChecked(true);
        } else {
            autoUploadSwitch.setChecked(false);
        }

        if (userSettings.isConnectFailAlert()) {
            connectFailSwitch.setChecked(true);
        } else {
            connectFailSwitch.setChecked(false);
        }
    }

    /**
     * Dispatches by view id. Ids not listed here go to MainFragment.onClick.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rlTempPal:
                tempPalOpened = true;
                Fragment tempDeviceFragment = new TempDeviceFragment();
                tempDeviceFragment.setArguments(new Bundle());
                navigator.start(tempDeviceFragment);
                break;
            case R.id.rlBellTemp:
                BellTempFragment fragment = BellTempFragment.newInstance();
                navigator.start(fragment);
                break;
            case R.id.rlBellType:
                Fragment typeFragment = new BellTypeFragment();
                typeFragment.setArguments(new Bundle());
                navigator.start(typeFragment);
                break;
            // The unit is saved at once, but listeners only hear about it when the fragment is
            // hidden.
            case R.id.tvTempUnitC:
                updateUnitButtons(true);
                unitChanged = true;
                userSettings.setTempUnit(0);
                UserRepository.INSTANCE.insert(userSettings);
                break;
            case R.id.tvTempUnitF:
                updateUnitButtons(false);
                unitChanged = true;
                userSettings.setTempUnit(1);
                UserRepository.INSTANCE.insert(userSettings);
                break;
            case R.id.tvCloudDownStart:
                getMainActivity();
                MessageDialogFragment message = AppUtils.newTwoButtonDialog(getString(R.string.setting_cloud_down_msg),
                        getString(R.string.dialog_cancel), getString(R.string.dialog_enter), cloudDownCallback);
                showDialog(message);
                break;
            case R.id.tvCloudUploadStart:
                // The list is loaded once. Later taps resume from uploadIndex, so after a failed
                // batch the same entries are sent again.
                if (uploadList == null) {
                    uploadList = UserRepository.INSTANCE.findUploadRecords(userSettings.getUserName(), false);
                }

                // An empty list shows the finish toast without sending anything.
                if(uploadList.size() == 0){
                    showToast(getString(R.string.setting_cloud_upload_finish));
                } else {
                    uploadRecords(uploadIndex);
                }
                break;
            case R.id.tvClearClear:
                getMainActivity();
                MessageDialogFragment msg = AppUtils.newTwoButtonDialog(getString(R.string.setting_clear_msg),
                        getString(R.string.dialog_cancel), getString(R.string.dialog_enter), clearCallback);
                showDialog(msg);
                break;
            case R.id.rlOptimal:
                try {
                    // Opens the system prompt to exempt this package from battery optimization.
                    // Any exception, such as no activity handling the intent, is only logged.
                    Intent intent = new Intent(android.provider.Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
                    intent.setData(Uri.parse("package:" + getMainActivity().getPackageName()));
                    startActivity(intent);
                }catch (Exception e){
                    e.printStackTrace();
                }
                break;
            case R.id.rlHint:
                Fragment hintFragment = new HintFragment();
                hintFragment.setArguments(new Bundle());
                navigator.start(hintFragment);
                break;
            case R.id.rlNotice:
                DialogFragment announcement = new AnnouncementDialog();
                FragmentManager childFragmentManager = getChildFragmentManager();
                announcement.show(childFragmentManager, "SAnnouncementDialogFragment");
                break;
            case R.id.rlAbout:
                Fragment aboutFragment = new AboutFragment();
                aboutFragment.setArguments(new Bundle());
                navigator.start(aboutFragment);
                break;
            case R.id.rlOad:
                // Only device type 1 opens firmware update. Other types get a not-supported toast.
                if(userSettings.getDeviceType() == 1) {
                    startActivity(new Intent(getMainActivity(), SUpdateFwActivity.class));
                } else {
                    showToast(getString(R.string.oad_nonconformity));
                }
                break;
            default:
                super.onClick(v);
                break;
        }
    }

    /**
     * Binds the views and points every row at this onClick. The battery row is hidden when the app
     * is already exempt. userSettings may still be null here, in which case onViewReady fills the
     * controls after loadSettings.
     */
    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_settings, null);
        initNavBar(view, false, getString(R.string.setting_title));
        setStatusHeight(view);

        RelativeLayout rlTempPal = view.findViewById(R.id.rlTempPal);
        deviceImage = view.findViewById(R.id.ivTempDeviceImg);
        deviceName = view.findViewById(R.id.tvTempDeviceName);

        RelativeLayout rlBellTemp = view.findViewById(R.id.rlBellTemp);
        RelativeLayout rlBellType = view.findViewById(R.id.rlBellType);

        celsiusButton = view.findViewById(R.id.tvTempUnitC);
        fahrenheitButton = view.findViewById(R.id.tvTempUnitF);

        TextView tvCloudDownStart = view.findViewById(R.id.tvCloudDownStart);
        TextView tvCloudUploadStart = view.findViewById(R.id.tvCloudUploadStart);

        TextView tvClearClear = view.findViewById(R.id.tvClearClear);

        autoUploadSwitch = view.findViewById(R.id.sbAutoUpload);
        connectFailSwitch = view.findViewById(R.id.sbConnectFail);
        autoUploadSwitch.setOnCheckedChangeListener(switchListener);
        connectFailSwitch.setOnCheckedChangeListener(switchListener);

        RelativeLayout rlHint = view.findViewById(R.id.rlHint);
        RelativeLayout rlNotice = view.findViewById(R.id.rlNotice);
        RelativeLayout rlAbout = view.findViewById(R.id.rlAbout);

        RelativeLayout rlOad = view.findViewById(R.id.rlOad);

        rlTempPal.setOnClickListener(this);
        rlBellTemp.setOnClickListener(this);
        rlBellType.setOnClickListener(this);
        celsiusButton.setOnClickListener(this);
        fahrenheitButton.setOnClickListener(this);

        tvCloudDownStart.setOnClickListener(this);
        tvCloudUploadStart.setOnClickListener(this);

        tvClearClear.setOnClickListener(this);

        rlHint.setOnClickListener(this);
        rlNotice.setOnClickListener(this);
        rlAbout.setOnClickListener(this);

        rlOad.setOnClickListener(this);

        RelativeLayout rlOptimal = view.findViewById(R.id.rlOptimal);
        rlOptimal.setOnClickListener(this);
        PowerManager powerManager = (PowerManager) getMainActivity().getSystemService(Context.POWER_SERVICE);
        // A missing PowerManager counts as not exempt, so the row stays visible.
        boolean isIgnoring = powerManager != null && powerManager.isIgnoringBatteryOptimizations(getMainActivity().getPackageName());
        if (!isIgnoring) {
            rlOptimal.setVisibility(View.VISIBLE);
        } else {
            rlOptimal.setVisibility(View.GONE);
        }

        if (userSettings != null) {
            updateSwitches();
            updateDeviceInfo();
        }
        return view;
    }

    /**
     * On hide, a pending unit change is broadcast once and then cleared. On show after the device
     * screen, settings are reloaded and the device row redrawn.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        app.device.AppUtils.debugLog("SSettingsFragment onHiddenChanged = " + hidden);
        if (hidden) {
            if (unitChanged) {
                Intent intent = new Intent("RECEIVER_SETTING");
                context.sendBroadcast(intent);
                resetFlags();
            }
        }
        if (!hidden) {
            if (tempPalOpened) {
                tempPalOpened = false;
                loadSettings();
                updateDeviceInfo();
            }
        }
    }
}
