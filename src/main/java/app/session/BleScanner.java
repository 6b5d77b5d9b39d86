package app.session;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.IBinder;
import android.os.ParcelUuid;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.ixmeria.temppal3.service.SForegroundService;
import com.ixmeria.tpbroadcast.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import org.json.JSONObject;

import app.data.account.RecordEntry;
import app.data.account.UserRepository;
import app.data.account.UserSettings;
import app.data.model.AlarmLimits;
import app.presenter.ScanPresenter;
import app.dialog.BellDialogFragment;
import app.device.AppUtils;
import app.device.TempPalParser;

/**
 * Orchestrates BLE scanning for the TempPal broadcast sensors: starts/stops
 * scans on a rotating cycle, correlates advertisements with known sensor
 * devices, packages readings into {@link RecordEntry}s, fans them out to
 * uploads and notifications, and surfaces results to a {@link ScanListener}.
 */
public class BleScanner {
    /**
     * Context passed in at construction; it is also used to bind the service and start scans, and
     * it is kept for the scanner's lifetime.
     */
    public final Context context;

    public BluetoothAdapter adapter;

    public CountDownTimer scanTimer;
    public CountDownTimer retryTimer;
    public CountDownTimer pauseTimer;
    public ScanListener listener = null;
    public ScanPresenter presenter;

    /**
     * Mirrors whether startScan was last requested. The cycle timers read it to decide whether to
     * restart the scan.
     */
    public boolean scanning = false;
    /**
     * When set, the next advertisement close enough and of targetType is reported through onMatch
     * and is not recorded as a reading.
     */
    public boolean awaitingMatch = false;
    public String targetUserName = null;
    public int targetType = -1;

    /**
     * Sensors loaded from the repository. While this list is empty, every advertisement is
     * ignored.
     */
    public List<UserSettings> sensors = new ArrayList<>();
    /**
     * One entry per known sensor, matched on userName ignoring case. refreshSensors only adds
     * entries and never removes them.
     */
    public List<DeviceEntry> deviceEntries = new ArrayList<>();
    public BluetoothLeScanner leScanner;
    public List<ScanFilter> scanFilters;
    public ScanSettings scanSettings;
    /**
     * False during the pause phase and true during the scan phase of the rotating cycle.
     */
    public boolean active = true;

    private BroadcastReceiver locationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (android.location.LocationManager.MODE_CHANGED_ACTION.equals(intent.getAction()))
                if (locationManager.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER)) {

                }
        }
    };

    public LocationManager locationManager;
    /**
     * Stays null until a last-known fix or an update arrives. Records then carry no coordinates.
     */
    public Location lastLocation = null;
    public LocationListener locationListener = new LocationListener() {
        public void onLocationChanged(Location location) {
            lastLocation = location;
        }

        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        public void onProviderEnabled(String provider) {
        }

        public void onProviderDisabled(String provider) {
        }
    };

    public class ServiceLink implements ServiceConnection {
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            SForegroundService.LocalBinder localBinder = (SForegroundService.LocalBinder) service;
            // Fills the service field once the bind completes. It is null before that and after a
            // disconnect.
            BleScanner.this.service = localBinder.getService();
        }

        @Override
        public void onServiceDisconnected(ComponentName arg0) {
            service = null;
        }
    }

    public SForegroundService service;

    public ServiceLink serviceLink = new ServiceLink();

    /**
     * Binds the foreground service, enables Bluetooth and starts scanning right away. Without BLE
     * support or an adapter, only a toast is shown and no timers start.
     */
    public BleScanner(Context context) {
        // Try to bind the associated service
        context.bindService(new Intent(context, SForegroundService.class), serviceLink, Context.BIND_AUTO_CREATE);
        this.context = context;
        // Use this check to determine whether BLE is supported on the device.  Then you can
        // selectively disable BLE-related features.
        if (!this.context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            Toast.makeText(context, R.string.error_bluetooth_not_supported, Toast.LENGTH_SHORT).show();
        } else {
            // Initializes a Bluetooth adapter.  For API level 18 and above, get a reference to
            // BluetoothAdapter through BluetoothManager.
            final BluetoothManager bluetoothManager =
                    (BluetoothManager) this.context.getSystemService(Context.BLUETOOTH_SERVICE);
            adapter = bluetoothManager.getAdapter();
            // Checks if Bluetooth is supported on the device.
            if (adapter == null) {
                Toast.makeText(context, R.string.error_bluetooth_not_supported, Toast.LENGTH_SHORT).show();
            } else {
                // Turn Bluetooth on, then begin
                adapter.enable();

                // Look for temp sensor devices
                scanFilters = new ArrayList<>();
                ScanFilter scanFilter = new ScanFilter.Builder()
                        .setServiceUuid(ParcelUuid.fromString("0000c050-0000-1000-8000-00805f9b34fb"))
                        .build();
                scanFilters.add(scanFilter);

                // getBluetoothLeScanner returns null while the adapter is still off; setScanning
                // then asks again.
                leScanner = adapter.getBluetoothLeScanner();
                scanSettings = new ScanSettings.Builder()
                        .setScanMode(ScanSettings.SCAN_MODE_BALANCED)
                        .build();

                // Establish scan timeout event
                setScanning(true);

                // The scan phase lasts 60 s. ScanCycleTimer then hands over to a 60 s PauseTimer,
                // so the cycle repeats every 120 s.
                scanTimer = new ScanCycleTimer(this, 60000, 60000).start();
                // Fires every 10 s and restarts itself. Each firing ages every entry's missedCount
                // by one.
                retryTimer = new RetryTimer(this, 10000, 10000).start();

                // Location is only requested when fine-location permission is granted. Updates
                // arrive at most every 60 s or 5 m. The starting fix comes from GPS, or from the
                // network provider when GPS is off.
                if (ContextCompat.checkSelfPermission(this.context, android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    locationManager = (LocationManager) this.context.getSystemService(Context.LOCATION_SERVICE);
                    locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 60000, 5, locationListener);
                    if(locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)){
                        lastLocation = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                    } else if(locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)){
                        lastLocation = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                    }
                }
            }
        }
    }

    public final boolean hasCallback() {
        return presenter != null;
    }

    /**
     * Returns the reading of the first entry whose userName matches, ignoring case. Returns null
     * when nothing matches or the entry has no reading yet.
     */
    public AlarmLimits getReadingByUserName(String userName) {
        for (int i = 0; i < deviceEntries.size(); i++) {
            if (deviceEntries.get(i).userName.equalsIgnoreCase(userName)) {
                return deviceEntries.get(i).lastReading;
            }
        }

        return null;
    }

    /**
     * The presenter receives the old reading before it is cleared, so it can still see the values
     * it is dropping.
     */
    public void clearReading(String userName) {
        for (int i = 0; i < deviceEntries.size(); i++) {
            DeviceEntry entry = deviceEntries.get(i);

            if (entry.userName.equalsIgnoreCase(userName)) {
                if (hasCallback()) {
                    presenter.onReadingCleared(entry.lastReading);
                }

                entry.lastReading = null;
            }
        }
    }

    /**
     * scanning is set before startScan and cleared again if the call throws, so the scan timers
     * try again; only a toast is shown.
     */
    public final void setScanning(boolean start) {
        // Starts or stops the BLE scan
        if (leScanner == null) leScanner = adapter.getBluetoothLeScanner();
        if (start) {
            scanning = true;
            try {
                leScanner.startScan(scanFilters, scanSettings, scanCallback);
            } catch (Exception e) {
                scanning = false;
                if (leScanner == null)
                    Toast.makeText(this.context, "m_leScanner null", Toast.LENGTH_SHORT).show();
                else if (scanSettings == null) {
                    Toast.makeText(this.context, "m_scanSettings null", Toast.LENGTH_SHORT).show();
                } else if (scanCallback == null) {
                    Toast.makeText(this.context, "m_scanCallback null", Toast.LENGTH_SHORT).show();
                }
            }
        } else {
            scanning = false;
            if (leScanner != null) leScanner.stopScan(scanCallback);
        }
    }

    /**
     * lastReading is reused across advertisements, so its startDate stays at the first reading of
     * the session. missedCount is reset on every accepted advertisement.
     */
    public class DeviceEntry {
        //======= Each device we encounter will get added to the master list
        public String userName;
        public String serialNumber;
        public CountDownTimer readyTimer;
        public UserSettings sensor = null;
        public AlarmLimits lastReading;
        public int missedCount = 0;
        /* Rather than blindly accepting the broadcast advertisements for processing, give
         * them a 'ready' flag that we raise on each cycle to prevent overlap */
        public boolean ready = true;

        public DeviceEntry(String userName) {
            this.userName = userName;
            readyTimer = new DeviceTimer(this, 10000, 10000, BleScanner.this).start();
        }
    }

    /**
     * Existing entries keep their timers and readings. Only the sensor object and serial number
     * are refreshed from the database.
     */
    public void refreshSensors() {
        //========== Get all sensors from db.  Create DeviceEntry's for sensors we haven't encountered yet
        sensors = UserRepository.INSTANCE.listUsers();
        for (int i = 0; i < sensors.size(); i++) {
            UserSettings sensor = sensors.get(i);
            DeviceEntry entry = null;
            for (int j = 0; j < deviceEntries.size(); j++) {
                if (deviceEntries.get(j).userName.equalsIgnoreCase(sensor.getUserName())) {
                    entry = deviceEntries.get(j);
                }
            }

            if (entry == null) {
                // A new entry starts its own 10 s DeviceTimer at once.
                entry = new DeviceEntry(sensor.getUserName());
                deviceEntries.add(entry);
            }

            entry.sensor = sensor;
            entry.serialNumber = sensor.getDeviceSn();
        }
    }

    // Scan callback invoked when a device is encountered
    public ScanCallback scanCallback = new ScanCallback() {
        @Override
        public void onBatchScanResults(List<ScanResult> results) {
            super.onBatchScanResults(results);
            for (ScanResult sc : results) {
                AppUtils.debugLog("ScanResult - Results " + sc.toString());
            }
        }

        @Override
        public void onScanFailed(int errorCode) {
            super.onScanFailed(errorCode);
            AppUtils.debugLog("Scan Failed  Error Code: " + errorCode);
        }

        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            super.onScanResult(callbackType, result);
            AppUtils.debugLog("m_scanCallback = " + result);
            if (result == null) {

                return;
            }
            final ScanRecord scanRecord = result.getScanRecord();
            // Advertisements without a device name are dropped before parsing.
            if (scanRecord != null && scanRecord.getDeviceName() != null) {
                // ======================== No sensors loaded yet; ignore the advertisement
                if (sensors.size() == 0) {
                    return;
                }

                JSONObject advertData = TempPalParser.parseAdvertisement(result.getDevice(), scanRecord.getBytes(), result.getRssi());
                if (advertData == null || advertData.length() == 0)
                    return;
                String serialNumber = advertData.optString("KEY_TEMP_PAL_SN");
                int type = advertData.optInt("KEY_TEMP_PAL_TYPE");
                //================ Notify that we found a temp sensor
                if (hasCallback()) {
                    presenter.onDeviceFound();
                }
                if (listener != null) {
                    //========= 'OnReading' callback is a raw data sent so the activity can decide what to do with it
                    listener.onReading(serialNumber, result.getRssi());
                }

                //============================= Check for a temp sensor we're trying to pair
                if (awaitingMatch) {
                    // Pairing needs a strong signal, RSSI above -55 dBm (for example, -50 passes
                    // and -60 does not), and a type equal to targetType.
                    if (result.getRssi() > -55 && targetType == type) {
                        listener.onMatch(targetUserName, serialNumber);
                        targetUserName = "";
                        awaitingMatch = false;
                        return;
                    }
                }

                DeviceEntry deviceEntry = null;
                // Matches on the serial number from the advertisement, not the MAC address. If
                // several entries share a serial, the last one wins.
                for (int i = 0; i < deviceEntries.size(); i++) {
                    DeviceEntry entry = deviceEntries.get(i);
                    boolean matched = !TextUtils.isEmpty(entry.serialNumber) && entry.serialNumber.equals(serialNumber);
                    if (matched) {
                        deviceEntry = deviceEntries.get(i);
                    }
                }

                //================  Unrecognized temp sensor recording
                if (deviceEntry == null) {
                    return;
                }

                if (!deviceEntry.ready) return;

                //=========  Ignore further advertisements until the device timer re-arms the entry
                deviceEntry.ready = false;
                deviceEntry.missedCount = 0;
                AlarmLimits limits = deviceEntry.lastReading;

                if (limits == null) {


                    limits = new AlarmLimits();
                    limits.startDate = new Date();
                    deviceEntry.lastReading = limits;
                    limits.userName = deviceEntry.sensor.getUserName();
                    limits.displayName = deviceEntry.sensor.getName();

                    if (hasCallback()) {
                        presenter.onLimitsCreated(limits);
                    }
                }


                // The advertised temperature and voltage; parseDouble throws if either key is
                // absent.
                limits.temperature = Double.parseDouble(advertData.optString("KEY_TEMP_PAL_TEMP"));
                Date now = new Date();
                limits.endDate = now;

                limits.voltage = Double.parseDouble(advertData.optString("KEY_TEMP_PAL_VOL"));

                //==================== Updates the datastores
                limits.userName = deviceEntry.sensor.getUserName();
                deviceEntry.lastReading = limits;

                if (hasCallback()) {
                    presenter.onLimitsUpdated(limits);
                    presenter.onLimitsSaved(limits);
                }


                // Also saves the record and runs the upload and alarm pass for every uploader
                // user.
                RecordEntry record = customRecordForTemperatureUpload(deviceEntry.sensor, limits, advertData);

                //============== Notify foreground caller of updated reading
                if (hasCallback()) {
                    presenter.onRecordAdded(record);
                }
            }
        }
    };

    /**
     * The returned record is already saved through UserRepository. It carries the user's alarm
     * limits and switches as they are now.
     */
    private RecordEntry customRecordForTemperatureUpload(UserSettings user, AlarmLimits mRecord, JSONObject record) {

        RecordEntry realmRecord = new RecordEntry();


        // A random UUID gives each record a distinct id even when two readings share a
        // timestamp.
        realmRecord.setId(UUID.randomUUID().toString());
        realmRecord.setSessionStartTime(mRecord.startDate);
        realmRecord.applyDate(new Date());

        realmRecord.setTemperature(Double.parseDouble(record.optString("KEY_TEMP_PAL_TEMP")));
        realmRecord.setVoltage(Double.parseDouble(record.optString("KEY_TEMP_PAL_VOL")));

        realmRecord.highTempInCentigrade = user.getHighAlarmTemp();
        realmRecord.setHighTempAlertEnable(user.isHighAlert());
        realmRecord.setLowTempInCentigrade(user.getLowAlarmTemp());
        realmRecord.setLowTempAlertEnable(user.isLowAlert());
        if (lastLocation != null) {
            realmRecord.setLocationLatitude(lastLocation.getLatitude());
            realmRecord.setLocationLongitude(lastLocation.getLongitude());
        }

        // loginName holds the sensor user name. The alarm checks below compare it to decide which
        // sensor this reading belongs to.
        realmRecord.setLoginName(user.getUserName());
        realmRecord.setConnect(true);
        realmRecord.setTemppalSn(record.optString("KEY_TEMP_PAL_SN"));
        realmRecord.setDeviceType(record.optInt("KEY_TEMP_PAL_TYPE"));

        // Saved before the upload pass, so the new record can be part of this round's batch.
        UserRepository.INSTANCE.addRecords(realmRecord);

        AppUtils.debugLog("realmTemperature = " + realmRecord.getTemperature());

        // For each sensor: upload pending records, then raise temperature and battery alarms
        TemperatureUploader uploader = TemperatureUploader.getInstance();
        for (UserSettings sensor : uploader.users) {
            // Pending count rule: the first time a batch is still pending, the count goes 0→1 and
            // the batch is kept. The second time, 1→2, and the batch is discarded, so the next
            // reading builds a new one.
            if (uploader.pendingRecords.get(sensor.getUserName()) != null && uploader.pendingRecords.get(sensor.getUserName()).size() != 0) {
                // An upload is still pending; drop it after a second attempt
                int attempts = uploader.retryCounts.get(sensor.getUserName()).intValue() + 1;
                uploader.retryCounts.put(sensor.getUserName(), attempts);
                if (attempts > 1) {
                    uploader.pendingRecords.put(sensor.getUserName(), new ArrayList<>());
                }
            } else {
                ArrayList<RecordEntry> records = new ArrayList<>();
                records.addAll(UserRepository.INSTANCE.findUploadRecords(sensor.getUserName(), false));
                if (records.size() != 0 && sensor.isUploadEnabled()) {
                    // Upload at most 50 records per batch
                    ArrayList<RecordEntry> batch = new ArrayList<>();
                    for (int i = 0; i < records.size(); i++) {
                        RecordEntry entry = records.get(i);
                        // Records already marked uploading are skipped. Marking happens before the
                        // thread starts, so overlapping passes do not send the same record twice.
                        if (!entry.isUploadAws()) {
                            entry.setUploadAws(true);
                            batch.add(entry);
                            if (batch.size() == 50) {
                                break;
                            }
                        }
                    }
                    uploader.pendingRecords.put(sensor.getUserName(), batch);
                    uploader.retryCounts.put(sensor.getUserName(), 0);
                    new UploadTask(uploader, sensor, batch).start();
                }
            }

            NotificationHelper helper = NotificationHelper.getInstance();
            if (realmRecord.loginName.equalsIgnoreCase(sensor.getUserName())) {
                try {
                    // Each sensor key is seeded as false the first time. After that, a raised
                    // alarm stays latched until the temperature is back within
                    // [lowAlarmTemp, highAlarmTemp].
                    if (!helper.temperatureAlarms.toString().contains(sensor.getUserName())) {
                        helper.temperatureAlarms.put(sensor.getUserName(), false);
                    }
                    if (!helper.temperatureAlarms.optBoolean(sensor.getUserName())) {
                        boolean inBackground = PrefStore.getInstance().inBackground;
                        // The high alarm needs isHighAlert and temperature above highAlarmTemp. The
                        // low alarm needs isLowAlert and temperature below lowAlarmTemp.
                        if (sensor.isHighAlert() && realmRecord.getTemperature() > sensor.getHighAlarmTemp()) {
                            helper.temperatureAlarms.put(sensor.getUserName(), true);
                            String msg = helper.buildTemperatureMessage(true, sensor, realmRecord.highTempInCentigrade);
                            // When inBackground is true, a system notification is shown;
                            // otherwise an in-app bell dialog is shown.
                            if (!inBackground) {
                                helper.sendBellMessage(BellDialogFragment.newInstance(true, msg, sensor.isVibrateEnabled(), sensor.isSoundEnabled(), sensor.getRingtone()));
                            } else {
                                helper.showNotification(msg, true, sensor.getRingtone());
                            }
                        }
                        if (sensor.isLowAlert() && realmRecord.getTemperature() < sensor.getLowAlarmTemp()) {
                            helper.temperatureAlarms.put(sensor.getUserName(), true);
                            String msg = helper.buildTemperatureMessage(false, sensor, realmRecord.lowTempInCentigrade);
                            if (!inBackground) {
                                helper.sendBellMessage(BellDialogFragment.newInstance(true, msg, sensor.isVibrateEnabled(), sensor.isSoundEnabled(), sensor.getRingtone()));
                            } else {
                                helper.showNotification(msg, true, sensor.getRingtone());
                            }
                        }
                    } else if (realmRecord.getTemperature() <= sensor.getHighAlarmTemp() && realmRecord.getTemperature() >= sensor.getLowAlarmTemp()) {
                        // Back within the limits; re-arm the alarm
                        helper.temperatureAlarms.put(sensor.getUserName(), false);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            NotificationHelper batteryHelper = NotificationHelper.getInstance();
            if (realmRecord.loginName.equalsIgnoreCase(sensor.getUserName())) {
                try {
                    if (!batteryHelper.batteryAlarms.toString().contains(sensor.getUserName())) {
                        batteryHelper.batteryAlarms.put(sensor.getUserName(), false);
                    }
                    double voltage = realmRecord.voltage;
                    double criticalLevel;
                    double lowLevel;
                    double warnLevel;
                    boolean rechargeable;
                    // Index 2 uses the first threshold set and is reported as non-rechargeable.
                    // Example for index 2: at 2.87 V the message is level 2, at 2.5 V level 1, and
                    // at 2.1 V level 0.
                    if (realmRecord.deviceType == 2) {
                        criticalLevel = 2.2;
                        lowLevel = 2.85;
                        warnLevel = 2.9;
                        rechargeable = false;
                    } else {
                        criticalLevel = 3.675;
                        lowLevel = 3.765;
                        warnLevel = 3.841;
                        rechargeable = true;
                    }
                    if (!batteryHelper.batteryAlarms.optBoolean(sensor.getUserName()) && voltage <= warnLevel) {
                        boolean inBackground = PrefStore.getInstance().inBackground;
                        String msg;
                        if (lowLevel < voltage && voltage <= warnLevel) {
                            msg = batteryHelper.buildBatteryMessage(2, sensor.getName(), rechargeable);
                        } else if (criticalLevel < voltage && voltage <= lowLevel) {
                            msg = batteryHelper.buildBatteryMessage(1, sensor.getName(), rechargeable);
                        } else if (voltage <= criticalLevel) {
                            msg = batteryHelper.buildBatteryMessage(0, sensor.getName(), rechargeable);
                        } else {
                            msg = "";
                        }
                        batteryHelper.batteryAlarms.put(sensor.getUserName(), true);
                        // The raise time is stored next to the flag under the "<name>time" key so
                        // the one-hour re-arm can be measured.
                        batteryHelper.batteryAlarms.put(sensor.getUserName() + "time", System.currentTimeMillis());
                        if (!inBackground) {
                            batteryHelper.sendBellMessage(BellDialogFragment.newInstance(true, msg, sensor.isVibrateEnabled(), sensor.isSoundEnabled(), sensor.getRingtone()));
                        } else {
                            batteryHelper.showNotification(msg, false, null);
                        }
                    } else if (voltage > warnLevel) {
                        // Re-arm the battery alarm an hour after it was raised
                        long alarmTime = batteryHelper.batteryAlarms.optLong(sensor.getUserName() + "time");
                        // 3.6E06 ms = 3,600,000 ms = 60 min. The battery alarm only re-arms once
                        // the voltage is above warnLevel and an hour has passed since it was
                        // raised.
                        if (System.currentTimeMillis() - alarmTime > 3.6E06) {
                            batteryHelper.batteryAlarms.put(sensor.getUserName(), false);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return realmRecord;
    }

    //=====================================================
    public interface ScanListener {
        /**
         * Called for every parsed sensor advertisement, known or not, with its serial number and
         * RSSI.
         */
        public void onReading(String serialNumber, int rssi);

        public void onMatch(String userName, String serialNumber);
    }
}
