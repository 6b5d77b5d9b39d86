// Stand-in for the haibin CalendarView library's CalendarView; not the real library.
package com.haibin.calendarview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A month calendar: the week bar over the month grid, both of the classes the caller names. It
 * starts on today's month with today selected; weeks start on Sunday. Days outside the range set
 * cannot be selected.
 */
public class CalendarView extends LinearLayout {
    public interface OnCalendarSelectListener {
        void onCalendarOutOfRange(Calendar calendar);

        void onCalendarSelect(Calendar calendar, boolean isClick);
    }

    public interface OnYearChangeListener {
        void onYearChange(int year);
    }

    public interface OnMonthChangeListener {
        void onMonthChange(int year, int month);
    }

    /** Weeks start on Sunday, as WeekBar numbers it. */
    private static final int WEEK_START = 1;

    private final Calendar today = CalendarUtil.today();
    private Calendar selected = CalendarUtil.today();
    private Calendar min;
    private Calendar max;
    private int shownYear = today.getYear();
    private int shownMonth = today.getMonth();
    private Map<String, Calendar> schemes = new HashMap<>();
    private WeekBar weekBar;
    private MonthView monthView;
    private OnCalendarSelectListener selectListener;
    private OnYearChangeListener yearListener;
    private OnMonthChangeListener monthListener;

    public CalendarView(Context context) {
        this(context, null);
    }

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setWeekBar(Class<?> weekBarClass) {
        if (weekBar != null) {
            removeView(weekBar);
        }
        weekBar = (WeekBar) create(weekBarClass);
        addView(weekBar, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // The week always starts on Sunday here, whereas the library lets a caller switch it to
        // Monday or Saturday.
        weekBar.onWeekStartChange(WEEK_START);
        weekBar.onDateSelected(selected, WEEK_START, false);
    }

    public void setMonthView(Class<?> monthViewClass) {
        if (monthView != null) {
            removeView(monthView);
        }
        monthView = (MonthView) create(monthViewClass);
        monthView.calendarView = this;
        monthView.mItems = monthDays();
        addView(monthView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    private View create(Class<?> viewClass) {
        try {
            return (View) viewClass.getConstructor(Context.class).newInstance(getContext());
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(viewClass + " needs a public (Context) constructor", e);
        }
    }

    public void setOnCalendarSelectListener(OnCalendarSelectListener listener) {
        selectListener = listener;
    }

    public void setOnYearChangeListener(OnYearChangeListener listener) {
        yearListener = listener;
    }

    public void setOnMonthChangeListener(OnMonthChangeListener listener) {
        monthListener = listener;
    }

    /** The selected day itself: changing its fields changes the selection. */
    public Calendar getSelectedCalendar() {
        return selected;
    }

    public int getCurYear() {
        return today.getYear();
    }

    public int getCurMonth() {
        return today.getMonth();
    }

    public int getCurDay() {
        return today.getDay();
    }

    /** Limits selection to the days from min to max, then shows the selected day's month. */
    public void setRange(int minYear, int minMonth, int minDay, int maxYear, int maxMonth, int maxDay) {
        min = CalendarUtil.day(minYear, minMonth, minDay);
        max = CalendarUtil.day(maxYear, maxMonth, maxDay);
        showMonth(selected.getYear(), selected.getMonth());
        if (weekBar != null) {
            weekBar.onDateSelected(selected, WEEK_START, false);
        }
        if (selectListener != null) {
            selectListener.onCalendarSelect(selected, false);
        }
    }

    /** Marks days: each key is a day's toString, each value that day with its marks. */
    public void setSchemeDate(Map<String, Calendar> schemeDates) {
        schemes = schemeDates;
        if (monthView != null) {
            monthView.invalidate();
        }
    }

    Calendar marked(Calendar day) {
        return schemes.get(day.toString());
    }

    boolean isInRange(Calendar day) {
        return (min == null || CalendarUtil.differ(day, min) >= 0) && (max == null || CalendarUtil.differ(max, day) >= 0);
    }

    /** A tap on a day: selects it (showing its month) or reports it out of range. */
    void click(Calendar day) {
        if (!isInRange(day)) {
            if (selectListener != null) {
                selectListener.onCalendarOutOfRange(day);
            }
            return;
        }
        selected = CalendarUtil.day(day.getYear(), day.getMonth(), day.getDay());
        if (!day.isCurrentMonth()) {
            showMonth(day.getYear(), day.getMonth());
        }
        monthView.invalidate();
        if (weekBar != null) {
            weekBar.onDateSelected(selected, WEEK_START, true);
        }
        if (selectListener != null) {
            selectListener.onCalendarSelect(selected, true);
        }
    }

    /**
     * Shows the month the given number of months away, unless it lies wholly outside the range, and
     * selects its first day (today in today's month), telling the listener it was not a click.
     */
    void scrollMonths(int months) {
        int index = shownYear * 12 + shownMonth - 1 + months;
        if ((min == null || index >= min.getYear() * 12 + min.getMonth() - 1)
                && (max == null || index <= max.getYear() * 12 + max.getMonth() - 1)) {
            showMonth(index / 12, index % 12 + 1);
            boolean thisMonth = shownYear == today.getYear() && shownMonth == today.getMonth();
            selected = CalendarUtil.day(shownYear, shownMonth, thisMonth ? today.getDay() : 1);
            if (weekBar != null) {
                weekBar.onDateSelected(selected, WEEK_START, false);
            }
            if (selectListener != null) {
                selectListener.onCalendarSelect(selected, false);
            }
        }
    }

    private void showMonth(int year, int month) {
        boolean newYear = year != shownYear;
        shownYear = year;
        shownMonth = month;
        if (monthView != null) {
            monthView.mItems = monthDays();
            monthView.requestLayout();
            monthView.invalidate();
        }
        if (newYear && yearListener != null) {
            yearListener.onYearChange(year);
        }
        if (monthListener != null) {
            monthListener.onMonthChange(year, month);
        }
    }

    /** The days of the rows the shown month spans, from the Sunday before its first day. */
    private List<Calendar> monthDays() {
        Calendar first = CalendarUtil.day(shownYear, shownMonth, 1);
        long firstDay = CalendarUtil.epochDay(first);
        long nextMonth = CalendarUtil.epochDay(shownMonth == 12
                ? CalendarUtil.day(shownYear + 1, 1, 1) : CalendarUtil.day(shownYear, shownMonth + 1, 1));
        // Only the rows the month spans are built (a 31-day month starting on a Wednesday, week 3,
        // gives (3 + 31 + 6) / 7 * 7 = 35 cells), whereas the library by default always shows six
        // rows.
        long cells = (first.getWeek() + nextMonth - firstDay + 6) / 7 * 7;
        List<Calendar> days = new ArrayList<>();
        for (long i = 0; i < cells; i++) {
            Calendar day = CalendarUtil.fromEpochDay(firstDay - first.getWeek() + i);
            day.currentMonth = day.getMonth() == shownMonth;
            days.add(day);
        }
        return days;
    }
}
