// Stand-in for MPAndroidChart's AxisBase; not the real library.
package com.github.mikephil.charting.components;

import android.graphics.Color;
import android.graphics.DashPathEffect;

import com.github.mikephil.charting.formatter.IAxisValueFormatter;

import java.text.DecimalFormat;

/** An axis: its range (set, or taken from the data), labels, grid lines and axis line. */
public abstract class AxisBase extends ComponentBase {
    public float axisMinimum;
    public float axisMaximum;
    public boolean customMinimum;
    public boolean customMaximum;
    public int labelCount = 6;
    public boolean forceLabels;
    public boolean drawGridLines = true;
    public boolean drawAxisLine = true;
    public int gridColor = Color.LTGRAY;
    public DashPathEffect gridDash;
    public IAxisValueFormatter valueFormatter;

    public void setAxisMinimum(float min) {
        customMinimum = true;
        axisMinimum = min;
    }

    public void setAxisMaximum(float max) {
        customMaximum = true;
        axisMaximum = max;
    }

    /** With force the labels fall evenly from minimum to maximum; without, on round steps. */
    public void setLabelCount(int count, boolean force) {
        labelCount = count;
        forceLabels = force;
    }

    public void setDrawGridLines(boolean enabled) {
        drawGridLines = enabled;
    }

    public void setDrawAxisLine(boolean enabled) {
        drawAxisLine = enabled;
    }

    public void setGridColor(int color) {
        gridColor = color;
    }

    /** A zero line length draws the grid solid. */
    public void enableGridDashedLine(float lineLength, float spaceLength, float phase) {
        gridDash = lineLength > 0 ? new DashPathEffect(new float[] {lineLength, spaceLength}, phase) : null;
    }

    public void setValueFormatter(IAxisValueFormatter formatter) {
        valueFormatter = formatter;
    }

    /** The values that get a label between min and max. */
    public float[] labelValues(float min, float max) {
        int count = Math.max(labelCount, 2);
        float step = (max - min) / (count - 1);
        float first = min;
        if (!forceLabels && step > 0) {
            double magnitude = Math.pow(10, Math.floor(Math.log10(step)));
            double unit = step / magnitude;
            // Steps are 1, 2 or 5 times a power of ten here; the library rounds the step by its
            // own rule.
            step = (float) (magnitude * (unit <= 1 ? 1 : unit <= 2 ? 2 : unit <= 5 ? 5 : 10));
            first = (float) Math.ceil(min / step) * step;
            count = (int) Math.floor((max - first) / step + 1e-4) + 1;
        }
        float[] values = new float[Math.max(count, 0)];
        for (int i = 0; i < values.length; i++) {
            values[i] = first + i * step;
        }
        return values;
    }

    public String label(float value) {
        // Without a formatter, values show at most two decimals here; the library's default
        // formatter takes its number of decimals from the label step.
        return valueFormatter != null ? valueFormatter.getFormattedValue(value, this) : new DecimalFormat("0.##").format(value);
    }
}
