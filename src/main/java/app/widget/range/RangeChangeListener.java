/*
 * Two-method callback that RangeSeekBar calls: one on each value set, one when a touch ends.
 */
package app.widget.range;

import com.ixmeria.temppal3.components.rangeSeekBar.RangeSeekBar;

/**
 * Listener of a RangeSeekBar: every value change, and the end of a drag.
 */
public interface RangeChangeListener {

    void onRangeChanged(RangeSeekBar view, float leftValue, float rightValue, boolean isFromUser);

    void onRangeChangeFinished(RangeSeekBar view, boolean isFromUser);
}
