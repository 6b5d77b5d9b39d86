// Stand-in for MPAndroidChart's YAxis; not the real library.
package com.github.mikephil.charting.components;

import java.util.ArrayList;
import java.util.List;

/** A value axis, with the limit lines drawn across the plot at its values. */
public class YAxis extends AxisBase {
    public final List<LimitLine> limitLines = new ArrayList<>();
    public boolean drawLimitLinesBehindData;
    public boolean drawTopYLabelEntry = true;

    public void addLimitLine(LimitLine line) {
        limitLines.add(line);
    }

    public void removeAllLimitLines() {
        limitLines.clear();
    }

    public void setDrawLimitLinesBehindData(boolean behind) {
        drawLimitLinesBehindData = behind;
    }

    public void setDrawTopYLabelEntry(boolean enabled) {
        drawTopYLabelEntry = enabled;
    }
}
