// Stand-in for MPAndroidChart's Entry; not the real library.
package com.github.mikephil.charting.data;

/** One point. Entries compare by identity, so a list finds the very entry a chart hands back. */
public class Entry {
    private final float x;
    private final float y;

    public Entry(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }
}
