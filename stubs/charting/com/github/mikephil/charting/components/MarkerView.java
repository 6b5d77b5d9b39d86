// Stand-in for MPAndroidChart's MarkerView; not the real library.
package com.github.mikephil.charting.components;

import android.content.Context;
import android.graphics.Canvas;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.github.mikephil.charting.charts.Chart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;

/**
 * A marker made of a layout. Subclasses fill their views in refreshContent, then call super, which
 * lays the views out; the chart then draws the marker centred above the selected point.
 */
public class MarkerView extends RelativeLayout implements IMarker {
    private Chart chart;

    public MarkerView(Context context, int layoutResource) {
        super(context);
        LayoutInflater.from(context).inflate(layoutResource, this, true);
    }

    public void setChartView(Chart chart) {
        this.chart = chart;
    }

    public Chart getChartView() {
        return chart;
    }

    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        int unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        measure(unspecified, unspecified);
        layout(0, 0, getMeasuredWidth(), getMeasuredHeight());
    }

    @Override
    public void draw(Canvas canvas, float posX, float posY) {
        // The marker is centred above the point and kept inside the chart's width and top here;
        // the library's MarkerView puts its top-left corner at the point unless an offset is set.
        float x = posX - getWidth() / 2f;
        float y = posY - getHeight();
        if (chart != null) {
            x = Math.max(0, Math.min(x, chart.getWidth() - getWidth()));
        }
        int saved = canvas.save();
        canvas.translate(x, Math.max(0, y));
        draw(canvas);
        canvas.restoreToCount(saved);
    }
}
