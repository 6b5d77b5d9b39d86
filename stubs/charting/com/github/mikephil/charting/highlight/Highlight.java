// Stand-in for MPAndroidChart's Highlight; not the real library.
package com.github.mikephil.charting.highlight;

/** A selected value: its x, where it is drawn (pixels from the chart's left) and its data set. */
public class Highlight {
    private final float x;
    private final float xPx;
    private final int dataSetIndex;

    /**
     * MPAndroidChart's second argument is y; here it is pixel x.
     */
    public Highlight(float x, float xPx, int dataSetIndex) {
        this.x = x;
        this.xPx = xPx;
        this.dataSetIndex = dataSetIndex;
    }

    public float getX() {
        return x;
    }

    public float getXPx() {
        return xPx;
    }

    public int getDataSetIndex() {
        return dataSetIndex;
    }
}
