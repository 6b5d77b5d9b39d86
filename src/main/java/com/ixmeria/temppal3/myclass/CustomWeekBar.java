/*
 * Week-day header for the calendar. It inflates one label per weekday, titles the labels according
 * to the chosen first day of the week, and marks the label of the selected date as selected.
 * onWeekStartChange and onDateSelected rotate the labels the same way, so the highlighted label
 * matches the title shown for that weekday.
 */
package com.ixmeria.temppal3.myclass;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.TextView;

import app.device.AppUtils;

import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.WeekBar;
import com.ixmeria.tpbroadcast.R;

//自定绘 日历视图 的周列别
public class CustomWeekBar extends WeekBar {
    /**
     * Index of the label last marked selected. It starts at 0, so the first call deselects the
     * first label.
     */
    public int currentPosition;

    public CustomWeekBar(Context context) {
        super(context);

        LayoutInflater.from(context).inflate(R.layout.calendar_week_bar, this, true);
        setBackgroundColor(AppUtils.getColor(context, R.color.color_ffffff_to_3a3a3c));
    }

    /**
     * 更新选中的周几
     * @param calendar  选中的日期
     * @param curWeekStartOnWhat 周起始
     */
    @Override
    public void onDateSelected(com.haibin.calendarview.Calendar calendar, int weekStart, boolean isClick) {
        // The previous label is cleared before the new one is set, so at most one label stays
        // selected.
        getChildAt(currentPosition).setSelected(false);

        // With getWeek() values 0 to 6, Wednesday (3) lands at index 3 when weekStart is 1, index
        // 2 when it is 2, and index 4 otherwise. Sunday wraps to 6 when weekStart is 2, and
        // Saturday wraps to 0 in the last case.
        int position = calendar.getWeek() + 1;
        if(weekStart == 1){
            position = position - 1;
        }else if(weekStart == 2){
            if(position == 1){
                position = 6;
            }else{
                position = position - 2;
            }
        }else{
            if(position == 7){
                position = 0;
            }
        }
        getChildAt(position).setSelected(true);
        currentPosition = position;
    }

    /**
     * 依周起始更新周标题
     * @param curWeekStartOnWhat 周起始
     */
    @Override
    public void onWeekStartChange(int weekStart) {
        for (int i = 0; i < getChildCount(); i++) {
            // Every child of the inflated layout must be a TextView, or this cast throws.
            TextView textView = (TextView) getChildAt(i);

            //輸出String[]列表
            String [] weekArray= getContext().getResources().getStringArray(R.array.week_string_array);

            String weekText;
            if(weekStart == 1){
                weekText = weekArray[i];
            }else if(weekStart == 2){
                weekText = weekArray[i == 6 ? 0 : i + 1];
            }else{
                weekText = weekArray[i == 0 ? 6 : i - 1];
            }
            textView.setText(weekText);
        }
    }
}
