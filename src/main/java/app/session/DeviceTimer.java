package app.session;

import android.os.CountDownTimer;

public class DeviceTimer extends CountDownTimer {
    private final BleScanner.DeviceEntry entry;

    public DeviceTimer(BleScanner.DeviceEntry entry, long millisInFuture, long countDownInterval, BleScanner scanner) {
        super(millisInFuture, countDownInterval);
        this.entry = entry;
    }

    @Override
    public void onTick(long millisUntilFinished) {
    }

    @Override
    public void onFinish() {
        // Sets the entry as ready to process another advertisement
        // Re-arms the entry and restarts the timer, so this fires every 10 s for the life of the
        // entry.
        entry.ready = true;
        entry.readyTimer.start();
    }
}
