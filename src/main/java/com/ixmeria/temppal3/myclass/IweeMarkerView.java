/*
 * Thin MarkerView subclass that only passes the context and layout resource on to the charting
 * library's MarkerView constructor and adds no behaviour of its own.
 */
package com.ixmeria.temppal3.myclass;

import android.content.Context;

import com.github.mikephil.charting.components.MarkerView;

/**
 * Marker drawn at the highlighted point of the temperature charts, from the given layout
 * (R.layout.marker_view). Time and value are shown by the chart page's own popup.
 */
public class IweeMarkerView extends MarkerView {

    public IweeMarkerView(Context context, int layoutResource) {
        super(context, layoutResource);
    }
}
