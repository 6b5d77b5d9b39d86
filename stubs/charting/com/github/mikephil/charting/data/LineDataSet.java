// Stand-in for MPAndroidChart's LineDataSet; not the real library.
package com.github.mikephil.charting.data;

import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.drawable.Drawable;

import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.List;

/**
 * A line through entries in x order and how to draw it. The entry list is kept, not copied: entries
 * added to it later are drawn after the chart's notifyDataSetChanged.
 */
public class LineDataSet implements ILineDataSet {
    /**
     * Only two modes exist here; the library also has stepped and cubic modes.
     */
    public enum Mode { LINEAR, HORIZONTAL_BEZIER }

    public final List<Entry> entries;
    public final String label;
    public Mode mode = Mode.LINEAR;
    public int color = Color.rgb(140, 234, 255);
    public float lineWidth = 1f;
    public boolean drawCircles = true;
    public boolean drawValues = true;
    public boolean drawFilled;
    public Drawable fillDrawable;
    public boolean highlightEnabled = true;
    public int highlightColor = Color.rgb(255, 187, 115);
    public float highlightLineWidth = 0.5f;
    public DashPathEffect highlightDash;
    public boolean drawHorizontalHighlightIndicator = true;

    public LineDataSet(List<Entry> entries, String label) {
        // A null list stays null here and fails later; the library puts an empty list in its
        // place.
        this.entries = entries;
        this.label = label;
    }

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setLineWidth(float width) {
        lineWidth = width;
    }

    public void setDrawCircles(boolean enabled) {
        drawCircles = enabled;
    }

    public void setDrawValues(boolean enabled) {
        drawValues = enabled;
    }

    public void setDrawFilled(boolean enabled) {
        drawFilled = enabled;
    }

    public void setFillDrawable(Drawable drawable) {
        fillDrawable = drawable;
    }

    public void setHighlightEnabled(boolean enabled) {
        highlightEnabled = enabled;
    }

    public void setHighLightColor(int color) {
        highlightColor = color;
    }

    public void setHighlightLineWidth(float width) {
        highlightLineWidth = width;
    }

    /** A zero line length draws the highlight line solid. */
    public void enableDashedHighlightLine(float lineLength, float spaceLength, float phase) {
        highlightDash = lineLength > 0 ? new DashPathEffect(new float[] {lineLength, spaceLength}, phase) : null;
    }

    public void setDrawHorizontalHighlightIndicator(boolean enabled) {
        drawHorizontalHighlightIndicator = enabled;
    }
}
