/*
 * Holds a scanned Bluetooth device and its latest advertised voltage, which the scan callback
 * keeps refreshing.
 */
package app.base;

import android.bluetooth.BluetoothDevice;

public class BatteryInfo {

    public BluetoothDevice device;
    public double voltage = 1000;

    public BatteryInfo(BluetoothDevice device, int rssi) {
        this.device = device;
        String deviceName = device.getName();
    }

}
