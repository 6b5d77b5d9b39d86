/*
 * Wraps one BluetoothGatt behind a bound service. A client binds, gets the instance through
 * LocalBinder, calls initService and then connect, and after that issues reads, writes and
 * descriptor writes one at a time. Each request raises busy and its callback lowers it, so
 * checkGatt refuses a new request while one is pending and waitIdle lets a caller block until it
 * ends. The boolean a request method returns only says whether the request was issued; the result
 * itself arrives later as a broadcast limited to this app's package.
 */
package com.ixmeria.temppal3.bluetooth;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.SystemClock;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the one GATT connection of the firmware update. Every GATT event is sent to the app as a
 * broadcast (ACTION_GATT_* / ACTION_DATA_* with EXTRA_STATUS, EXTRA_UUID, EXTRA_DATA); busy is
 * raised by a read or write and cleared by its callback.
 */
public class SBluetoothLeService extends Service {
    public BluetoothManager bluetoothManager;
    public BluetoothAdapter bluetoothAdapter;
    public BluetoothGatt bluetoothGatt;
    /**
     * Volatile because GATT callbacks lower it on the stack's callback thread, while other threads
     * raise it or poll it in waitIdle.
     */
    public volatile boolean busy = false;

    private final IBinder binder = new LocalBinder();

    public class LocalBinder extends Binder {
        public SBluetoothLeService getService() {
            return SBluetoothLeService.this;
        }
    }

    private final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            // Any connection change ends a pending operation, so a link dropping in the middle of
            // a read does not leave busy stuck at true.
            busy = false;
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                broadcast("ACTION_GATT_CONNECTED", status, null);
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                broadcast("ACTION_GATT_DISCONNECTED", status, null);
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            // busy is left alone here, because no method in this class raises it for service
            // discovery.
            broadcast("ACTION_GATT_SERVICES_DISCOVERED", status, null);
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            busy = false;
            broadcast("ACTION_DATA_READ", status, characteristic);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            busy = false;
            broadcast("ACTION_DATA_WRITE", status, characteristic);
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            // Notifications arrive unasked, so busy is not touched and the status is always sent
            // as GATT_SUCCESS.
            broadcast("ACTION_DATA_NOTIFY", BluetoothGatt.GATT_SUCCESS, characteristic);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            // A descriptor write only clears busy and sends no broadcast. A caller learns that it
            // finished through checkGatt or waitIdle.
            busy = false;
        }
    };

    private void broadcast(String action, int status, BluetoothGattCharacteristic characteristic) {
        // setPackage limits delivery to receivers inside this app's own package.
        Intent intent = new Intent(action).setPackage(getPackageName());
        intent.putExtra("EXTRA_STATUS", status);
        if (characteristic != null) {
            intent.putExtra("EXTRA_UUID", characteristic.getUuid().toString());
            // The value is read when the callback runs, so EXTRA_DATA holds the bytes the
            // characteristic had at that moment.
            intent.putExtra("EXTRA_DATA", characteristic.getValue());
        }
        sendBroadcast(intent);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    public boolean initService() {
        // The manager is fetched once and kept, while the adapter is read again on every call. The
        // method returns false when no adapter is available.
        if (bluetoothManager == null) {
            bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        }
        if (bluetoothManager != null) {
            bluetoothAdapter = bluetoothManager.getAdapter();
        }
        return bluetoothAdapter != null;
    }

    public BluetoothGatt getCurrentBluetoothGatt() {
        return bluetoothGatt;
    }

    /** Adapter and connection present and no operation in flight. */
    public boolean checkGatt() {
        return bluetoothAdapter != null && bluetoothGatt != null && !busy;
    }

    /** Waits up to timeout ms for the operation in flight; true when it has ended. */
    public boolean waitIdle(int timeout) {
        // For example, with a timeout of 500 the loop checks every 10 ms for about 500 ms at most.
        // A timeout of 0 or less checks busy once without sleeping.
        long end = SystemClock.uptimeMillis() + timeout;
        while (busy && SystemClock.uptimeMillis() < end) {
            SystemClock.sleep(10);
        }
        return !busy;
    }

    public boolean readCharacteristic(BluetoothGattCharacteristic characteristic) {
        if (!checkGatt()) return false;
        // busy is raised before the request is issued, so a callback that arrives at once cannot
        // be overtaken by this assignment. If the stack refuses the request, no callback will
        // come, so the flag is dropped again.
        busy = true;
        boolean issued = bluetoothGatt.readCharacteristic(characteristic);
        if (!issued) busy = false;
        return issued;
    }

    /** Writes the value already set on the characteristic. */
    public boolean write(BluetoothGattCharacteristic characteristic) {
        if (!checkGatt()) return false;
        busy = true;
        boolean issued = bluetoothGatt.writeCharacteristic(characteristic);
        if (!issued) busy = false;
        return issued;
    }

    public boolean writeDescriptor(BluetoothGattDescriptor descriptor) {
        if (!checkGatt()) return false;
        busy = true;
        boolean issued = bluetoothGatt.writeDescriptor(descriptor);
        if (!issued) busy = false;
        return issued;
    }

    public boolean setCharacteristicNotification(BluetoothGattCharacteristic characteristic, boolean enable) {
        // Only switches on local delivery of notifications. It does not raise busy and does not
        // write the remote configuration descriptor, which takes a separate writeDescriptor call.
        return checkGatt() && bluetoothGatt.setCharacteristicNotification(characteristic, enable);
    }

    public boolean connect(String address) {
        if (bluetoothAdapter == null || address == null) return false;
        // Any earlier connection is closed first, so at most one BluetoothGatt is held at a time.
        close();
        // getRemoteDevice throws IllegalArgumentException for a malformed address. autoConnect
        // false makes this a direct connection attempt.
        bluetoothGatt = bluetoothAdapter.getRemoteDevice(address).connectGatt(this, false, gattCallback);
        return bluetoothGatt != null;
    }

    /** Disconnects the current connection; the result arrives as ACTION_GATT_DISCONNECTED. */
    public void disconnect(String address) {
        if (bluetoothGatt != null) bluetoothGatt.disconnect();
    }

    public void close() {
        if (bluetoothGatt != null) {
            bluetoothGatt.close();
            bluetoothGatt = null;
        }
        // Cleared even when there was no connection, so a request left pending by an old link
        // cannot block the next one.
        busy = false;
    }

    public List<BluetoothGattService> getSupportedGattServices() {
        // Returns an empty list rather than null when there is no connection, so callers can
        // iterate without checking.
        return bluetoothGatt == null ? new ArrayList<BluetoothGattService>() : bluetoothGatt.getServices();
    }
}
