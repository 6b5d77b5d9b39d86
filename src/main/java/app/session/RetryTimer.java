/*
 * Tracks how long each device entry has gone without a processed advertisement: onScanResult
 * resets missedCount, and each finish of this timer checks then increments it. An entry found at
 * 12 or more has its reading cleared, the presenter told and, if the sensor asks for it, a
 * connection-failure alert raised. Because the check runs before the increment, with the 10 s
 * timer an entry that stops advertising is cleared on the 13th finish, about 130 s later.
 */
package app.session;

import android.os.CountDownTimer;

import com.ixmeria.tpbroadcast.R;

import java.util.Locale;

import app.data.model.AlarmLimits;
import app.dialog.BellDialogFragment;

public class RetryTimer extends CountDownTimer {
    private final BleScanner scanner;

    public RetryTimer(BleScanner scanner, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.scanner = scanner;
    }

    @Override
    public void onTick(long millisUntilFinished) {
    }

    @Override
    public void onFinish() {
//============== Clears the readings of devices that have missed 12 cycles
        for(int i = 0; i< scanner.deviceEntries.size(); i++){
            BleScanner.DeviceEntry entry = scanner.deviceEntries.get(i);

            // Entries with no reading only get their count reset.
            if(entry.missedCount >= 12){
                entry.missedCount = 0;

                AlarmLimits reading = entry.lastReading;
                if(reading == null) continue;

                entry.lastReading = null;

                // The alert needs a presenter and a non-null entry.sensor, which refreshSensors
                // assigns.
                if (scanner.hasCallback()) {
                    scanner.presenter.onReadingCleared(reading);

                    if(entry.sensor.isConnectFailAlert()){
                        NotificationHelper helper = NotificationHelper.getInstance();
                        boolean inBackground = PrefStore.getInstance().inBackground;
                        String msg = String.format(Locale.getDefault(), "%s : %s", reading.displayName, helper.context.getString(R.string.error_broadcast_fail));
                        // In the background a system notification is shown, otherwise an in-app
                        // bell dialog.
                        if(inBackground) {
                            helper.showNotification(msg, false, null);
                        } else {
                            BellDialogFragment bell = BellDialogFragment.newInstance(true, msg, true, true, "");
                            helper.sendBellMessage(bell);
                        }
                    }

                }
            }
        }

        for(int i = 0; i< scanner.deviceEntries.size(); i++){
            BleScanner.DeviceEntry entry = scanner.deviceEntries.get(i);
            //================== Increments the miss counter
            entry.missedCount += 1;
        }
        // Restarting here makes the timer periodic for the scanner's lifetime.
        scanner.retryTimer.start();
    }
}
