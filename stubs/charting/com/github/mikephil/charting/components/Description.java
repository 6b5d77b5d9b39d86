// Stand-in for MPAndroidChart's Description; not the real library.
package com.github.mikephil.charting.components;

/** When enabled and not empty, the chart writes this text at its bottom right. */
public class Description extends ComponentBase {
    public String text = "";
}
