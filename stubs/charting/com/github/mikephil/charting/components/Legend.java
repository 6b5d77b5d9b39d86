// Stand-in for MPAndroidChart's Legend; not the real library.
package com.github.mikephil.charting.components;

/** When enabled, the chart writes each data set's label in its colour under the plot. */
public class Legend extends ComponentBase {
}
