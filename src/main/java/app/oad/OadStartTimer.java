package app.oad;

import android.os.CountDownTimer;
import android.view.View;

import app.device.AppUtils;

import com.ixmeria.temppal3.ui.oad.SUpdateFwActivity;
import com.ixmeria.tpbroadcast.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Timer;

/**
 * When the countdown ends, looks for the downloaded image. If it is valid and of the other image
 * type, the header is sent and block writing starts.
 */
public class OadStartTimer extends CountDownTimer {

    public final SUpdateFwActivity activity;

    public OadStartTimer(SUpdateFwActivity activity, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.activity = activity;
    }

    @Override
    public void onTick(long millisUntilFinished) {
    }

    @Override
    public void onFinish() {
        boolean noUsableImage = true;

        // This loop runs at most once. Its breaks serve as early exits from the search.
        for (activity.firmwareDir = activity.getExternalFilesDir(null); activity.firmwareDir != null && activity.firmwareDir.exists(); ) {
            File[] files = activity.firmwareDir.listFiles();
            if (files != null) {
                for (File file : files) {
                    // Only the first non-directory file whose name ends with downloadedFileName is
                    // used, once its download has completed.
                    if (!file.isDirectory() && file.getName().endsWith(activity.downloadedFileName) && activity.downloadComplete()) {

                        String filePath = activity.firmwareDir.getAbsolutePath() + File.separator + file.getName();
                        boolean firmwareUpdatable = false;

                        // Load firmware binary file.
                        try {
                            InputStream inputStream = new FileInputStream(new File(filePath));
                            inputStream.read(activity.firmwareData, 0, activity.firmwareData.length);
                            inputStream.close();

                            // Save image information.
                            activity.fileImageInfo.version = app.json.AppUtils.bytesToShort(activity.firmwareData[5], activity.firmwareData[4]);
                            activity.fileImageInfo.length = app.json.AppUtils.bytesToShort(activity.firmwareData[7], activity.firmwareData[6]);
                            // A length of 0 counts as no image, so the search ends with
                            // noUsableImage still true.
                            if (activity.fileImageInfo.length == 0) {
                                break;
                            }

                            // The low bit of version picks the type, so 0x0011 gives 'B' and
                            // 0x0010 gives 'A'.
                            activity.fileImageInfo.imageType = (activity.fileImageInfo.version & 1) == 1 ? 'B' : 'A';
                            System.arraycopy(activity.firmwareData, 8, activity.fileImageInfo.imageId, 0, 4);

                            // Only an image whose type differs from deviceImageInfo's is
                            // written.
                            firmwareUpdatable = activity.fileImageInfo.imageType != activity.deviceImageInfo.imageType;
                            if (!firmwareUpdatable) {
                                break;
                            }

                            activity.updateRemainingTime();
                            noUsableImage = false;
                            break;

                        } catch (IOException ex) {
                            break;
                        }
                    }
                }
            }
            break;
        }

        // With no usable file, the activity's countDownTimer starts again and nothing is written.
        if (noUsableImage) {
            activity.countDownTimer.start();
            return;
        }

        // A finish that arrives while writing ends the upgrade instead of starting a second write.
        if (activity.writing) {
            activity.finishUpgrade();
            return;
        }

        activity.writing = true;

        activity.progressBar.setVisibility(View.VISIBLE);
        activity.circleProcessImage.setVisibility(View.GONE);
        activity.loadingGrayImage.setVisibility(View.GONE);
        activity.loadingGif.setVisibility(View.VISIBLE);
        activity.processText.setTextColor(AppUtils.getColor(activity, R.color.bright_yellow));
        activity.processSecText.setTextColor(AppUtils.getColor(activity, R.color.bright_yellow));
        // Of the 12 bytes, only 0-7 are filled. Bytes 8-11 stay zero.
        byte[] temp = new byte[12];

        // Image header: version, length and the 4 image id bytes.
        temp[0] = (byte) (activity.fileImageInfo.version & 0xFF);
        // Low byte first, so version 0x0102 becomes 0x02 then 0x01.
        temp[1] = (byte) (activity.fileImageInfo.version >> 8);
        temp[2] = (byte) (activity.fileImageInfo.length & 0xFF);
        temp[3] = (byte) (activity.fileImageInfo.length >> 8);
        System.arraycopy(activity.fileImageInfo.imageId, 0, temp, 4, 4);
        activity.identifyCharacteristic.setValue(temp);
        activity.writeCharacteristic(activity.identifyCharacteristic);

        // Start writing the firmware blocks.
        activity.writeState.offset = 0;
        activity.writeState.blockIndex = 0;
        activity.writeState.elapsedMs = 0;
        // Integer division, so 10 pages give 2 blocks.
        activity.writeState.blockCount = (short) (activity.fileImageInfo.length / 4);
        new Thread(activity.new BlockWriter()).start();

        activity.timer = new Timer();
        activity.timerTask = activity.new ElapsedTimerTask();
        // Fires at once, then every 1000 ms.
        activity.timer.scheduleAtFixedRate(activity.timerTask, 0, 1000);
    }
}
