/*
 * Labels chart x-axis values, given in seconds of a day, as clock times every two hours from 00:00
 * to 24:00.
 */
package com.ixmeria.temppal3.myclass;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;

public class MyXAxisValueFormatter implements IAxisValueFormatter {

    @Override
    public String getFormattedValue(float value, AxisBase axis) {
        String stime = "0";

        // Matches use exact float equality, so a value such as 3600 or 7199.5 falls through and is
        // labelled "0". 43200 seconds is 12 hours and yields "12:00".
        if(value == 0){
            stime = "00:00";
        }else if(value == 7200){
            stime = "02:00";
        }else if(value == 14400){
            stime = "04:00";
        }else if(value == 21600){
            stime = "06:00";
        }else if(value == 28800){
            stime = "08:00";
        }else if(value == 36000){
            stime = "10:00";
        }else if(value == 43200){
            stime = "12:00";
        }else if(value == 50400){
            stime = "14:00";
        }else if(value == 57600){
            stime = "16:00";
        }else if(value == 64800){
            stime = "18:00";
        }else if(value == 72000){
            stime = "20:00";
        }else if(value == 79200){
            stime = "22:00";
        }else if(value == 86400){
            stime = "24:00";
        }

        return stime;
    }
}
