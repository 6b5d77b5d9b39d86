// Stand-in for MPAndroidChart's Chart (with the members of its line-chart base); not the real library.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.IMarker;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws its data sets as plain lines against the left axis, with grid, labels, limit lines, the
 * selected value and its marker. A touch selects the entry nearest to it in x and tells the
 * listener; a touch outside the plot selects nothing. With scaling on, two fingers zoom in x.
 */
public class Chart extends View {
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private final Legend legend = new Legend();
    private final Description description = new Description();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    private LineData data;
    private OnChartValueSelectedListener listener;
    private IMarker marker;
    private boolean scaleEnabled = true;
    private boolean drawBorders;
    private boolean drawGridBackground = true;
    private boolean autoScaleMinMax;
    /** Bounds of all entries as of the last notifyDataSetChanged. */
    private float xMin;
    private float xMax;
    private float yMin;
    private float yMax;
    private Entry selected;
    private int selectedSet;
    /** The plot area and the ranges it shows, from the last layoutPlot. */
    private final RectF plot = new RectF();
    private float fromX;
    private float toX;
    private float fromY;
    private float toY;
    private float pinchDistance;
    private float pinchFrom;
    private float pinchTo;

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public Legend getLegend() {
        return legend;
    }

    public Description getDescription() {
        return description;
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) {
        this.listener = listener;
    }

    public void setMarker(IMarker marker) {
        this.marker = marker;
    }

    public void setScaleEnabled(boolean enabled) {
        scaleEnabled = enabled;
    }

    public void setDrawBorders(boolean enabled) {
        drawBorders = enabled;
    }

    public void setDrawGridBackground(boolean enabled) {
        drawGridBackground = enabled;
    }

    /** With true and no set y range, the y range fits the entries inside the x range shown. */
    public void setAutoScaleMinMaxEnabled(boolean enabled) {
        autoScaleMinMax = enabled;
    }

    public void setData(LineData data) {
        this.data = data;
        selected = null;
        notifyDataSetChanged();
    }

    /** Takes in entries added to the data sets since the data was set. */
    public void notifyDataSetChanged() {
        xMin = yMin = Float.MAX_VALUE;
        xMax = yMax = -Float.MAX_VALUE;
        for (LineDataSet set : sets()) {
            for (Entry e : set.entries) {
                xMin = Math.min(xMin, e.getX());
                xMax = Math.max(xMax, e.getX());
                yMin = Math.min(yMin, e.getY());
                yMax = Math.max(yMax, e.getY());
            }
        }
    }

    /** Selects the entry of the highlight's data set at its x; null selects nothing. */
    public void highlightValue(Highlight highlight, boolean callListener) {
        selected = null;
        if (highlight != null && highlight.getDataSetIndex() < sets().size()) {
            for (Entry e : sets().get(highlight.getDataSetIndex()).entries) {
                if (e.getX() == highlight.getX()) {
                    selected = e;
                    selectedSet = highlight.getDataSetIndex();
                    break;
                }
            }
        }
        invalidate();
        if (callListener) {
            tellListener();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only x zooms here, and a pinch writes the x axis minimum and maximum, which stay set
        // afterwards; the library scales both axes through its view port, leaves the axis limits
        // alone and also pans on drag.
        if (event.getPointerCount() == 2 && scaleEnabled) {
            pinch(event);
        } else if (event.getActionMasked() == MotionEvent.ACTION_DOWN || event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            select(event.getX());
        }
        return true;
    }

    private void select(float touchX) {
        layoutPlot();
        Entry nearest = null;
        int nearestSet = 0;
        float best = Float.MAX_VALUE;
        List<LineDataSet> sets = sets();
        for (int i = 0; i < sets.size() && touchX >= plot.left && touchX <= plot.right; i++) {
            for (Entry e : sets.get(i).entries) {
                float distance = Math.abs(px(e.getX()) - touchX);
                if (sets.get(i).highlightEnabled && e.getX() >= fromX && e.getX() <= toX && distance < best) {
                    best = distance;
                    nearest = e;
                    nearestSet = i;
                }
            }
        }
        // Touching the entry that is already selected keeps it selected here, while a tap on the
        // highlighted value in the library clears the highlight.
        if (nearest != selected) {
            selected = nearest;
            selectedSet = nearestSet;
            invalidate();
            tellListener();
        }
    }

    private void tellListener() {
        if (listener == null) {
            return;
        }
        if (selected == null) {
            listener.onNothingSelected();
        } else {
            layoutPlot();
            listener.onValueSelected(selected, new Highlight(selected.getX(), px(selected.getX()), selectedSet));
        }
    }

    /** Two fingers moving apart or together narrow or widen the x range around its middle. */
    private void pinch(MotionEvent event) {
        float distance = Math.abs(event.getX(0) - event.getX(1));
        if (event.getActionMasked() == MotionEvent.ACTION_POINTER_DOWN) {
            layoutPlot();
            pinchDistance = distance;
            pinchFrom = fromX;
            pinchTo = toX;
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE && pinchDistance > 0 && distance > 0) {
            float middle = (pinchFrom + pinchTo) / 2;
            float half = (pinchTo - pinchFrom) / 2 * pinchDistance / distance;
            xAxis.setAxisMinimum(middle - half);
            xAxis.setAxisMaximum(middle + half);
            invalidate();
        }
    }

    private List<LineDataSet> sets() {
        List<LineDataSet> sets = new ArrayList<>();
        if (data != null) {
            for (ILineDataSet set : data.getDataSets()) {
                sets.add((LineDataSet) set);
            }
        }
        return sets;
    }

    private void layoutPlot() {
        fromX = xAxis.customMinimum ? xAxis.axisMinimum : xMin;
        toX = xAxis.customMaximum ? xAxis.axisMaximum : xMax;
        float low = yMin;
        float high = yMax;
        if (autoScaleMinMax) {
            low = Float.MAX_VALUE;
            high = -Float.MAX_VALUE;
            for (LineDataSet set : sets()) {
                for (Entry e : set.entries) {
                    if (e.getX() >= fromX && e.getX() <= toX) {
                        low = Math.min(low, e.getY());
                        high = Math.max(high, e.getY());
                    }
                }
            }
        }
        // The y range is exactly the entries' low and high here; the library's y axis adds space
        // above and below the data, ten percent each by default.
        fromY = axisLeft.customMinimum ? axisLeft.axisMinimum : low;
        toY = axisLeft.customMaximum ? axisLeft.axisMaximum : high;
        if (fromX >= toX) {
            fromX = fromX > toX ? 0 : fromX;
            toX = fromX + 1;
        }
        if (fromY >= toY) {
            fromY = fromY > toY ? 0 : fromY;
            toY = fromY + 1;
        }
        float pad = 8 * density;
        float left = pad;
        float top = pad;
        float right = getWidth() - pad;
        float bottom = getHeight() - pad;
        if (legend.enabled || description.enabled && !description.text.isEmpty()) {
            bottom -= legend.textSize * density * 1.5f;
        }
        if (xAxis.enabled && xAxis.position == XAxis.XAxisPosition.BOTTOM) {
            bottom -= xAxis.textSize * density * 1.5f;
        } else if (xAxis.enabled) {
            top += xAxis.textSize * density * 1.5f;
        }
        if (axisLeft.enabled) {
            left += labelWidth(axisLeft) + axisLeft.xOffset * density;
        }
        if (axisRight.enabled) {
            right -= labelWidth(axisRight) + axisRight.xOffset * density;
        }
        plot.set(left, top, right, bottom);
    }

    private float px(float x) {
        return plot.left + (x - fromX) / (toX - fromX) * plot.width();
    }

    private float py(float y) {
        return plot.bottom - (y - fromY) / (toY - fromY) * plot.height();
    }

    /** The y axis labels; the top one is left out when the axis says so. */
    private float[] yLabels(YAxis axis) {
        float[] values = axis.labelValues(fromY, toY);
        int count = values.length;
        if (!axis.drawTopYLabelEntry && count > 0 && Math.abs(values[count - 1] - toY) < 1e-3f) {
            count--;
        }
        float[] shown = new float[count];
        System.arraycopy(values, 0, shown, 0, count);
        return shown;
    }

    private float labelWidth(YAxis axis) {
        text(axis.textColor, axis.textSize, Paint.Align.LEFT);
        float width = 0;
        for (float v : yLabels(axis)) {
            width = Math.max(width, paint.measureText(axis.label(v)));
        }
        return width;
    }

    private Paint stroke(int color, float widthDp, PathEffect effect) {
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(color);
        paint.setStrokeWidth(widthDp * density);
        paint.setPathEffect(effect);
        return paint;
    }

    private Paint text(int color, float sizeDp, Paint.Align align) {
        paint.setStyle(Paint.Style.FILL);
        paint.setPathEffect(null);
        paint.setColor(color);
        paint.setTextSize(sizeDp * density);
        paint.setTextAlign(align);
        return paint;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        layoutPlot();
        if (drawGridBackground) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.rgb(240, 240, 240));
            canvas.drawRect(plot, paint);
        }
        if (drawBorders) {
            canvas.drawRect(plot, stroke(Color.BLACK, 1, null));
        }
        drawYAxis(canvas, axisLeft, plot.left);
        drawYAxis(canvas, axisRight, plot.right);
        drawXAxis(canvas);
        if (axisLeft.drawLimitLinesBehindData) {
            drawLimitLines(canvas);
        }
        List<LineDataSet> sets = sets();
        for (LineDataSet set : sets) {
            drawDataSet(canvas, set);
        }
        if (!axisLeft.drawLimitLinesBehindData) {
            drawLimitLines(canvas);
        }
        if (selected != null && selectedSet < sets.size() && sets.get(selectedSet).highlightEnabled) {
            drawSelection(canvas, sets.get(selectedSet));
        }
        float baseline = getHeight() - 8 * density;
        if (legend.enabled) {
            float x = 8 * density;
            for (LineDataSet set : sets) {
                // Only the label is written here, in the set's colour; the library's legend draws
                // a form shape before each label.
                canvas.drawText(set.label, x, baseline, text(set.color, legend.textSize, Paint.Align.LEFT));
                x += paint.measureText(set.label) + 8 * density;
            }
        }
        if (description.enabled) {
            canvas.drawText(description.text, getWidth() - 8 * density, baseline,
                    text(description.textColor, description.textSize, Paint.Align.RIGHT));
        }
    }

    private void drawYAxis(Canvas canvas, YAxis axis, float x) {
        if (!axis.enabled) {
            return;
        }
        for (float v : yLabels(axis)) {
            // Only the left axis gets grid lines here; the library draws the grid lines of every
            // enabled axis, the right one included.
            if (axis.drawGridLines && axis == axisLeft) {
                canvas.drawLine(plot.left, py(v), plot.right, py(v), stroke(axis.gridColor, 1, axis.gridDash));
            }
            boolean left = axis == axisLeft;
            float labelX = left ? x - axis.xOffset * density : x + axis.xOffset * density;
            text(axis.textColor, axis.textSize, left ? Paint.Align.RIGHT : Paint.Align.LEFT);
            canvas.drawText(axis.label(v), labelX, py(v) + paint.getTextSize() / 3, paint);
        }
        if (axis.drawAxisLine) {
            canvas.drawLine(x, plot.top, x, plot.bottom, stroke(Color.GRAY, 1, null));
        }
    }

    private void drawXAxis(Canvas canvas) {
        if (!xAxis.enabled) {
            return;
        }
        boolean bottom = xAxis.position == XAxis.XAxisPosition.BOTTOM;
        float lineY = bottom ? plot.bottom : plot.top;
        for (float v : xAxis.labelValues(fromX, toX)) {
            if (xAxis.drawGridLines) {
                canvas.drawLine(px(v), plot.top, px(v), plot.bottom, stroke(xAxis.gridColor, 1, xAxis.gridDash));
            }
            text(xAxis.textColor, xAxis.textSize, Paint.Align.CENTER);
            float labelY = bottom ? lineY + paint.getTextSize() * 1.2f : lineY - paint.getTextSize() * 0.4f;
            String label = xAxis.label(v);
            float half = paint.measureText(label) / 2;
            canvas.drawText(label, Math.max(half, Math.min(getWidth() - half, px(v))), labelY, paint);
        }
        if (xAxis.drawAxisLine) {
            canvas.drawLine(plot.left, lineY, plot.right, lineY, stroke(Color.GRAY, 1, null));
        }
    }

    private void drawLimitLines(Canvas canvas) {
        // Only the left axis's limit lines are drawn here; the library also draws the limit lines
        // of the right axis and the x axis.
        for (LimitLine line : axisLeft.limitLines) {
            float y = py(line.limit);
            if (y < plot.top || y > plot.bottom) {
                continue;
            }
            canvas.drawLine(plot.left, y, plot.right, y, stroke(line.lineColor, line.lineWidth, line.dash));
            text(line.textColor, line.textSize, Paint.Align.RIGHT);
            float labelY = line.labelPosition == LimitLine.LimitLabelPosition.RIGHT_TOP
                    ? y - 4 * density : y + paint.getTextSize() + 2 * density;
            canvas.drawText(line.label, plot.right - 4 * density, labelY, paint);
        }
    }

    private void drawDataSet(Canvas canvas, LineDataSet set) {
        if (set.entries.isEmpty()) {
            return;
        }
        Path line = new Path();
        float firstX = px(set.entries.get(0).getX());
        float lastX = firstX;
        float lastY = py(set.entries.get(0).getY());
        line.moveTo(lastX, lastY);
        for (Entry e : set.entries.subList(1, set.entries.size())) {
            float x = px(e.getX());
            float y = py(e.getY());
            if (set.mode == LineDataSet.Mode.HORIZONTAL_BEZIER) {
                line.cubicTo((lastX + x) / 2, lastY, (lastX + x) / 2, y, x, y);
            } else {
                line.lineTo(x, y);
            }
            lastX = x;
            lastY = y;
        }
        int saved = canvas.save();
        canvas.clipRect(plot);
        if (set.drawFilled) {
            Path fill = new Path(line);
            // The fill always reaches the plot bottom here; the library's default fill goes down
            // to the axis minimum, or to zero when the data crosses it.
            fill.lineTo(lastX, plot.bottom);
            fill.lineTo(firstX, plot.bottom);
            fill.close();
            if (set.fillDrawable != null) {
                canvas.save();
                canvas.clipPath(fill);
                set.fillDrawable.setBounds((int) plot.left, (int) plot.top, (int) plot.right, (int) plot.bottom);
                set.fillDrawable.draw(canvas);
                canvas.restore();
            } else {
                paint.setStyle(Paint.Style.FILL);
                // The fill takes the line colour here; the library has a separate fill colour for
                // each set.
                paint.setColor((set.color & 0xFFFFFF) | 0x55000000);
                canvas.drawPath(fill, paint);
            }
        }
        canvas.drawPath(line, stroke(set.color, set.lineWidth, null));
        for (Entry e : set.entries) {
            if (set.drawCircles) {
                paint.setStyle(Paint.Style.FILL);
                // Circles are 3 dp, solid and in the line colour the paint last held; the library
                // uses the set's own circle colours and radius and draws a hole.
                canvas.drawCircle(px(e.getX()), py(e.getY()), 3 * density, paint);
            }
            // Values are always written here; the library leaves them out when more entries are
            // visible than the chart's maximum visible count, which defaults to 100.
            if (set.drawValues) {
                text(set.color, 9, Paint.Align.CENTER);
                canvas.drawText(String.valueOf(e.getY()), px(e.getX()), py(e.getY()) - 5 * density, paint);
            }
        }
        canvas.restoreToCount(saved);
    }

    private void drawSelection(Canvas canvas, LineDataSet set) {
        float x = px(selected.getX());
        float y = py(selected.getY());
        stroke(set.highlightColor, set.highlightLineWidth, set.highlightDash);
        canvas.drawLine(x, plot.top, x, plot.bottom, paint);
        if (set.drawHorizontalHighlightIndicator) {
            canvas.drawLine(plot.left, y, plot.right, y, paint);
        }
        if (marker != null) {
            marker.refreshContent(selected, new Highlight(selected.getX(), x, selectedSet));
            marker.draw(canvas, x, y);
        }
    }
}
