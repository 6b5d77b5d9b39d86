// Stand-in for MPAndroidChart's LimitLine; not the real library.
package com.github.mikephil.charting.components;

import android.graphics.Color;
import android.graphics.DashPathEffect;

/** A horizontal line across the plot at one value, with a label at its right end. */
public class LimitLine extends ComponentBase {
    public enum LimitLabelPosition { RIGHT_TOP, RIGHT_BOTTOM }

    public final float limit;
    public final String label;
    public float lineWidth = 2f;
    public int lineColor = Color.RED;
    public DashPathEffect dash;
    public LimitLabelPosition labelPosition = LimitLabelPosition.RIGHT_TOP;

    public LimitLine(float limit, String label) {
        this.limit = limit;
        this.label = label;
    }

    public void setLineWidth(float width) {
        // Any width is taken here; the library clamps the width to between 0.2 and 12 dp.
        lineWidth = width;
    }

    public void setLineColor(int color) {
        lineColor = color;
    }

    /** A zero line length draws the line solid. */
    public void enableDashedLine(float lineLength, float spaceLength, float phase) {
        dash = lineLength > 0 ? new DashPathEffect(new float[] {lineLength, spaceLength}, phase) : null;
    }

    public void setLabelPosition(LimitLabelPosition position) {
        labelPosition = position;
    }
}
