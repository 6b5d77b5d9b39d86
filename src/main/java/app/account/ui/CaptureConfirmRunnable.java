/*
 * Copies the camera preview's current frame into the shared PrefStore bitmap, then opens
 * SCameraConfirmActivity from the capture task's camera activity so that screen can read the
 * frame.
 */
package app.account.ui;

import android.content.Intent;

import app.session.PrefStore;

import com.ixmeria.temppal3.ui.account.SCameraActivity.CaptureTask;
import com.ixmeria.temppal3.ui.account.SCameraConfirmActivity;

public class CaptureConfirmRunnable implements Runnable {
    public final CaptureTask captureTask;

    public CaptureConfirmRunnable(CaptureTask captureTask) {
        this.captureTask = captureTask;
    }

    @Override
    public void run() {
        // Stored before startActivity so the confirm screen finds the frame.
        PrefStore.getInstance().bitmap = captureTask.cameraActivity.previewView.getBitmap();

        Intent intent = new Intent(captureTask.cameraActivity, SCameraConfirmActivity.class);
        captureTask.cameraActivity.startActivity(intent);
    }
}
