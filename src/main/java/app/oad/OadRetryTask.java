/*
 * Runnable that refreshes the remaining time on SUpdateFwActivity and then calls its
 * finishUpgrade.
 */
package app.oad;

import com.ixmeria.temppal3.ui.oad.SUpdateFwActivity;

public class OadRetryTask implements Runnable {

    public final SUpdateFwActivity activity;

    public OadRetryTask(SUpdateFwActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.updateRemainingTime();
        activity.finishUpgrade();
    }
}
