// Stand-in for the haibin CalendarView library's Calendar (a day); not the real library.
package com.haibin.calendarview;

import java.util.ArrayList;
import java.util.List;

/** A day (month 1-12) and its marks: a scheme text and scheme entries. */
public class Calendar {
    private int year;
    private int month;
    private int day;
    private String scheme;
    private final List<Scheme> schemes = new ArrayList<>();
    /** Set by the month grid: whether the day belongs to the month shown. */
    boolean currentMonth;

    /** One more mark on a day; the marks this app adds carry nothing but their presence. */
    public static class Scheme {
    }

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public String getScheme() {
        return scheme;
    }

    public void setScheme(String scheme) {
        this.scheme = scheme;
    }

    public void addScheme(Scheme mark) {
        schemes.add(mark);
    }

    boolean hasScheme() {
        return scheme != null && !scheme.isEmpty() || !schemes.isEmpty();
    }

    /** Day of the week, 0 for Sunday to 6 for Saturday. */
    public int getWeek() {
        // Worked out from the date here: epoch day 0, 1970-01-01, gives (0 + 4) mod 7 = 4,
        // Thursday. The library's Calendar instead returns a week field it fills when it builds
        // its days.
        return (int) Math.floorMod(CalendarUtil.epochDay(this) + 4, 7L);
    }

    public boolean isCurrentDay() {
        return equals(CalendarUtil.today());
    }

    public boolean isCurrentMonth() {
        return currentMonth;
    }

    /** yyyyMMdd, e.g. 20240307: the key of setSchemeDate's map. */
    @Override
    public String toString() {
        return year + (month < 10 ? "0" : "") + month + (day < 10 ? "0" : "") + day;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Calendar && o.toString().equals(toString());
    }

    @Override
    public int hashCode() {
        return toString().hashCode();
    }
}
