/*
 * Tests the firmware update screen against a simulated patch. PatchGatt plays the device's side of
 * GATT, connect walks from the settings tab to a connected patch, and download does
 * DownloadManager's transfer by fetching the URL the screen asked for and writing the file itself.
 * A test has the patch report its running image through notifyImage, then checks what reached the
 * patch: the 12-byte identify write and the image blocks PatchGatt collects, or nothing when the
 * image type, firmware version or battery rules out an update. The stub server is stopped after
 * each test.
 */
package com.ixmeria.temppal3.ui.oad;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.widget.TextView;

import app.dialog.MessageDialogFragment;
import app.session.Patch;

import com.ixmeria.temppal3.AppHost;
import com.ixmeria.temppal3.ui.main.SMainActivity;
import com.ixmeria.tpbroadcast.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import webservice.WebServiceStub;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class SUpdateFwActivityTest {

    /**
     * The serial shared by the signed-in patch and every advertisement connect sends, so the
     * screen takes this patch as the user's own.
     */
    static final String SN = "TP3A0000001";

    @After
    public void stop() {
        WebServiceStub.stop();
    }

    /**
     * Four hex digits make a Bluetooth SIG 16-bit UUID on the standard base; "2902", for example,
     * is the client characteristic configuration descriptor. Any other prefix, such as f000ffc1,
     * gets the -0451-4000-b000-000000000000 tail instead.
     */
    static UUID uuid(String prefix) {
        return UUID.fromString(prefix.length() == 4 ? "0000" + prefix + "-0000-1000-8000-00805f9b34fb"
                : prefix + "-0451-4000-b000-000000000000");
    }

    /** The patch's GATT side: the services the update uses; it keeps the image blocks written to it. */
    static class PatchGatt implements ShadowBluetoothDevice.BluetoothGattConnectionInterceptor {
        /**
         * The standard firmware revision string characteristic, which the constructor fills with
         * the version given, such as "V1.0".
         */
        final BluetoothGattCharacteristic revision = new BluetoothGattCharacteristic(uuid("2a26"),
                BluetoothGattCharacteristic.PROPERTY_READ, BluetoothGattCharacteristic.PERMISSION_READ);
        /**
         * Takes the 12-byte image header write and notifies the running image; the constructor
         * adds its 2902 descriptor so notifications can be switched on.
         */
        final BluetoothGattCharacteristic identify = new BluetoothGattCharacteristic(uuid("f000ffc1"),
                BluetoothGattCharacteristic.PROPERTY_NOTIFY | BluetoothGattCharacteristic.PROPERTY_WRITE, 0);
        /**
         * Receives blocks as writes without response. The collector keeps bytes 2 to 17 of each
         * write, so a write shorter than 18 bytes throws IndexOutOfBoundsException.
         */
        final BluetoothGattCharacteristic block = new BluetoothGattCharacteristic(uuid("f000ffc2"),
                BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE, 0);
        final BluetoothGattCharacteristic command = new BluetoothGattCharacteristic(uuid("c056"),
                BluetoothGattCharacteristic.PROPERTY_READ | BluetoothGattCharacteristic.PROPERTY_WRITE, 0);
        /**
         * Grows in write order, so it equals the image only when the blocks arrive in order and
         * none is repeated.
         */
        final ByteArrayOutputStream image = new ByteArrayOutputStream();
        /**
         * Stays null until a 12-byte identify write; tests use null to show that no update began.
         */
        byte[] identified;
        BluetoothGatt gatt;
        /**
         * The screen's own callback, captured at connection. The wrapper forwards every event to
         * it, and notifyImage and the tests send events straight to it.
         */
        BluetoothGattCallback app;

        PatchGatt(String firmware) {
            revision.setValue(firmware);
            identify.addDescriptor(new BluetoothGattDescriptor(uuid("2902"), BluetoothGattDescriptor.PERMISSION_WRITE));
        }

        static BluetoothGattService service(String uuid, BluetoothGattCharacteristic... characteristics) {
            BluetoothGattService service = new BluetoothGattService(uuid(uuid), BluetoothGattService.SERVICE_TYPE_PRIMARY);
            for (BluetoothGattCharacteristic characteristic : characteristics) {
                service.addCharacteristic(characteristic);
            }
            return service;
        }

        /**
         * Runs when the screen connects to a device that carries this interceptor. It publishes
         * the three services for discovery, lets identify notify and wraps the screen's callback
         * so writes are recorded first; the original callback must be read before setGattCallback
         * replaces it.
         */
        @Override
        public void onNewGattConnection(BluetoothGatt gatt) {
            for (BluetoothGattService service : Arrays.asList(service("180a", revision),
                    service("f000ffc0", identify, block), service("c050", command))) {
                shadowOf(gatt).addDiscoverableService(service);
            }
            shadowOf(gatt).allowCharacteristicNotification(identify);
            app = shadowOf(gatt).getGattCallback();
            shadowOf(gatt).setGattCallback(new BluetoothGattCallback() {
                @Override
                public void onConnectionStateChange(BluetoothGatt g, int status, int state) {
                    app.onConnectionStateChange(g, status, state);
                }

                @Override
                public void onServicesDiscovered(BluetoothGatt g, int status) {
                    app.onServicesDiscovered(g, status);
                }

                @Override
                public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
                    app.onCharacteristicRead(g, c, status);
                }

                @Override
                public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor d, int status) {
                    app.onDescriptorWrite(g, d, status);
                }

                @Override
                public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
                    byte[] value = c.getValue();
                    if (c == block) {
                        image.write(value, 2, 16);
                    } else if (c == identify && value.length == 12) {
                        identified = value.clone();
                    }
                    app.onCharacteristicWrite(g, c, status);
                }
            });
            this.gatt = gatt;
        }

        /** The patch tells its running image: version (low bit 1 = B) and length in words, little-endian. */
        void notifyImage(int version, int words) {
            // For example, version 20 with 1024 words gives {20, 0, 0, 4}; version 21, with low
            // bit 1, reports image B.
            identify.setValue(new byte[]{(byte) version, (byte) (version >> 8), (byte) words, (byte) (words >> 8)});
            // Delivered straight to the screen's callback, as a notification from the patch would
            // be.
            app.onCharacteristicChanged(gatt, identify);
        }
    }

    /** From the settings tab's firmware row to the patch connected and its firmware read. */
    static SUpdateFwActivity connect(SMainActivity main, PatchGatt patch, int millivolts) throws Exception {
        // The interceptor goes on the device the advertisement names before the screen connects,
        // so onNewGattConnection sees that connection.
        shadowOf(Patch.advertisement(SN, false, 4000, 36.5, -50).getDevice()).setGattConnectionInterceptor(patch);
        main.fragmentNavigator.switchTab(2);
        ShadowLooper.idleMainLooper();
        main.findViewById(R.id.rlOad).performClick();
        SUpdateFwActivity update = (SUpdateFwActivity) AppHost.next(main);
        // Idles a second of looper time, then waits until the screen has a firmwareUrl before
        // pressing start.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        AppHost.waitFor(() -> update.firmwareUrl != null);
        update.findViewById(R.id.btnStart).performClick();
        ShadowLooper.idleMainLooper();
        // Advertises again with the battery value the test chose; 3900 instead of 4000 leads to
        // the low-battery refusal.
        Patch.advertise(Patch.advertisement(SN, false, millivolts, 36.5, -50));
        // Reports the link as connected to the screen's callback, through the wrapper, so the
        // screen goes on with discovery and reads.
        shadowOf(patch.gatt).notifyConnection(patch.gatt.getDevice().getAddress());
        ShadowLooper.idleMainLooper();
        return update;
    }

    static byte[] get(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return in.readAllBytes();
        }
    }

    /** Does DownloadManager's part: fetches what the screen asked for into the file it named. */
    static byte[] download(SUpdateFwActivity update) throws Exception {
        // Finds the request the screen queued under downloadId, fetches its URI, writes the bytes
        // to its destination path and marks it successful; the bytes are returned so the test can
        // compare them.
        ShadowDownloadManager downloads = shadowOf((DownloadManager) update.getSystemService(Context.DOWNLOAD_SERVICE));
        DownloadManager.Request request = downloads.getRequest(update.downloadId);
        byte[] image = get(shadowOf(request).getUri().toString());
        Files.write(new File(shadowOf(request).getDestination().getPath()).toPath(), image);
        shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        return image;
    }

    @Test
    public void theOtherImageIsDownloadedAndWrittenBlockByBlock() throws Exception {
        PatchGatt patch = new PatchGatt("V1.0");
        SUpdateFwActivity update = connect(Patch.signInWithPatch("alice", 1, SN), patch, 4000);
        // Version 20 has low bit 0, so image A is running and the screen fetches and writes the
        // other image.
        patch.notifyImage(20, 1024);
        ShadowLooper.idleMainLooper();
        byte[] image = download(update);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        // Waits until every image byte has reached block and the screen has cleared timerTask.
        AppHost.waitFor(() -> patch.image.size() == image.length);
        AppHost.waitFor(() -> update.timerTask == null);
        // The identify write must be 12 bytes: image bytes 4 to 11, then 4 zero bytes.
        byte[] header = new byte[12];
        System.arraycopy(image, 4, header, 0, 8);
        assertArrayEquals(header, patch.identified);
        assertArrayEquals(image, patch.image.toByteArray());

        // the patch restarts on its new image
        patch.app.onConnectionStateChange(patch.gatt, 8, BluetoothProfile.STATE_DISCONNECTED);
        ShadowLooper.idleMainLooper();
        MessageDialogFragment done = (MessageDialogFragment) update.getSupportFragmentManager().findFragmentByTag("Message");
        assertEquals("Restart the device to finish.", ((TextView) done.dialog.findViewById(R.id.tvDialogMsg)).getText().toString());
    }

    @Test
    public void leavingWhileWritingStopsTheWrite() throws Exception {
        PatchGatt patch = new PatchGatt("V1.0");
        SUpdateFwActivity update = connect(Patch.signInWithPatch("alice", 1, SN), patch, 4000);
        patch.notifyImage(20, 1024);
        ShadowLooper.idleMainLooper();
        download(update);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // One second after the download, writing is true, so blocks are going out when the back
        // presses arrive.
        assertTrue(update.writing);

        // back first closes the connecting layer, then asks before leaving
        update.onBackPressed();
        update.onBackPressed();
        ShadowLooper.idleMainLooper();
        MessageDialogFragment exit = (MessageDialogFragment) update.getSupportFragmentManager().findFragmentByTag("Message");
        exit.dialog.findViewById(R.id.btnRight).performClick();
        assertTrue(update.isFinishing());
        assertFalse(update.writing);
        // Real sleeps, not looper idles, are used here, so only writing done off the main looper
        // could change the size. The first 100 ms lets a block already in flight land before the
        // count is taken.
        Thread.sleep(100);
        int written = patch.image.size();
        Thread.sleep(300);
        assertEquals(written, patch.image.size());
    }

    @Test
    public void anImageOfTheRunningTypeIsNotWritten() throws Exception {
        PatchGatt patch = new PatchGatt("V1.0");
        SUpdateFwActivity update = connect(Patch.signInWithPatch("alice", 1, SN), patch, 4000);
        // left from before under the name of image A, the file holds an image B
        byte[] imageB = get(update.firmwareUrl + "B.bin");
        Files.write(new File(update.getExternalFilesDir(null), "V1.1_A.bin").toPath(), imageB);
        // Version 21 reports image B running, so the screen wants image A. It finds a file under
        // that name and starts no download, leaving downloadId at -1, but the file holds image B,
        // so no header or block may reach the patch.
        patch.notifyImage(21, 1024);
        // Five seconds of looper time gives the screen room to act before the checks that nothing
        // was sent.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertEquals(-1, update.downloadId);
        assertNull(patch.identified);
        assertEquals(0, patch.image.size());
        assertFalse(update.writing);
    }

    /** The message of the dialog that ends the screen. */
    static String finishMessage(SUpdateFwActivity update) {
        // The dialog that ends the screen is tagged "FinishMsg", unlike the "Message" tag of the
        // exit and restart dialogs.
        MessageDialogFragment dialog = (MessageDialogFragment) update.getSupportFragmentManager().findFragmentByTag("FinishMsg");
        return ((TextView) dialog.dialog.findViewById(R.id.tvDialogMsg)).getText().toString();
    }

    @Test
    public void aPatchOnTheNewestFirmwareIsLeftAlone() throws Exception {
        PatchGatt newest = new PatchGatt("V1.1");
        SUpdateFwActivity update = connect(Patch.signInWithPatch("alice", 1, SN), newest, 4000);
        assertEquals("The firmware is up to date.", finishMessage(update));
        // A null value means identify was never written or notified, so no update was started.
        assertNull(newest.identify.getValue());
    }

    @Test
    public void aPatchOnALowBatteryIsLeftAlone() throws Exception {
        PatchGatt low = new PatchGatt("V1.0");
        // 3900 mV is advertised at connect instead of 4000, which is enough to give the
        // low-battery message.
        SUpdateFwActivity update = connect(Patch.signInWithPatch("alice", 1, SN), low, 3900);
        assertEquals("Battery too low to update.", finishMessage(update));
        assertNull(low.identify.getValue());
    }
}
