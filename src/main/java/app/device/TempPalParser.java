/*
 * Turns one BLE advertisement into a JSONObject holding a serial number, device name and address,
 * a value scaled from bytes 26–27, a timestamp, RSSI and a temperature. A packet is accepted only
 * when it is longer than 30 bytes and its first 12 bytes match a fixed prefix; otherwise an empty
 * object is returned. Two specific value pairs return null instead. Any exception is printed and
 * the object built so far is returned.
 */
package app.device;

import android.bluetooth.BluetoothDevice;

import java.math.BigDecimal;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONObject;

public class TempPalParser {

    static {
        "0123456789ABCDEF".toCharArray();
    }


    public static JSONObject parseAdvertisement(BluetoothDevice device, byte[] data, int rssi) {
        JSONObject json = null;

        try {
            json = new JSONObject();

            if (data.length > 30) {
                boolean matchedRules =
                        data[0] == 2 &&
                                data[1] == 1 &&
                                data[2] == 6 &&
                                data[3] == 3 &&
                                data[4] == 2 &&
                                data[5] == 80 &&
                                data[6] == -64 &&
                                data[7] == 23 &&
                                data[8] == -1 &&
                                data[9] == 80 &&
                                data[10] == 84 &&
                                data[11] == 19;

                if (matchedRules) {
                    // Writes bytes 26–27 and 28–29 as hex text, used only to compare against the
                    // two pairs that make the method return null.
                    String hex1 = AppUtils.byteToHex(data[26] & 0xFF) + AppUtils.byteToHex(data[27] & 0xFF);
                    String hex2 = AppUtils.byteToHex(data[28] & 0xFF) + AppUtils.byteToHex(data[29] & 0xFF);

                    // Takes the serial number from the 11 bytes at offsets 12–22, each turned into
                    // the char of its unsigned value.
                    byte[] sn = new byte[11];
                    System.arraycopy(data, 12, sn, 0, 11);

                    String snText = AppUtils.bytesToAsciiString(sn);


                    if (hex1.equals("0001") && hex2.equals("0002")) {
                        return null;
                    }


                    if (hex1.equals("0000") && hex2.equals("0000")) {
                        return null;
                    }


                    // Both readings are signed 16-bit big-endian; bytes 0x0B 0xB8 give 3000, which
                    // is stored as "3.0" under KEY_TEMP_PAL_VOL.
                    short volShort = ByteBuffer.wrap(data, 26, 2).order(ByteOrder.BIG_ENDIAN).getShort();
                    short tempShort = ByteBuffer.wrap(data, 28, 2).order(ByteOrder.BIG_ENDIAN).getShort();

                    float vol = volShort / 1000f;

                    json.put("KEY_TEMP_PAL_SN", snText);
                    json.put("KEY_TEMP_PAL_NAME", device.getName());
                    json.put("KEY_TEMP_PAL_ADDRESS", device.getAddress());
                    json.put("KEY_TEMP_PAL_VOL", String.valueOf((double) vol));

                    long now = System.currentTimeMillis();

                    Calendar calendar = Calendar.getInstance();
                    // The date is the phone's current time, not a value from the packet, formatted
                    // with a fixed locale in the default time zone.
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.TAIWAN);
                    json.put("KEY_TEMP_PAL_DATE", simpleDateFormat.format(calendar.getTime()));
                    json.put("KEY_TEMP_PAL_RSSI", String.valueOf(rssi));


                    // Byte 25 picks the scale: 76 means tenths and type 2, and anything else means
                    // hundredths and type 1. Bytes 0x09 0xC4 (2500) give 250.0 or 25.0. BigDecimal
                    // rounds to two places, which also removes float noise such as 25.299999.
                    if (data[25] == 76) {
                        float temp = tempShort / 10f;
                        BigDecimal bd = new BigDecimal(temp).setScale(2, BigDecimal.ROUND_HALF_UP);
                        json.put("KEY_TEMP_PAL_TEMP", bd.doubleValue());
                        json.put("KEY_TEMP_PAL_TYPE", 2);
                    } else {
                        float temp = tempShort / 100f;
                        BigDecimal bd = new BigDecimal(temp).setScale(2, BigDecimal.ROUND_HALF_UP);
                        json.put("KEY_TEMP_PAL_TEMP", bd.doubleValue());
                        json.put("KEY_TEMP_PAL_TYPE", 1);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        return json;
    }
}
