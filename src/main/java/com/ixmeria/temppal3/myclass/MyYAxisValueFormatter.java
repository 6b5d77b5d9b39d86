/*
 * Labels chart y-axis values, collapsing low ranges into "<32" and "<89" and printing the rest as
 * whole numbers.
 */
package com.ixmeria.temppal3.myclass;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;

import java.text.DecimalFormat;

public class MyYAxisValueFormatter implements IAxisValueFormatter {

    public DecimalFormat decimalFormat;

    public MyYAxisValueFormatter() {
        // The pattern groups digits by thousands and pads to two integer digits with no decimals:
        // 95.4 prints "95" and 1234 prints "1,234".
        decimalFormat = new DecimalFormat("###,#00");
    }

    @Override
    public String getFormattedValue(float value, AxisBase axis) {
            if (value < 32){
                return "<32";
        } else if(value > 50 && value < 89){
                return "<89";
        }
        return decimalFormat.format(value);
    }
}
