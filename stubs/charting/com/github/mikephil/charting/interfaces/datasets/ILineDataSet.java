// Stand-in for MPAndroidChart's ILineDataSet; not the real library.
package com.github.mikephil.charting.interfaces.datasets;

/** A line of a LineData; the stand-in chart draws LineDataSets, the only kind this app makes. */
public interface ILineDataSet {
}
