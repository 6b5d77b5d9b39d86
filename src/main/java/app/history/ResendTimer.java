/*
 * A countdown that, when it expires, asks the owning MonitorFragment to reload its monitor list
 * and then restarts that fragment's refreshTimer; its ticks do nothing.
 */
package app.history;

import android.os.CountDownTimer;

public class ResendTimer extends CountDownTimer {
    public final MonitorFragment owner;

    public ResendTimer(MonitorFragment owner, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.owner = owner;
    }

    @Override
    public void onTick(long millisUntilFinished) {

    }

    @Override
    public void onFinish() {
        owner.requestMonitorList();
        owner.refreshTimer.start();
    }
}
