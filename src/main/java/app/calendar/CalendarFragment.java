/*
 * Holds the current day and the picked date for a calendar screen and opens CalendarDialogFragment
 * with them. The dialog reports a click back through the inner FragmentCallback, which writes
 * selectedDate and calls onDateSelected.
 */
package app.calendar;

import android.os.Bundle;


import app.json.AppUtils;

import com.haibin.calendarview.Calendar;

import java.util.Date;

public class CalendarFragment extends CalendarBaseFragment {
    public Calendar todayDate = new Calendar();
    /**
     * The dialog receives this object as its initial date, and a click later replaces it with the
     * dialog's Calendar.
     */
    public Calendar selectedDate = new Calendar();

    public void onDateSelected() {}

    /**
     * This is passed to the dialog through a static field, and the dialog casts it back to reach
     * this fragment.
     */
    public CalendarDialogFragment.DateSelectCallback callback = new FragmentCallback();

    // Lets the calendar dialog reach this fragment when a date is picked
    public class FragmentCallback implements CalendarDialogFragment.DateSelectCallback {
        public CalendarFragment getFragment() {
            return CalendarFragment.this;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Both dates start as the current day, read from one Date through the year, month and day
        // patterns.
        setToday();

        Date date = new Date();
        selectedDate.setYear(AppUtils.formatDateAsInt("yyyy", date));
        selectedDate.setMonth(AppUtils.formatDateAsInt("MM", date));
        selectedDate.setDay(AppUtils.formatDateAsInt("dd", date));
    }

    public void setToday() {
        Date today = new Date();
        todayDate.setYear(AppUtils.formatDateAsInt("yyyy", today));
        todayDate.setMonth(AppUtils.formatDateAsInt("MM", today));
        todayDate.setDay(AppUtils.formatDateAsInt("dd", today));
    }

    /**
     * Sets both dates to today, so the arrows and the calendar dialog start from the day shown.
     */
    public void resetToday() {
        setToday();
        selectedDate.setYear(todayDate.getYear());
        selectedDate.setMonth(todayDate.getMonth());
        selectedDate.setDay(todayDate.getDay());
    }

    public void showCalendarDialog(int mode) {
        String loginName = userSettings.getUserName();
        CalendarDialogFragment newFragment = new CalendarDialogFragment();
        CalendarDialogFragment.callback = this.callback;
        // Every input travels through static fields, so all four must be set before show queues
        // the dialog under this tag.
        CalendarDialogFragment.initialDate = this.selectedDate;
        CalendarDialogFragment.mode = mode;
        CalendarDialogFragment.loginName = loginName;
        newFragment.show(getChildFragmentManager().beginTransaction(), "SCalendarDialogFragment");
    }
}
