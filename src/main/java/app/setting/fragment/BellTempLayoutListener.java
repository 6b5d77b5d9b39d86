/*
 * Loads the saved settings into BellTempFragment's range bars and switches once, after the first
 * layout pass.
 */
package app.setting.fragment;

import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

public class BellTempLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final BellTempFragment owner;
    public final RelativeLayout layout;

    public BellTempLayoutListener(BellTempFragment owner, RelativeLayout layout) {
        this.owner = owner;
        this.layout = layout;
    }

    @Override
    public void onGlobalLayout() {
        ViewTreeObserver treeObserver = layout.getViewTreeObserver();
        // The listener removes itself before doing anything else, so later layout passes cannot
        // reset values the user has changed.
        treeObserver.removeOnGlobalLayoutListener(this);

        // The saved thresholds are doubles, but the bars take floats, so they are cast down.
        owner.highTempSeekBar.setValue((float) owner.userSettings.getHighAlarmTemp());
        owner.lowTempSeekBar.setValue((float) owner.userSettings.getLowAlarmTemp());

        if (owner.userSettings.isHighAlert())
            owner.highTempSwitch.setChecked(true);
        else
            owner.highTempSwitch.setChecked(false);
        if (owner.userSettings.isLowAlert())
            owner.lowTempSwitch.setChecked(true);
        else
            owner.lowTempSwitch.setChecked(false);
    }
}
