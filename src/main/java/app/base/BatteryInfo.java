package app.base;

import android.bluetooth.BluetoothDevice;

public class BatteryInfo {

    public BluetoothDevice device;
    /**
     * Stays 1000 until a scan result stores the advertised KEY_TEMP_PAL_VOL.
     */
    public double volume = 1000;

    public BatteryInfo(BluetoothDevice d, int r) {
        device = d;
        String deviceName = device.getName();
    }

}
