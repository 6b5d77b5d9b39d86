/*
 * Builds advertisement bytes in the layout TempPalParser reads and checks what parseAdvertisement
 * returns. A recognised record yields a JSON object of serial, device address, battery volts,
 * temperature, type and RSSI. A record that is too short or has a changed byte yields an empty
 * object, and placeholder readings yield null. The two outcomes are checked separately, so callers
 * have to handle both an empty object and null.
 */
package app.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TempPalParserTest {

    /** An advertisement laid out as the parser reads it: prefix, serial, type byte, battery mV, temperature. */
    public static byte[] advertisement(String serial, int type, int millivolts, int temperature) {
        // Always 31 bytes; the rejection test cuts one off to get a record that is too short.
        byte[] data = new byte[31];
        byte[] prefix = {2, 1, 6, 3, 2, 80, -64, 23, -1, 80, 84, 19};
        System.arraycopy(prefix, 0, data, 0, prefix.length);
        // The serial fills bytes 12–22 and must be at least 11 bytes long, or arraycopy throws.
        System.arraycopy(serial.getBytes(), 0, data, 12, 11);
        data[25] = (byte) type;
        // Millivolts and temperature are each written high byte first into two bytes; bytes 23, 24
        // and 30 stay zero.
        data[26] = (byte) (millivolts >> 8);
        data[27] = (byte) millivolts;
        data[28] = (byte) (temperature >> 8);
        data[29] = (byte) temperature;
        return data;
    }

    /**
     * The device's address comes back unchanged in KEY_TEMP_PAL_ADDRESS.
     */
    private final BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:55");

    @Test
    public void readsSerialBatteryAndTemperatureOfEachType() throws Exception {
        // A type byte of 0 means the temperature is in hundredths (3652 → 36.52) and is reported
        // as type 1. The battery value of 3000 mV comes back as the string "3.0", and RSSI comes
        // back as the string "-60".
        JSONObject hundredths = TempPalParser.parseAdvertisement(device, advertisement("TP3A0000001", 0, 3000, 3652), -60);
        assertEquals("TP3A0000001", hundredths.getString("KEY_TEMP_PAL_SN"));
        assertEquals("00:11:22:33:44:55", hundredths.getString("KEY_TEMP_PAL_ADDRESS"));
        assertEquals(3.0, Double.parseDouble(hundredths.getString("KEY_TEMP_PAL_VOL")), 1e-6);
        assertEquals(36.52, hundredths.getDouble("KEY_TEMP_PAL_TEMP"), 1e-9);
        assertEquals(1, hundredths.getInt("KEY_TEMP_PAL_TYPE"));
        assertEquals("-60", hundredths.getString("KEY_TEMP_PAL_RSSI"));

        // A type byte of 76 means tenths (375 → 37.5) and is reported as type 2.
        JSONObject tenths = TempPalParser.parseAdvertisement(device, advertisement("TP3L0000002", 76, 2900, 375), -70);
        assertEquals(37.5, tenths.getDouble("KEY_TEMP_PAL_TEMP"), 1e-9);
        assertEquals(2, tenths.getInt("KEY_TEMP_PAL_TYPE"));
    }

    @Test
    public void rejectsShortForeignAndPlaceholderRecords() {
        byte[] good = advertisement("TP3A0000001", 0, 3000, 3652);
        byte[] shortRecord = new byte[30];
        System.arraycopy(good, 0, shortRecord, 0, 30);
        // A 30-byte record gives an empty object, not null.
        assertEquals(0, TempPalParser.parseAdvertisement(device, shortRecord, -60).length());

        byte[] foreign = good.clone();
        // Changing only byte 9 of a valid record also gives an empty object.
        foreign[9] = 0x4C;
        assertEquals(0, TempPalParser.parseAdvertisement(device, foreign, -60).length());

        // Battery/temperature pairs (1, 2) and (0, 0) are rejected as placeholders with null,
        // unlike the empty object returned for the other rejections.
        assertNull(TempPalParser.parseAdvertisement(device, advertisement("TP3A0000001", 0, 1, 2), -60));
        assertNull(TempPalParser.parseAdvertisement(device, advertisement("TP3A0000001", 0, 0, 0), -60));
    }
}
