/*
 * Configures an MPAndroidChart LineChart held by a MainFragment subclass. setupChart sets
 * interaction, the touch callback and the marker. setupAxes fixes the X range to 0–86400 and picks
 * the Y range from the user's temperature unit. styleDataSet formats a line series, and the two
 * limit-line methods add threshold lines to the left axis. Subclasses assign chart before calling
 * these and override the empty hooks.
 */
package app.ui.base;

import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.ContextCompat;

import app.device.AppUtils;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.ixmeria.temppal3.myclass.IweeMarkerView;
import com.ixmeria.temppal3.myclass.MyXAxisValueFormatter;
import com.ixmeria.temppal3.myclass.MyYAxisValueFormatter;
import com.ixmeria.tpbroadcast.R;

public class TemperatureChartActivity extends MainFragment
        implements OnChartValueSelectedListener {

    /**
     * Must be assigned before any method here runs, since each one dereferences it.
     */
    public LineChart chart;

    /**
     * Turns off scaling, the legend, the description and the borders, and lets Y autoscale. It
     * registers this fragment for value selection, then installs a touch listener and the marker.
     */
    public void setupChart() {
        chart.setBackground(null);
        chart.setScaleEnabled(false);
        chart.getLegend().setEnabled(false);
        chart.getDescription().setEnabled(false);
        chart.setDrawBorders(false);
        chart.setAutoScaleMinMaxEnabled(true);
        chart.setOnChartValueSelectedListener(this);
        chart.setDrawGridBackground(false);
        // Reports a press as false and a release as true to onTouchStateChanged. It returns false
        // so the chart still handles the gesture and its highlighting.
        chart.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // press
                    onTouchStateChanged(false);
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    // release
                    onTouchStateChanged(true);
                }
                return false;
            }
        });
        // setChartView links the marker to the chart it draws on.
        MarkerView mv = new IweeMarkerView(context, R.layout.marker_view);
        mv.setChartView(this.chart);
        chart.setMarker(mv);
    }

    /**
     * The label is the value's default string form, so 37.5 gives "37.5". The line is drawn in
     * blue with its label at the bottom right on the left axis.
     */
    public void addLowLimitLine(double limit) {
        LimitLine ll = new LimitLine((float) limit, String.valueOf(limit));
        ll.setLineWidth(1.0f);
        ll.enableDashedLine(0, 0, 0);
        ll.setLabelPosition(LimitLine.LimitLabelPosition.RIGHT_BOTTOM);
        ll.setLineColor(AppUtils.getColor(context, R.color.main_blue));
        ll.setTextColor(AppUtils.getColor(context, R.color.main_blue));
        ll.setTextSize(14f);

        chart.getAxisLeft().addLimitLine(ll);
    }

    /**
     * Same as the low line but pink, with its label at the top right. Each call adds another line;
     * nothing here removes earlier ones.
     */
    public void addHighLimitLine(double limit) {
        LimitLine ll = new LimitLine((float) limit, String.valueOf(limit));
        ll.setLineWidth(1.0f);
        ll.enableDashedLine(0, 0, 0);
        ll.setLabelPosition(LimitLine.LimitLabelPosition.RIGHT_TOP);
        ll.setLineColor(AppUtils.getColor(context, R.color.main_pink));
        ll.setTextColor(AppUtils.getColor(context, R.color.main_pink));
        ll.setTextSize(14f);

        chart.getAxisLeft().addLimitLine(ll);
    }

    public void setupAxes() {
        XAxis xAxis = chart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setTextColor(AppUtils.getColor(context, R.color.color_666666_to_f0f0f0));
        xAxis.setTextSize(10f);
        // Seven labels forced evenly across 0–86400 fall every 14400 units: 0, 14400, …, 86400.
        xAxis.setLabelCount(7, true);
        xAxis.setAxisMinimum(0f);
        xAxis.setAxisMaximum(86400f);
        xAxis.setEnabled(true);
        xAxis.setDrawAxisLine(false);
        xAxis.setDrawGridLines(false);
        xAxis.setValueFormatter(new MyXAxisValueFormatter());

        YAxis leftAxis = chart.getAxisLeft();
        leftAxis.enableGridDashedLine(10f, 10f, 0f);
        leftAxis.setGridColor(AppUtils.getColor(context, R.color.color_c4c4c4_to_666666));
        leftAxis.setTextColor(AppUtils.getColor(context, R.color.color_666666_to_f0f0f0));
        leftAxis.setTextSize(10f);
        leftAxis.setDrawTopYLabelEntry(true);
        leftAxis.setXOffset(10f);
        leftAxis.setDrawLimitLinesBehindData(false);
        leftAxis.setValueFormatter(new MyYAxisValueFormatter());

        // With no settings or unit 0, the range is 31–42 with 12 forced labels, one per whole unit
        // over 11 steps. Any other unit gives 88–109 with 22 labels, again one per step over 21
        // steps.
        if (userSettings == null || userSettings.getTempUnit() == 0) {
            leftAxis.setLabelCount(12, true);
            leftAxis.setAxisMinimum(31f);
            leftAxis.setAxisMaximum(42f);
        } else {
            leftAxis.setLabelCount(22, true);
            leftAxis.setAxisMinimum(88f);
            leftAxis.setAxisMaximum(109f);
        }

        YAxis rightAxis = chart.getAxisRight();
        // The right axis is disabled, so only the left axis shows values and limit lines.
        rightAxis.setEnabled(false);
    }

    /**
     * Draws a smooth horizontal-bezier line with no circles or value labels and a gradient fill
     * below it. A selection draws only a solid vertical highlight line.
     */
    public void styleDataSet(LineDataSet lineDataSet) {
        lineDataSet.setMode(LineDataSet.Mode.HORIZONTAL_BEZIER);
        lineDataSet.setColor(AppUtils.getColor(context, R.color.company_green));
        lineDataSet.setDrawCircles(false);

        lineDataSet.setDrawFilled(true);
        Drawable drawable = ContextCompat.getDrawable(context, R.drawable.gradient_green_ud);
        lineDataSet.setFillDrawable(drawable);

        lineDataSet.setLineWidth(1.5f);
        lineDataSet.setDrawValues(false);
        lineDataSet.setHighlightEnabled(true);
        lineDataSet.enableDashedHighlightLine(0, 0, 0);
        lineDataSet.setHighlightLineWidth(1.0f);
        lineDataSet.setHighLightColor(AppUtils.getColor(context, R.color.blue));
        lineDataSet.setDrawHorizontalHighlightIndicator(false);
    }

    /**
     * Empty hook that the touch listener calls, with true on release and false on press.
     */
    public void onTouchStateChanged(boolean released) {

    }

    @Override
    public void onValueSelected(Entry e, Highlight h) {

    }

    @Override
    public void onNothingSelected() {

    }
}
