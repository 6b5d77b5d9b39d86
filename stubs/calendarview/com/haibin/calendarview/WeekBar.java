// Stand-in for the haibin CalendarView library's WeekBar; not the real library.
package com.haibin.calendarview;

import android.content.Context;
import android.widget.LinearLayout;

/**
 * The row of weekday names over the month grid. Subclasses are made by CalendarView.setWeekBar
 * through their (Context) constructor and fill themselves with one view per weekday.
 */
public abstract class WeekBar extends LinearLayout {
    public WeekBar(Context context) {
        super(context);
    }

    /** The selected day changed; weekStart 1 is Sunday, 2 Monday, 7 Saturday. */
    protected abstract void onDateSelected(Calendar calendar, int weekStart, boolean isClick);

    /** The week now starts on weekStart. */
    protected abstract void onWeekStartChange(int weekStart);
}
