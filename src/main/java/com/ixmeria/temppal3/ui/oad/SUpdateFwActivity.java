/*
 * Checks a connected thermometer's firmware against the latest version reported by the server and,
 * when the server's version is newer, streams a new image to the device over Bluetooth LE. After a
 * one-second delay, onCreate posts the version request, and handleResponse stores the latest
 * version and image URL. The Start button begins the BLE connection, and onFirmwareRevision
 * supplies the device's current version. checkAndUpgrade only acts once both versions are known,
 * so it runs from both paths and whichever arrives second proceeds. onImageIdentified picks the
 * other image slot and downloads its file, and BlockWriter then pushes blocks through
 * writeNextBlock on a background thread. The writing flag and writeState are shared between that
 * thread and the UI thread, and clearing writing ends the transfer.
 */
package com.ixmeria.temppal3.ui.oad;

import android.app.DownloadManager;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;

import app.base.TempPalBleActivity;
import app.data.model.NotificationRequest;
import app.dialog.MessageDialogFragment;
import app.json.AppUtils;
import app.oad.OadFailTimer;
import app.oad.OadRetryTask;
import app.oad.OadStartTimer;

import com.ixmeria.temppal3.components.CircleProgressBar;
import com.ixmeria.tpbroadcast.R;

import java.io.File;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

import org.json.JSONObject;

import pl.droidsonroids.gif.GifImageView;

public class SUpdateFwActivity extends TempPalBleActivity {

    /**
     * Both are taken from oadService's characteristics in checkAndUpgrade, and writeNextBlock
     * expects blockCharacteristic to be set before the first block is sent.
     */
    public BluetoothGattCharacteristic identifyCharacteristic = null;
    public BluetoothGattCharacteristic blockCharacteristic = null;

    /**
     * deviceImageInfo is filled by onImageIdentified, and updateRemainingTime reads
     * fileImageInfo.length to estimate the remaining time.
     */
    public class ImageInfo {
        public byte[] imageId = new byte[4];
        public short version;
        public short length;
        public Character imageType;
    }

    /**
     * Transfer cursor: every sent block adds 1 to blockIndex and 16 to offset, so from a start of
     * zero the offset equals 16 * blockIndex. elapsedMs grows in 1000 ms steps through
     * ElapsedTimerTask.
     */
    public class UpdateState {
        public int offset = 0;
        public short blockIndex = 0;
        public short blockCount = 0;
        public int elapsedMs = 0;
    }

    /**
     * Holds 262144 (512 * 512) bytes, and each block copies 16 bytes from offset, so offset + 16
     * must stay within this array. The 18-byte blockBuffer is reused for every block: 2 index
     * bytes followed by 16 data bytes.
     */
    public final byte[] firmwareData = new byte[512 * 512];
    public final byte[] blockBuffer = new byte[18];

    public ImageInfo fileImageInfo = new ImageInfo();
    public ImageInfo deviceImageInfo = new ImageInfo();

    public String currentVersion;
    public String latestVersion;
    public String firmwareUrl;
    public String downloadedFileName;
    public long downloadId = -1;
    public File firmwareDir;
    public Timer timer = null;
    public UpdateState writeState = new UpdateState();
    public TimerTask timerTask = null;
    /**
     * Read and cleared by the BlockWriter thread and also cleared on the UI thread. Once it is
     * false, the write loop stops and writeNextBlock returns at once. busy mirrors setLoading and
     * blocks leaving the screen.
     */
    public boolean writing = false;
    public boolean busy = false;

    public CircleProgressBar progressBar;
    public ImageView circleProcessImage;
    public ImageView loadingGrayImage;
    public GifImageView loadingGif;
    public TextView processText;
    public TextView processSecText;
    public AppCompatButton startButton;
    public LinearLayout bindingLayout;
    public TextView bindingText;

    public CountDownTimer countDownTimer = null;

    /**
     * Set only in onUpgradeDisconnect.
     */
    public boolean upgradeSucceeded = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_fw);
        setStatusBarHeight();

        ImageButton navBarBack = findViewById(R.id.ibNavBarBack);
        navBarBack.setOnClickListener(this);

        progressBar = findViewById(R.id.cpbUpdateFw);
        progressBar.setMaxValue(100);
        progressBar.setStrokeWidthDimension(10);
        progressBar.setBackgroundWidth(10);
        progressBar.setProgressColor("#F1CD75");
        progressBar.setBackgroundColor("#33F1CD75");

        circleProcessImage = findViewById(R.id.ivCircleProcess);
        loadingGrayImage = findViewById(R.id.ivOadLoadingGray);
        loadingGif = findViewById(R.id.gvOadLoading);

        processText = findViewById(R.id.tvUpdateProcess);
        processSecText = findViewById(R.id.tvUpdateProcessSec);

        startButton = findViewById(R.id.btnStart);
        startButton.setOnClickListener(this);

        bindingLayout = findViewById(R.id.llBinding);
        bindingText = findViewById(R.id.tvBindingWording);

        setupNavBar(true, getString(R.string.setting_oad));

        // One-shot delay of one second: the tick interval equals the duration, so onTick does no
        // work and everything happens in onFinish.
        new CountDownTimer(1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                // With Bluetooth off, the activity closes before any request is sent.
                if (!BluetoothAdapter.getDefaultAdapter().isEnabled()) {
                    showToast(SUpdateFwActivity.this, getString(R.string.error_bluetooth));
                    finish();
                    return;
                }
                // handleResponse finds this reply by checking that its tag contains
                // "/v1/versionF", so the title and the match must stay in step.
                String url = buildUrl("/v1/version");
                String title = "/v1/versionF";

                JSONObject param = new JSONObject();
                try {
                    param.put("device", "f");
                } catch (Exception e) {
                    e.printStackTrace();
                }

                sendRequest(title, url, param, false);
            }
        }.start();
    }

    @Override
    public boolean handleResponse(NotificationRequest request) {
        // When the base handler rejects the reply, none of the version handling runs.
        if (super.handleResponse(request) == false)
            return false;
        try {
            final JSONObject data = request.data;
            // getString throws if "RtCode" is missing, which lands in the catch and returns false.
            String rtCode = data.getString("RtCode");
            String statusCode = data.optString("status");
            final JSONObject dataObject = AppUtils.getReplyDataObject(data);
            // Only the version reply is acted on. Replies with other tags fall through and return
            // true, and a status other than "0000" shows the error code and stops here.
            if (request.tag.contains("/v1/versionF")) {
                if (!statusCode.equals("0000")) {
                    showErrorCode(statusCode);
                    return false;
                }
                latestVersion = AppUtils.getJsonString(dataObject, "version");
                firmwareUrl = AppUtils.getJsonString(dataObject, "url");
                // Has no effect until onFirmwareRevision has also supplied currentVersion.
                checkAndUpgrade();
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            app.device.AppUtils.debugLog(String.format(Locale.getDefault(), "%s onDataRecovery error",
                    SUpdateFwActivity.class.getSimpleName()));
            return false;
        }
    }

    public final void checkAndUpgrade() {
        if (latestVersion == null || currentVersion == null)
            return;
        // The device revision must begin with an uppercase "V". Otherwise a dialog ends the flow
        // before any versions are compared.
        if (!currentVersion.startsWith("V")) {
            showFinishDialog(getString(R.string.oad_nonconformity));
            return;
        }

        boolean newer = false;

        // Only a result of 2, meaning the latest version is greater, starts an upgrade. For
        // example, "V1.2" against "V1.10" compares 2 with 10 and returns 2. Equal, older or
        // incomparable versions (-1) all go to the oad_start_new_version dialog.
        int result = compareVersions(currentVersion, latestVersion);
        if (result == 2) {
            newer = true;
        }

        if (newer) {
            boolean started = false;
            // The upgrade starts only with a scanned device whose voltage is neither 1000.0 nor at
            // or below 3.95. A null device or a voltage of exactly 1000.0 shows no dialog at all.
            if (scannedDevice != null && scannedDevice.voltage != 1000.0) {
                if (scannedDevice.voltage <= 3.95)
                    showFinishDialog(getString(R.string.oad_battery_low));
                else
                    started = true;
            }
            if (started) {
                List<BluetoothGattCharacteristic> characteristics = oadService.getCharacteristics();
                boolean ok = false;
                // The OAD service must expose exactly two characteristics: the first is used for
                // identify and the second for blocks. Block writes use write-without-response.
                if (characteristics.size() == 2)
                    ok = true;
                if (ok) {
                    identifyCharacteristic = characteristics.get(0);
                    blockCharacteristic = characteristics.get(1);
                    blockCharacteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
                }
                // Writes the five-byte command to characteristic c056 of service c050 and reads it
                // back, waiting up to 500 ms for the link to go idle after each step. This runs
                // whether or not the OAD characteristics were found.
                if (bleService != null) {
                    UUID uuidSeries = UUID.fromString("0000c050-0000-1000-8000-00805f9b34fb");
                    UUID uuidCommand = UUID.fromString("0000c056-0000-1000-8000-00805f9b34fb");
                    BluetoothGattService service = gatt.getService(uuidSeries);
                    BluetoothGattCharacteristic characteristic = service.getCharacteristic(uuidCommand);
                    byte[] data = new byte[]{'G', 'R', 0, 0, 0};
                    characteristic.setValue(data);
                    bleService.write(characteristic);
                    bleService.waitIdle(500);
                    bleService.readCharacteristic(characteristic);
                    bleService.waitIdle(500);
                }
                if (ok) {
                    // Notifications need both the local setCharacteristicNotification call and a
                    // write of ENABLE_NOTIFICATION_VALUE to the standard client configuration
                    // descriptor 0x2902. A false result at any step, or a missing descriptor,
                    // skips the remaining steps and shows the failure dialog.
                    BluetoothGattCharacteristic characteristic = identifyCharacteristic;
                    boolean set = bleService.setCharacteristicNotification(characteristic, true);
                    if (set) {
                        UUID uuidCcc = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
                        BluetoothGattDescriptor ccc = characteristic.getDescriptor(uuidCcc);
                        if (ccc != null) {
                            set = ccc.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                            if (set)
                                set = bleService.writeDescriptor(ccc);
                        } else
                            set = false;
                    }
                    if (set) {
                        set = bleService.waitIdle(500);
                    }
                    if (set) {
                        // Writes 0x00 and then 0x01 to the identify characteristic. No reply is
                        // read here; onImageIdentified below receives the version, type and length
                        // of the identified image.
                        set = writeCharacteristic(identifyCharacteristic, (byte) 0x00);
                    }
                    if (set)
                        set = writeCharacteristic(identifyCharacteristic, (byte) 0x01);
                    if (!set) {
                        showFinishDialog(getString(R.string.oad_upgrade_failed));
                    }
                } else
                    showFinishDialog(getString(R.string.oad_upgrade_failed));
            }
        } else {
            showFinishDialog(getString(R.string.oad_start_new_version));
        }
    }

    /**
     * Returns -1 for empty input or a different first character, 0 for case-insensitive equality,
     * 1 when v1 is greater and 2 when v2 is greater. Only uppercase "V" is stripped, and missing
     * parts count as zero, so "V1.2" and "V1.2.0" give 0. A non-numeric part makes Integer.valueOf
     * throw, and the exception propagates to the caller.
     */
    private int compareVersions(final String v1, final String v2) {
        if (TextUtils.isEmpty(v1) || TextUtils.isEmpty(v2))
            return -1;
        if (!v1.substring(0, 1).equalsIgnoreCase(v2.substring(0, 1)))
            return -1;
        if (v1.equalsIgnoreCase(v2))
            return 0;
        String source1 = v1.replace("V", "");
        String source2 = v2.replace("V", "");
        String[] version1 = source1.split("\\.");
        String[] version2 = source2.split("\\.");
        int maxLength = Math.max(version1.length, version2.length);
        for (int i = 0; i < maxLength; i++) {
            int v1i = i >= version1.length ? 0 : Integer.valueOf(version1[i]);
            int v2i = i >= version2.length ? 0 : Integer.valueOf(version2[i]);
            if (v1i > v2i)
                return 1;
            if (v1i < v2i)
                return 2;
        }
        return 0;
    }

    @Override
    public void onBackPressed() {
        // The hardware back key goes through the same checks as the navigation-bar back button.
        if (canExit())
            super.onBackPressed();
    }

    @Override
    public void onImageIdentified(short version, Character imageType, short length) {
        deviceImageInfo.version = version;
        deviceImageInfo.imageType = imageType;
        deviceImageInfo.length = length;

        String currentType = imageType.toString();
        String otherType = currentType.equalsIgnoreCase("A") ? "B" : "A";
        String fileUrl = String.format(Locale.getDefault(), "%s%s.bin", firmwareUrl, otherType);

        // Only the first identification downloads and starts OadStartTimer. Later calls only
        // refresh deviceImageInfo.
        if (downloadedFileName == null) {
            String[] parts = fileUrl.split("/");
            String fileName = parts[parts.length - 1];
            boolean downloaded = false;

            File dir = getExternalFilesDir(null);
            if (dir != null && dir.exists()) {
                File[] files = dir.listFiles();
                if (files != null) {
                    for (File file : files) {
                        if (file.isDirectory())
                            continue;
                        // Matching uses endsWith, so any file in the external files directory
                        // whose name ends with the image name counts as present. In that case
                        // downloadId stays -1 and downloadComplete reports true.
                        if (file.getName().endsWith(fileName)) {
                            downloaded = true;
                            break;
                        }
                    }
                }
            }

            if (!downloaded) {
                DownloadManager downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
                Uri uri = Uri.parse(fileUrl);
                DownloadManager.Request request = new DownloadManager.Request(uri);
                request.setTitle("Temp pal");
                request.setDescription("Downloading");
                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                request.setVisibleInDownloadsUi(false);
                // The file is saved under the same external files directory and name that the
                // check above searches, so a later visit finds it and skips the download.
                request.setDestinationUri(Uri.parse("file://" + getExternalFilesDir(null) + "/" + fileName));
                downloadId = downloadManager.enqueue(request);
            }

            downloadedFileName = fileName;

            countDownTimer = new OadStartTimer(this, 1000, 1000).start();
        }
    }

    /**
     * The checks run in order: busy shows an error, an open binding panel is closed, and an active
     * transfer asks for confirmation. Only when none of these apply does it return true and allow
     * the exit.
     */
    public final boolean canExit() {
        if (busy) {
            showErrorDialog("busy");
        } else if (bindingLayout.getVisibility() == View.VISIBLE) {
            bindingLayout.setVisibility(View.GONE);
        } else {
            if (writing) {
                showDialog(AppUtils.newTwoButtonDialog(
                        getString(R.string.oad_exit),
                        getString(R.string.dialog_cancel),
                        getString(R.string.dialog_enter), exitDialogListener));
            } else {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();

        if (id == R.id.ibNavBarBack) {
            if (canExit())
                finish();
        } else if (id == R.id.btnStart) {
            // The receiver is registered and the BLE service started only the first time, guarded
            // by autoReconnect. If Bluetooth is off at that moment, the service is not started but
            // autoReconnect still becomes true.
            bindingLayout.setVisibility(View.VISIBLE);

            if (autoReconnect == false) {
                registerLocalReceiver(connectionReceiver, connectionFilter);
                if (bluetoothAdapter.isEnabled()) {
                    startBleService();
                }
                autoReconnect = true;
            }
        } else {
            super.onClick(v);
        }
    }

    /**
     * Each round sleeps 20 ms and then sends up to 8 blocks. The remaining-time check runs after
     * the round, so with every write succeeding from index 0 it fires only when the index is a
     * multiple of 40. For example, 8 * 5 = 40 is the first index divisible by 10. Exceptions are
     * printed, and the loop continues while writing is true.
     */
    public class BlockWriter implements Runnable {
        @Override
        public void run() {

            while (writing) {
                try {
                    Thread.sleep(20);
                    for (int k = 0; k < 8; k++) {
                        if (!writing)
                            break;
                        writeNextBlock(SUpdateFwActivity.this);
                    }
                    if (writeState.blockIndex % 10 == 0) {

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                updateRemainingTime();
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    
    /**
     * Sends one block per call. When the write fails, waitIdle times out, or every block has been
     * sent, it clears writing and posts OadRetryTask to the UI thread. Later calls return early,
     * so the task is posted once for each time writing is cleared.
     */
    public static void writeNextBlock(SUpdateFwActivity owner) {
        if (!owner.writing)
            return;

        if (owner.writeState.blockIndex < owner.writeState.blockCount) {
            owner.writing = true;

            // Block layout: 2-byte little-endian block index followed by 16 firmware bytes.
            final byte[] buffer = owner.blockBuffer;
            // Little-endian index: block 300 (0x012C) gives buffer[0] = 0x2C and buffer[1] = 0x01.
            buffer[0] = (byte) (owner.writeState.blockIndex & 0xff);
            buffer[1] = (byte) (owner.writeState.blockIndex >> 8);

            System.arraycopy(
                    owner.firmwareData, owner.writeState.offset,
                    buffer, 2, 16);

            boolean ok;
            owner.blockCharacteristic.setValue(buffer);

            String errorMessage = "";
            ok = owner.writeCharacteristic(owner.blockCharacteristic);

            if (ok) {
                owner.writeState.blockIndex++;
                owner.writeState.offset += 16;

                // Integer percent: block 50 of 200 gives 25. The value goes out as the message's
                // what field, because progressHandler updates the view on the thread whose looper
                // it was built on, not on this writer thread.
                int progressValue = 100 * owner.writeState.blockIndex / owner.writeState.blockCount;
                Message message = owner.progressHandler.obtainMessage(progressValue);
                message.sendToTarget();

                // The index and offset have already advanced at this point, so a missing service
                // or a 500 ms idle timeout counts as failure after the block was counted.
                if (owner.bleService == null || !owner.bleService.waitIdle(500)) {
                    errorMessage = "GATT write timeout :" + owner.writeState.blockIndex + "\n";
                    ok = false;
                }
            } else {
                errorMessage = "GATT writeCharacteristic failed :" + owner.writeState.blockIndex + "\n";
            }
            if (!ok) {
                app.device.AppUtils.debugLog("programBlock() -> " + errorMessage);
                owner.writing = false;
            }
        } else {
            // A finished transfer takes the same exit as a failure. finishUpgrade tells the two
            // apart by comparing blockIndex with blockCount.
            owner.writing = false;
        }

        if (!owner.writing) {
            owner.runOnUiThread(new OadRetryTask(owner));

        }
    }

    public Handler progressHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            progressBar.setProgress(message.what);
        }
    };


    /**
     * Projects the total time from the ratio of bytes sent so far to 4 * fileImageInfo.length. For
     * example, a length of 1000 gives 4000 bytes; with an offset of 1000 after 10 s, the total is
     * 40 s and 30 s remain. Nothing is shown during the first second, while elapsedSeconds is 0.
     */
    public final void updateRemainingTime() {
        final int elapsedSeconds = writeState.elapsedMs / 1000;
        if (elapsedSeconds <= 0) return;

        float totalSeconds = (float) (4 * fileImageInfo.length) / writeState.offset * elapsedSeconds;
        int leftTime = (int) totalSeconds - elapsedSeconds;
        processText.setText(String.valueOf(leftTime));
    }

    public class ElapsedTimerTask extends TimerTask {
        @Override
        public void run() {
            // Runs on the Timer's thread, and updateRemainingTime reads the total on the UI
            // thread.
            writeState.elapsedMs += 1000;
        }
    }

    /**
     * Expects timer and timerTask to be set, since both are dereferenced without checks. Success
     * needs at least one block and every block sent; it then requests a disconnect and starts a 15
     * s OadFailTimer, and any other outcome shows the failure dialog.
     */
    public final void finishUpgrade() {
        timer.cancel();
        timer.purge();
        timerTask.cancel();
        timerTask = null;
        writing = false;

        processText.setText("");
        progressBar.setProgress(0);

        if (writeState.blockIndex > 0 && writeState.blockIndex == writeState.blockCount) {
            disconnectRequested = true;
            new OadFailTimer(this, 15000, 15000).start();
        } else {
            showFinishDialog(getString(R.string.oad_upgrade_failed));
        }
    }

    /**
     * True unless the image download started here is still running: DownloadManager writes the
     * file while downloading.
     */
    public boolean downloadComplete() {
        if (downloadId < 0) return true;
        DownloadManager downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
        // The cursor is closed by try-with-resources. A missing row, or any status other than
        // successful, including running or failed, gives false.
        try (Cursor cursor = downloadManager.query(new DownloadManager.Query().setFilterById(downloadId))) {
            return cursor != null && cursor.moveToFirst()
                    && cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS)) == DownloadManager.STATUS_SUCCESSFUL;
        }
    }

    public static void showToast(final SUpdateFwActivity activity, final String message) {
        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * The left button leaves the transfer running. The right button ends it and closes the screen,
     * and it calls timer.cancel without a null check.
     */
    public MessageDialogFragment.ButtonListener exitDialogListener = new MessageDialogFragment.ButtonListener() {
        @Override
        public void onLeftClick() {
        }

        @Override
        public void onRightClick() {
            // Asked only while writing: leaving stops the write thread and the elapsed-time timer.
            writing = false;
            timer.cancel();
            finish();
        }
    };

    /**
     * Shown after onUpgradeDisconnect, and its left button closes the screen.
     */
    public MessageDialogFragment.ButtonListener successDialogListener = new MessageDialogFragment.ButtonListener() {
        @Override
        public void onLeftClick() {
            finish();
        }

        @Override
        public void onRightClick() {
        }
    };

    @Override
    public void setLoading(boolean loading) {
        // Mirrors the base class's loading state so that canExit refuses to leave during a
        // request.
        busy = loading;
    }

    @Override
    public void onScanToggle(boolean isScanning) {
    }

    @Override
    public void onConnected() {
        bindingText.setText(getString(R.string.binding_msg_4));
    }

    @Override
    public void onBeforeConnect() {
        bindingText.setText(getString(R.string.oad_start_pairing));
    }

    @Override
    public void onFirmwareRevision(String revision) {
        // Greys out and disables the Start button and closes the binding panel before storing the
        // revision. The call to checkAndUpgrade then proceeds only if the server version has
        // already arrived.
        startButton.setBackgroundResource(R.drawable.round_hollow_light_gray_30);
        startButton.setTextColor(app.device.AppUtils.getColor(this, R.color.light_gray));
        startButton.setClickable(false);
        bindingLayout.setVisibility(View.GONE);
        currentVersion = revision;
        checkAndUpgrade();
    }

    @Override
    public void onUpgradeDisconnect() {
        // Set before the success dialog appears, so the flag is already true when the dialog's
        // buttons are handled.
        upgradeSucceeded = true;
        showDialog(AppUtils.newTitledDialog(getString(R.string.oad_success), getString(R.string.oad_need_reset), getString(R.string.dialog_ok), successDialogListener));
    }
}
