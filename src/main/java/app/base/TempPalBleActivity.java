/*
 * Finds a nearby Temp Pal sensor over Bluetooth LE, connects to it through the bound
 * SBluetoothLeService, and gives subclasses hooks to override. onCreate prepares the adapter, the
 * scanner and a scan filter; startBleService starts and binds the service, and once it is bound
 * the activity scans. The first close advertisement that passes every check becomes scannedDevice,
 * and connectDevice asks the service to connect. Broadcasts drive the rest: connectionReceiver
 * handles adapter state, connect and disconnect, and gattReceiver, registered after the first
 * connect, handles discovery, reads and notifications. Reads and writes mark the service busy and
 * wait in waitIdle(500) before returning.
 */
package app.base;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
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
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.ParcelUuid;
import android.widget.Toast;

import app.ui.base.AppBaseActivity;

import app.device.AppUtils;
import app.device.TempPalParser;

import com.ixmeria.temppal3.bluetooth.SBluetoothLeService;
import com.ixmeria.tpbroadcast.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.JSONObject;

public class TempPalBleActivity extends AppBaseActivity {

    protected boolean autoReconnect = false;
    /**
     * When false, binding the service ends the activity through showBluetoothUnsupported instead
     * of scanning; showBluetoothUnsupported also clears it.
     */
    protected boolean scanOnConnect = true;

    /**
     * Tracks whether startScan was last called; connectDevice and onDestroy stop the scan only
     * while it is true.
     */
    private boolean scanning = false;
    private BluetoothLeScanner scanner;
    private ScanSettings scanSettings;
    private List<ScanFilter> scanFilters;

    /**
     * Static and set in each onCreate; connectDevice asks it for the device's GATT connection
     * state.
     */
    private static BluetoothManager bluetoothManager;
    /**
     * Reset on each services-discovered broadcast and filled from the discovered list; subclasses
     * read it after discovery.
     */
    protected BluetoothGattService oadService = null;
    protected BluetoothAdapter bluetoothAdapter = null;
    private BluetoothDevice device = null;
    protected SBluetoothLeService bleService = null;
    /**
     * Set by the first accepted advertisement and kept afterwards; later advertisements only
     * refresh its voltage.
     */
    protected BatteryInfo scannedDevice = null;
    /**
     * While true, showConnectError stays silent, and a disconnect with status 8 calls
     * onUpgradeDisconnect().
     */
    protected boolean disconnectRequested = false;
    /**
     * Taken from the service on each successful connect; gattReceiver reads the firmware revision
     * through it.
     */
    protected BluetoothGatt gatt = null;
    /**
     * Replaced with an empty list on connect, and with the service's list once discovery succeeds.
     */
    private List<BluetoothGattService> services = null;
    private boolean servicesDiscovered = false;
    protected IntentFilter connectionFilter;
    private boolean receiverRegistered = false;
    /**
     * Counts reconnects after status 133 and goes back to 0 once the error dialog is shown, so
     * each run of failures gets at most three retries.
     */
    private int reconnectAttempts = 0;

    /**
     * Batch results and scan failures are only logged; onScanResult does the filtering and picks
     * the device to connect.
     */
    private ScanCallback scanCallback = new ScanCallback() {
        @Override
        public void onBatchScanResults(final List<ScanResult> results) {
            super.onBatchScanResults(results);
            for (ScanResult result : results) {
                AppUtils.debugLog("ScanResult - Results " + result.toString());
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

            // Each check below drops the advertisement silently; only one that passes all of them
            // reaches the connect step.
            if (result == null) {
                return;
            }

            String deviceName = result.getDevice().getName();

            if (deviceName == null) {
                return;
            }

            // The name must contain "Temp Pal", so "Temp Pal 3" passes; nameless devices were
            // already dropped above.
            if (!deviceName.contains("Temp Pal")) {
                return;
            }

            ScanRecord scanRecord = result.getScanRecord();

            if (scanRecord == null) {
                return;
            }

            // Weak signals are ignored: -60 dBm is dropped and -50 dBm passes, so only a sensor
            // close by is picked.
            if (result.getRssi() < -55) {
                return;
            }

            // The parser turns the raw advertisement bytes into key/value pairs; a null or empty
            // object means nothing usable was found.
            JSONObject jsonData = TempPalParser.parseAdvertisement(result.getDevice(), scanRecord.getBytes(), result.getRssi());

            if (jsonData == null || jsonData.length() == 0) {
                return;
            }

            // A voltage of exactly 0 is skipped, and so is an advertisement whose type field is 2.
            if (jsonData.optDouble("KEY_TEMP_PAL_VOL") == 0) {
                return;
            }

            if (jsonData.optInt("KEY_TEMP_PAL_TYPE") == 2) {
                return;
            }

            // Only the first accepted advertisement starts a connection; while scannedDevice is
            // set, later matches just overwrite voltage, which replaces the 1000 default.
            if (scannedDevice == null) {
                scannedDevice = new BatteryInfo(result.getDevice(), result.getRssi());
                result.getDevice().getName();
                scannedDevice.voltage = jsonData.optDouble("KEY_TEMP_PAL_VOL");

                connectDevice();
            } else {
                scannedDevice.voltage = jsonData.optDouble("KEY_TEMP_PAL_VOL");
            }

        }
    };

    /**
     * Handles adapter state changes and the service's connect and disconnect broadcasts; it must
     * be registered with connectionFilter, which onCreate builds.
     */
    protected BroadcastReceiver connectionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
                if (bluetoothAdapter == null) return;
                // Reads the adapter's current state rather than an intent extra: off shows a toast
                // and closes the activity, on starts and binds the service again.
                int state = bluetoothAdapter.getState();
                switch (state) {
                    case BluetoothAdapter.STATE_OFF: {
                        Toast.makeText(TempPalBleActivity.this, getString(R.string.error_bluetooth), Toast.LENGTH_SHORT).show();
                        TempPalBleActivity.this.finish();
                        break;
                    }
                    case BluetoothAdapter.STATE_ON: {
                        startBleService();
                        break;
                    }
                }
            } else if ("ACTION_GATT_CONNECTED".equals(action)) {
                // A missing status extra counts as failure here, unlike in gattReceiver, where it
                // counts as success.
                int status = intent.getIntExtra("EXTRA_STATUS", BluetoothGatt.GATT_FAILURE);
                switch (status) {
                    case BluetoothGatt.GATT_SUCCESS: {
                        setLoading(false);
                        // Reset vars
                        services = new ArrayList<>();

                        // gattReceiver is registered only once for the activity's lifetime; later
                        // connects skip this, and onDestroy unregisters it.
                        if (!receiverRegistered) {
                            registerLocalReceiver(gattReceiver, makeIntentFilter());
                            receiverRegistered = true;
                        }

                        if (bleService != null) {
                            gatt = bleService.getCurrentBluetoothGatt();
                        }

                        // If discovery starts, loading stays shown until the services-discovered
                        // broadcast, where gattReceiver clears it.
                        if (gatt != null) {
                            if (gatt.discoverServices()) {
                                services.clear();
                                setLoading(true);
                            } else {
                                AppUtils.debugLog("Service discovery start failed");
                                showConnectError();
                            }
                        }

                        // Runs after every successful connect, whether or not discovery started or
                        // a gatt was available.
                        onConnected();
                        break;
                    }
                    default: {
                        AppUtils.debugLog("Connect failed. Status: " + status);
                        showConnectError();
                        break;
                    }
                }
            } else if ("ACTION_GATT_DISCONNECTED".equals(action)) {
                int status = intent.getIntExtra("EXTRA_STATUS", BluetoothGatt.GATT_FAILURE);

                // A clean disconnect hides loading, status 8 while disconnectRequested hands over
                // to onUpgradeDisconnect, and any other status is treated as an error.
                if (status == BluetoothGatt.GATT_SUCCESS) {
                    setLoading(false);
                } else if (status == 8 && disconnectRequested) {
                    onUpgradeDisconnect();
                } else {
                    AppUtils.debugLog("Disconnect failed. Status: " + status);
                    // Status 133 reconnects to the same scannedDevice up to three times: attempts
                    // 0, 1 and 2 retry, and a fourth 133 shows the error. The return skips the
                    // close at the end, which already ran.
                    if(status == 133 && reconnectAttempts < 3) {
                        reconnectAttempts++;
                        bleService.close();
                        connectDevice();
                        return;
                    }
                    showConnectError();
                    reconnectAttempts = 0;
                }
                // Closes the service's connection after every handled disconnect except the retry
                // path.
                bleService.close();
            }
        }
    };

    /**
     * Empty hooks for subclasses: onConnected follows each successful connect, onUpgradeDisconnect
     * follows status 8 while disconnectRequested, and onBeforeConnect runs before connectDevice
     * requests a connection.
     */
    public void onConnected() {}

    public void onUpgradeDisconnect() {}

    public void onBeforeConnect() {}

    /**
     * onScanToggle runs before a scan starts or stops, onFirmwareRevision gets the trimmed 2A26
     * text, onImageIdentified gets the parsed ffc1 notification, and setLoading shows or hides
     * progress.
     */
    protected void onScanToggle(boolean isScanning) {}

    protected void onFirmwareRevision(String revision) {}
    protected void onImageIdentified(final short version, final Character imageType, final short length) {}
    protected void setLoading(boolean loading) {}

    /**
     * Shows a toast, stops any later bind from scanning, and finishes the activity.
     */
    private void showBluetoothUnsupported() {
        Toast.makeText(this, R.string.error_bluetooth_not_supported, Toast.LENGTH_LONG).show();
        scanOnConnect = false;
        finish();
    }
    /**
     * Calls onScanToggle first and fetches the scanner lazily when onCreate or onResume could not;
     * it returns the new flag. Stopping relies on scanner already being set.
     */
    private boolean setScanning(boolean state) {
        onScanToggle(state);
        if (state) {
            scanning = true;
            if (scanner == null) {
                scanner = bluetoothAdapter.getBluetoothLeScanner();
            }
            scanner.startScan(scanFilters, scanSettings, scanCallback);
        } else {
            scanning = false;
            scanner.stopScan(scanCallback);
        }
        return scanning;
    }

    /**
     * Shows a dialog that ends the activity, unless disconnectRequested is set.
     */
    protected void showConnectError() {
        if (!disconnectRequested) {
            showFinishDialog(getString(R.string.error_connect_fail));
        }
    }

    /**
     * True only when the read was issued and waitIdle(500) then returned true; false at once when
     * no service is bound.
     */
    protected boolean requestRead(BluetoothGattCharacteristic characteristic) {
        if (bleService == null) return false;
        boolean success = bleService.readCharacteristic(characteristic);
        if (success) success = bleService.waitIdle(500);
        return success;
    }

    /**
     * Sends a one-byte value directly through the service's BluetoothGatt, setting busy before the
     * write and calling waitIdle(500) only if the write was issued.
     */
    protected boolean writeCharacteristic(BluetoothGattCharacteristic characteristic, final byte data){
        boolean success = false;
        if(bleService.checkGatt()){
            characteristic.setValue(new byte[]{data});
            bleService.busy = true;
            success = bleService.bluetoothGatt.writeCharacteristic(characteristic);
        }
        if (success) success = bleService.waitIdle(500);
        return success;
    }

    /**
     * Writes the value already set on the characteristic; true when the write was issued and
     * waitIdle(500) returned true.
     */
    public boolean writeCharacteristic(BluetoothGattCharacteristic characteristic) {
        return bleService != null && bleService.write(characteristic) && bleService.waitIdle(500);
    }

    /**
     * Registers for the app's own broadcasts, not exported where Android asks (13 and later).
     */
    protected void registerLocalReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver, filter, RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, filter);
        }
    }

    /**
     * Only characteristic 2a26 is handled. Its bytes become a String in the platform default
     * charset and go to onFirmwareRevision.
     */
    private void onCharacteristicRead(String uuid, byte[] data) {
        if (data == null) return;
        if (uuid.equals("00002a26-0000-1000-8000-00805f9b34fb")) {
            try {
                String revision = new String(data, 0, data.length).trim();
                onFirmwareRevision(revision);
            } catch (Exception e) {
                AppUtils.debugLog("2A26 error == " + e.toString());
                showConnectError();
            }
        }
    }

    private void onWriteComplete(String uuid) {
        if (uuid.equals("0000c050-0000-1000-8000-00805f9b34fb")) {
        }
    }

    /**
     * Registered after the first successful connect with the four actions from makeIntentFilter;
     * the status check at the end logs and reports any failed operation.
     */
    private final BroadcastReceiver gattReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            // Defaults to success when the broadcast carries no status, so notify and read
            // broadcasts without one are not errors.
            int status = intent.getIntExtra("EXTRA_STATUS", BluetoothGatt.GATT_SUCCESS);
            if ("ACTION_GATT_SERVICES_DISCOVERED".equals(action)) {
                if (status != BluetoothGatt.GATT_SUCCESS) {
                    showConnectError();
                    return;
                }

                servicesDiscovered = true;

                // When bleService is null, services keeps the empty list from the connect step and
                // the search below finds nothing.
                try {
                    if (bleService == null) {
                        // Nothing todo
                    } else {
                        services = bleService.getSupportedGattServices();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    servicesDiscovered = false;
                }
                // If fetching the services throws, the error is shown but processing still goes on
                // with the list from before.
                if (!servicesDiscovered) {
                    AppUtils.debugLog("Failed to read services");
                    showConnectError();
                }

                oadService = null;
                // Keeps the first service with this UUID; oadService stays null when none
                // matches.
                for (int i = 0; i < services.size(); i++) {
                    if (oadService != null) {
                        break;
                    }
                    BluetoothGattService service = services.get(i);
                    if (service.getUuid().equals(UUID.fromString("f000ffc0-0451-4000-b000-000000000000"))) {
                        oadService = service;
                    }
                }

                // The firmware read is issued directly on the service's gatt with busy set; the
                // reply arrives as ACTION_DATA_READ and goes through onCharacteristicRead to
                // onFirmwareRevision.
                if (bleService != null) {
                    // Read characteristic 2A26 of the device information service
                    UUID UUID_DEVICE_INFO_SERV = UUID.fromString("0000180a-0000-1000-8000-00805f9b34fb");
                    UUID UUID_FIRMWARE_REVISION_CHAR = UUID.fromString("00002a26-0000-1000-8000-00805f9b34fb");
                    BluetoothGattService mService = gatt.getService(UUID_DEVICE_INFO_SERV);
                    BluetoothGattCharacteristic mChar = mService == null ? null : mService.getCharacteristic(UUID_FIRMWARE_REVISION_CHAR);
                    if (mChar != null && bleService.checkGatt()) {
                        bleService.busy = true;
                        bleService.bluetoothGatt.readCharacteristic(mChar);
                    }

                    // Waits even when no read was issued, for example when the device has no 180A
                    // service.
                    bleService.waitIdle(500);
                }

                // Ends the loading state that began when discovery started.
                setLoading(false);
            } else if ("ACTION_DATA_NOTIFY".equals(action)) {
                final byte[] data = intent.getByteArrayExtra("EXTRA_DATA");
                String characteristicUUID = intent.getStringExtra("EXTRA_UUID");
                // A notification needs at least 4 bytes: bytes 0-1 give version and bytes 2-3
                // give length. Shorter payloads are ignored.
                if (characteristicUUID.equals("f000ffc1-0451-4000-b000-000000000000")
                        && data != null && data.length >= 4) {
                    final short version = app.json.AppUtils.bytesToShort(data[1], data[0]);
                    short length = app.json.AppUtils.bytesToShort(data[3], data[2]);
                    // The low bit of version picks the image type: 5 gives 'B' and 4 gives 'A'.
                    // This also holds for negative shorts.
                    Character imageType = (version & 0x1) == 1
                            ? 'B'
                            : 'A';
                    onImageIdentified(version, imageType, length);
                }
            } else if ("ACTION_DATA_READ".equals(action)) {
                final String characteristicUUID = intent.getStringExtra("EXTRA_UUID");
                final byte[] data = intent.getByteArrayExtra("EXTRA_DATA");
                onCharacteristicRead(characteristicUUID, data);
            } else if ("ACTION_DATA_WRITE".equals(action)) {
                final String characteristicUUID = intent.getStringExtra("EXTRA_UUID");
                final byte[] data = intent.getByteArrayExtra("EXTRA_DATA");
                onWriteComplete(characteristicUUID);
            }
            // Any action with a failing status ends here; a failed discovery already returned
            // above, so it is reported only once.
            if (status != BluetoothGatt.GATT_SUCCESS) {
                AppUtils.debugLog("GATT error code: " + status);
                showConnectError();
            }
        }
    };

    /**
     * Holds only the four GATT data actions; connect and disconnect come through connectionFilter
     * instead.
     */
    private static IntentFilter makeIntentFilter() {
        final IntentFilter filter = new IntentFilter();
        filter.addAction("ACTION_GATT_SERVICES_DISCOVERED");
        filter.addAction("ACTION_DATA_NOTIFY");
        filter.addAction("ACTION_DATA_WRITE");
        filter.addAction("ACTION_DATA_READ");
        return filter;
    }

    /**
     * On bind, initializes the service, refuses to go on while any GATT device is already
     * connected, and then starts scanning.
     */
    private final ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            bleService = ((SBluetoothLeService.LocalBinder) service).getService();

            if (!bleService.initService()) {
                AppUtils.debugLog("Unable to initialize BluetoothLeService");
                showConnectError();
            } else {
                int connectedDevices = 0;
                // Connected devices are counted only when the service already holds a gatt; one or
                // more of them leads to the error, shown on the UI thread.
                if (bleService.bluetoothGatt != null) {
                    connectedDevices = bleService.bluetoothManager.getConnectedDevices(BluetoothProfile.GATT).size();
                }
                if (connectedDevices > 0) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            AppUtils.debugLog("Multiple connections!");
                            showConnectError();
                        }
                    });
                } else if (!scanOnConnect) {
                    showBluetoothUnsupported();
                } else {
                    setScanning(true);
                    if (!scanning) {
                        AppUtils.debugLog("Device discovery start failed");
                        showConnectError();
                        setLoading(false);
                    }
                }
            }
        }

        // Drops the reference when the service goes away; the other methods check bleService for
        // null before using it.
        @Override
        public void onServiceDisconnected(ComponentName name) {
            bleService = null;
        }
    };

    /**
     * Starts the service only when no running service's class name contains "SBluetoothLeService",
     * but always binds; the bind leads to onServiceConnected, which starts the scan.
     */
    protected void startBleService() {
        Intent intent = new Intent(this, SBluetoothLeService.class);

        android.app.ActivityManager manager = (android.app.ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        boolean serviceAlreadyRunning = false;
        // Only up to 30 running services are checked, so a match further down the list is not
        // seen.
        List<android.app.ActivityManager.RunningServiceInfo> serviceList = manager.getRunningServices(30);
        String myClass = "SBluetoothLeService";
        if (serviceList.size() > 0) {
            for (int i = 0; i < serviceList.size(); i++) {
                android.app.ActivityManager.RunningServiceInfo serviceInfo = serviceList.get(i);
                ComponentName serviceName = serviceInfo.service;
                String className = serviceName.getClassName();
                if (className.contains(myClass)) {
                    serviceAlreadyRunning = true;
                    break;
                }
            }
        }

        if (!serviceAlreadyRunning) {
            startService(intent);
        }

        if (!bindService(intent, serviceConnection, BIND_AUTO_CREATE)) {
            AppUtils.debugLog("Bind to BluetoothLeService failed");
            showConnectError();
        }
    }

    /**
     * Stops a running scan, then acts on the device's GATT state: a connected device gets a
     * disconnect, a disconnected one gets a connect by address, and connecting or disconnecting is
     * reported as an error. It needs scannedDevice and bleService to be set.
     */
    private void connectDevice() {
        if (scanning) {
            scanning = false;
            setScanning(false);
        }

        onBeforeConnect();

        setLoading(true);
        device = scannedDevice.device;
        int connectionState = bluetoothManager.getConnectionState(device, BluetoothProfile.GATT);
        switch (connectionState) {
            case BluetoothProfile.STATE_CONNECTED:
                // The resulting disconnect broadcast goes to connectionReceiver; no new connection
                // is started here.
                bleService.disconnect(null);
                break;
            case BluetoothProfile.STATE_DISCONNECTED:
                // True only means the request was accepted; the outcome arrives later as
                // ACTION_GATT_CONNECTED.
                boolean connectRequest = bleService.connect(device.getAddress());
                if (!connectRequest) {
                    AppUtils.debugLog("Connect failed");
                    showConnectError();
                }
                break;
            default: // Connecting or disconnecting
                AppUtils.debugLog("Device busy (connecting/disconnecting)");
                showConnectError();
                break;
        }
    }

    /**
     * Builds the scan settings, the scan filter and the connection filter; registering the
     * receivers and starting the service are left to other callers.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            showBluetoothUnsupported();
        }

        // Get bluetooth
        bluetoothManager = (BluetoothManager) getSystemService(BLUETOOTH_SERVICE);
        bluetoothAdapter = bluetoothManager.getAdapter();
        // Without an adapter the method returns before the scanner and filters exist, while the
        // activity is finishing.
        if (bluetoothAdapter == null) {
            showBluetoothUnsupported();
            return;
        }

        scanner = bluetoothAdapter.getBluetoothLeScanner();

        // Low-latency mode scans without pauses, so results arrive as quickly as the platform
        // allows.
        scanSettings = new ScanSettings.Builder()
                .setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY)
                .build();

        scanFilters = new ArrayList<>();
        // Only advertisements that list service c050 reach scanCallback; its name and signal
        // checks apply on top of this filter.
        ScanFilter scanFilter = new ScanFilter.Builder()
                .setServiceUuid(ParcelUuid.fromString("0000c050-0000-1000-8000-00805f9b34fb"))
                .build();
        scanFilters.add(scanFilter);

        // Covers adapter state plus the service's connect and disconnect actions, which are the
        // three that connectionReceiver handles.
        connectionFilter = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
        connectionFilter.addAction("ACTION_GATT_CONNECTED");
        connectionFilter.addAction("ACTION_GATT_DISCONNECTED");
    }

    /**
     * Teardown runs only while a service is bound: stop scanning, unregister both receivers,
     * unbind and stop the service, then close it. connectionReceiver is unregistered without a
     * guard, so it must have been registered; gattReceiver is guarded because it exists only after
     * a connect.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (bleService != null) {
            if (scanning) {
                setScanning(false);
            }
            unregisterReceiver(connectionReceiver);
            try {
                unregisterReceiver(gattReceiver);
            } catch (Exception e) {
                e.printStackTrace();
            }

            Intent i = new Intent(this, SBluetoothLeService.class);
            unbindService(serviceConnection);
            stopService(i);

            bleService.close();
            bleService = null;
        }
        bluetoothAdapter = null;
        String nativeCacheDir = getCacheDir().getPath();
        Runtime runtime = Runtime.getRuntime();
        try {
            runtime.exec(String.format("rm -rf %s", nativeCacheDir));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // getBluetoothLeScanner returns null while Bluetooth is off, so the scanner is fetched
        // again on resume.
        if (scanner == null && bluetoothAdapter != null) {
            scanner = bluetoothAdapter.getBluetoothLeScanner();
        }
    }
}
