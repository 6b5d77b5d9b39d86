/*
 * Plays the patch for the tests: it builds the Bluetooth scan results the patch broadcasts and
 * hands them to the app's running scans. advertisement() builds the bytes, advertise() delivers
 * them to every active scan whose filter matches and idles the main looper, and reading() adds the
 * ten seconds the app waits between stored readings. bind() and signInWithPatch() use a strong
 * signal on the binding screen so the app pairs with the patch, while reading() uses a weak one.
 * serverLogIn() signs in on the web service directly and returns the reply data.
 */
package app.session;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;

import app.config.AppConfig;
import app.device.TempPalParserTest;
import app.json.AppUtils;

import com.ixmeria.temppal3.AppHost;
import com.ixmeria.temppal3.ui.main.SMainActivity;
import com.ixmeria.tpbroadcast.R;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.robolectric.shadows.ShadowBluetoothLeScanner.ScanParams;
import org.robolectric.shadows.ShadowLooper;

/** The patch's side for tests: advertisements as the patch sends them. */
public final class Patch {

    private Patch() {
    }

    /**
     * One advertisement as the parser test lays it out (type byte 76 = lite, temperature in tenths;
     * else hundredths), followed by the scan response naming the patch.
     */
    public static ScanResult advertisement(String serial, boolean lite, int millivolts, double celsius, int rssi) {
        byte[] name = "Temp Pal".getBytes();
        // Lite patches carry tenths and others hundredths: 36.52 becomes 3652 on a standard patch
        // and 365 on a lite one.
        int temperature = (int) Math.round(celsius * (lite ? 10 : 100));
        // The parser test's bytes are copied into a longer array: the first 31 bytes hold the
        // advertisement, zero-padded if shorter, with room for a length byte, a type byte and the
        // name after them.
        byte[] data = Arrays.copyOf(TempPalParserTest.advertisement(serial, lite ? 76 : 0, millivolts, temperature),
                31 + 2 + name.length);
        // The length byte counts the type byte plus the name: 8 + 1 = 9 for "Temp Pal".
        data[31] = (byte) (name.length + 1);
        // AD type 9 is the Bluetooth complete local name.
        data[32] = 9;
        System.arraycopy(name, 0, data, 33, name.length);
        // Every result comes from the same device address; the app tells patches apart by the
        // serial in the data.
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:55");
        shadowOf(device).setName("Temp Pal");
        return new ScanResult(device, ScanRecord.parseFromBytes(data), rssi, System.nanoTime());
    }

    /** Signs a new account in (1 patch, 2 lite) and binds the patch. */
    public static SMainActivity signInWithPatch(String name, int deviceType, String serial) throws Exception {
        // The patch is marked lite only for device type 2.
        return bind(AppHost.signIn(name, deviceType), serial, deviceType == 2);
    }

    /** Binds the patch to the signed-in account through the home tab's binding screen. */
    public static SMainActivity bind(SMainActivity main, String serial, boolean lite) throws Exception {
        main.findViewById(R.id.ivStateBinding).performClick();
        // The binding screen opened by the tap; the test waits until it finishes, which marks a
        // completed binding.
        Activity binding = AppHost.next(main);
        // A signal of -50 is strong enough for the binding screen to take the patch.
        advertise(advertisement(serial, lite, 3900, 36.5, -50));
        AppHost.waitFor(binding::isFinishing);
        return main;
    }

    /** The bound patch's next broadcast, from across the room (too weak to pair), then the 10 s it waits. */
    public static void reading(String serial, boolean lite, int millivolts, double celsius) {
        advertise(advertisement(serial, lite, millivolts, celsius, -80));
        // Ten seconds of looper time lets the app store the next reading rather than drop it.
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
    }

    /** What the web service answers the account's sign-in (id, token, device_id). */
    public static JSONObject serverLogIn(String name) throws Exception {
        // The password is the one the tests' accounts are created with.
        return AppUtils.getReplyDataObject(AppUtils.postJson(AppConfig.serverUrl + "/v1/login",
                new JSONObject().put("username", name).put("password", "secret1")));
    }

    /** The patch advertises once: every scan the app has running whose filters let it through receives it. */
    public static void advertise(ScanResult result) {
        // A scan with no filters never receives a result, because delivery happens only inside the
        // filter loop.
        for (ScanParams scan : shadowOf(BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner()).getActiveScans()) {
            for (ScanFilter filter : scan.scanFilters()) {
                if (filter.matches(result)) {
                    scan.scanCallback().onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result);
                    // One matching filter is enough; the break keeps a scan from receiving the
                    // same result twice.
                    break;
                }
            }
        }
        // Idling the main looper runs the work the callbacks posted before the caller checks
        // anything.
        ShadowLooper.idleMainLooper();
    }
}
