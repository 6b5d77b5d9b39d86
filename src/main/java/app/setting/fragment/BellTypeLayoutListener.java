/*
 * Calls BellTypeFragment.updateViews once, after the first layout pass. The listener removes
 * itself first, so later layouts never overwrite the switches.
 */
package app.setting.fragment;

import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

public class BellTypeLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final BellTypeFragment owner;
    public final RelativeLayout layout;

    public BellTypeLayoutListener(BellTypeFragment owner, RelativeLayout layout) {
        this.owner = owner;
        this.layout = layout;
    }

    @Override
    public void onGlobalLayout() {
        ViewTreeObserver treeObserver = layout.getViewTreeObserver();
        treeObserver.removeOnGlobalLayoutListener(this);

        BellTypeFragment.updateViews(owner);
    }
}
