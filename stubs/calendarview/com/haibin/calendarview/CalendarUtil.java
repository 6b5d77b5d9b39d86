// Stand-in for the haibin CalendarView library's CalendarUtil; not the real library.
package com.haibin.calendarview;

import java.util.GregorianCalendar;
import java.util.TimeZone;

public final class CalendarUtil {
    private static final long DAY_MS = 86400000L;

    private CalendarUtil() {
    }

    public static Calendar getPreCalendar(Calendar calendar) {
        return fromEpochDay(epochDay(calendar) - 1);
    }

    public static Calendar getNextCalendar(Calendar calendar) {
        return fromEpochDay(epochDay(calendar) + 1);
    }

    /** Days from b to a: positive when a is later. */
    public static int differ(Calendar a, Calendar b) {
        return (int) (epochDay(a) - epochDay(b));
    }

    static long epochDay(Calendar calendar) {
        // Works in whole UTC days, so a daylight-saving shift in the device's time zone cannot
        // skip or repeat a date when stepping or counting.
        GregorianCalendar utc = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
        utc.clear();
        utc.set(calendar.getYear(), calendar.getMonth() - 1, calendar.getDay());
        return Math.floorDiv(utc.getTimeInMillis(), DAY_MS);
    }

    static Calendar fromEpochDay(long epochDay) {
        GregorianCalendar utc = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
        utc.setTimeInMillis(epochDay * DAY_MS);
        return day(utc.get(java.util.Calendar.YEAR), utc.get(java.util.Calendar.MONTH) + 1,
                utc.get(java.util.Calendar.DAY_OF_MONTH));
    }

    static Calendar day(int year, int month, int day) {
        Calendar calendar = new Calendar();
        calendar.setYear(year);
        calendar.setMonth(month);
        calendar.setDay(day);
        return calendar;
    }

    static Calendar today() {
        GregorianCalendar now = new GregorianCalendar();
        return day(now.get(java.util.Calendar.YEAR), now.get(java.util.Calendar.MONTH) + 1,
                now.get(java.util.Calendar.DAY_OF_MONTH));
    }
}
