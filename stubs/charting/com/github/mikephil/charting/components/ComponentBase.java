// Stand-in for MPAndroidChart's ComponentBase; not the real library.
package com.github.mikephil.charting.components;

import android.graphics.Color;

/** What every part of a chart has: on/off, text colour and size (dp), horizontal offset (dp). */
public abstract class ComponentBase {
    public boolean enabled = true;
    public int textColor = Color.BLACK;
    public float textSize = 10f;
    public float xOffset = 5f;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setTextColor(int color) {
        textColor = color;
    }

    public void setTextSize(float size) {
        textSize = size;
    }

    public void setXOffset(float offset) {
        xOffset = offset;
    }
}
