// Stand-in for the haibin CalendarView library's MonthView; not the real library.
package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * The grid of a month's days, seven to a row, drawn through the hooks subclasses fill in. A tap
 * selects the day under it; a horizontal swipe shows the month before or after. Subclasses are
 * made by CalendarView.setMonthView through their (Context) constructor.
 */
public abstract class MonthView extends View {
    /** Text of days of the month shown. */
    protected final Paint c_4 = paint(Color.rgb(51, 51, 51));
    /** Text of days of the months around it. */
    protected final Paint d = paint(Color.rgb(187, 187, 187));
    /** Background of the selected day. */
    protected final Paint j = paint(Color.rgb(33, 150, 243));
    /** Text of the selected day. */
    protected final Paint l = paint(Color.WHITE);
    /** Text of today. */
    protected final Paint m = paint(Color.rgb(229, 57, 53));
    /** The days shown, row by row. */
    protected List<Calendar> p = new ArrayList<>();
    /** Cell height and width. */
    protected int q;
    protected int r;
    CalendarView calendarView;
    private float downX;

    public MonthView(Context context) {
        super(context);
        q = (int) (48 * getResources().getDisplayMetrics().density);
    }

    private Paint paint(int color) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(15 * getResources().getDisplayMetrics().scaledDensity);
        return paint;
    }

    /** onPreviewHook: called before each draw, once the cell size is known. */
    protected abstract void k();

    /** onDrawScheme: draws the marks of a marked day in the cell at (x, y). */
    protected abstract void l(Canvas canvas, Calendar calendar, int x, int y);

    /** onDrawSelected: draws the selected day's background; true lets the day's marks be drawn over it. */
    protected abstract boolean m(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme);

    /** onDrawText: draws the day's number. */
    protected abstract void n(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme, boolean isSelected);

    /** isInRange: whether the day may be selected. */
    protected boolean b(Calendar calendar) {
        return calendarView.isInRange(calendar);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), (p.size() + 6) / 7 * q);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        r = getWidth() / 7;
        k();
        for (int i = 0; i < p.size(); i++) {
            Calendar day = p.get(i);
            int x = i % 7 * r;
            int y = i / 7 * q;
            Calendar marked = calendarView.marked(day);
            day.setScheme(marked == null ? null : marked.getScheme());
            boolean hasScheme = marked != null && marked.hasScheme();
            boolean isSelected = day.equals(calendarView.getSelectedCalendar());
            boolean marksToo = !isSelected || m(canvas, day, x, y, hasScheme);
            if (hasScheme && marksToo) {
                l(canvas, day, x, y);
            }
            n(canvas, day, x, y, hasScheme, isSelected);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
        } else if (event.getAction() == MotionEvent.ACTION_UP && r > 0) {
            float moved = event.getX() - downX;
            int index = (int) (event.getY() / q) * 7 + (int) (event.getX() / r);
            if (Math.abs(moved) > r) {
                calendarView.scrollMonths(moved < 0 ? 1 : -1);
            } else if (index >= 0 && index < p.size()) {
                calendarView.click(p.get(index));
            }
        }
        return true;
    }
}
