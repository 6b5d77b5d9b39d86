/*
 * Countdown that, when it runs out, shows the upgrade-failed dialog on SUpdateFwActivity unless
 * the activity has marked the upgrade as succeeded; its ticks do nothing.
 */
package app.oad;

import android.os.CountDownTimer;

import com.ixmeria.temppal3.ui.oad.SUpdateFwActivity;
import com.ixmeria.tpbroadcast.R;

public class OadFailTimer extends CountDownTimer {

    public final SUpdateFwActivity activity;

    public OadFailTimer(SUpdateFwActivity activity, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.activity = activity;
    }

    @Override
    public void onTick(long millisUntilFinished) {
    }

    @Override
    public void onFinish() {
        if (!activity.upgradeSucceeded) {
            activity.showFinishDialog(activity.getString(R.string.oad_upgrade_failed));
        }
    }
}
