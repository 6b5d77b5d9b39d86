/*
 * Pause phase of the scan cycle: on finish it stops the scan unless the app is in the background,
 * restarts the scan-phase timer and marks the scanner active.
 */
package app.session;

import android.os.CountDownTimer;

public class PauseTimer extends CountDownTimer {
    private final BleScanner scanner;

    public PauseTimer(BleScanner scanner, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.scanner = scanner;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Restarts a scan that failed to start or was stopped.
        if(!scanner.scanning)scanner.setScanning(true);
    }

    @Override
    public void onFinish() {
        if(!PrefStore.getInstance().inBackground) scanner.setScanning(false);
        scanner.scanTimer.start();
        scanner.active = true;
        scanner.pauseTimer.cancel();
    }
}
