package app.widget.range;

import com.ixmeria.temppal3.components.rangeSeekBar.RangeSeekBar;

/**
 * Told by a RangeSeekBar while its thumbs move and once when the touch that moved them ends.
 */
public interface RangeChangeListener {
    void onRangeChanged(RangeSeekBar view, float leftValue, float rightValue, boolean isFromUser);

    void onRangeChangeFinished(RangeSeekBar view, boolean isFromUser);
}
