/*
 * Derives foreground or background from how many activities are started and writes the answer into
 * the shared PrefStore flag, which is the only outside state it changes. Only start and stop move
 * the count. When one activity opens another, the new one starts before the old one stops, so the
 * count does not fall to zero during the switch.
 */
package vendor.device.app.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import app.session.PrefStore;

/**
 * Counts the started activities. While none is started the app is in the background, and
 * PrefStore.inBackground tells the BLE alarms to use system notifications instead of in-app
 * dialogs (and the scan to keep running between phases).
 */
public class LifecycleTracker implements Application.ActivityLifecycleCallbacks {
    public static LifecycleTracker instance;

    public int startedCount = 0;

    @Override
    public void onActivityStarted(Activity activity) {
        startedCount++;
        // Any start means an activity is visible, so the flag is cleared without looking at the
        // count.
        PrefStore.getInstance().inBackground = false;
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // The guard keeps the count from going negative when a stop arrives for an activity whose
        // start was never counted.
        if (startedCount > 0) {
            startedCount--;
        }
        // The flag turns true only when the last started activity stops. With two started, one
        // stop leaves 1 and the flag stays false.
        PrefStore.getInstance().inBackground = startedCount == 0;
    }

    // The remaining callbacks do not change whether the app is in the foreground.
    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
