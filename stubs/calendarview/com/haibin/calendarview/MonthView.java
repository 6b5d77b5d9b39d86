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
    protected final Paint mCurMonthTextPaint = paint(Color.rgb(51, 51, 51));
    /** Text of days of the months around it. */
    protected final Paint mOtherMonthTextPaint = paint(Color.rgb(187, 187, 187));
    /** Background of the selected day. */
    protected final Paint mSelectedPaint = paint(Color.rgb(33, 150, 243));
    /** Text of the selected day. */
    protected final Paint mSelectTextPaint = paint(Color.WHITE);
    /** Text of today. */
    protected final Paint mCurDayTextPaint = paint(Color.rgb(229, 57, 53));
    /** The days shown, row by row. */
    protected List<Calendar> mItems = new ArrayList<>();
    /** Cell height and width. */
    protected int mItemHeight;
    protected int mItemWidth;
    CalendarView calendarView;
    private float downX;

    public MonthView(Context context) {
        super(context);
        mItemHeight = (int) (48 * getResources().getDisplayMetrics().density);
    }

    private Paint paint(int color) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(15 * getResources().getDisplayMetrics().scaledDensity);
        return paint;
    }

    /** Called before each draw, once the cell size is known. */
    protected abstract void onPreviewHook();

    /** Draws the marks of a marked day in the cell at (x, y). */
    protected abstract void onDrawScheme(Canvas canvas, Calendar calendar, int x, int y);

    /** Draws the selected day's background; true lets the day's marks be drawn over it. */
    protected abstract boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme);

    /** Draws the day's number. */
    protected abstract void onDrawText(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme, boolean isSelected);

    /** Whether the day may be selected. */
    protected boolean isInRange(Calendar calendar) {
        return calendarView.isInRange(calendar);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), (mItems.size() + 6) / 7 * mItemHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        mItemWidth = getWidth() / 7;
        onPreviewHook();
        for (int i = 0; i < mItems.size(); i++) {
            Calendar day = mItems.get(i);
            int x = i % 7 * mItemWidth;
            int y = i / 7 * mItemHeight;
            Calendar marked = calendarView.marked(day);
            day.setScheme(marked == null ? null : marked.getScheme());
            boolean hasScheme = marked != null && marked.hasScheme();
            boolean isSelected = day.equals(calendarView.getSelectedCalendar());
            boolean marksToo = !isSelected || onDrawSelected(canvas, day, x, y, hasScheme);
            if (hasScheme && marksToo) {
                onDrawScheme(canvas, day, x, y);
            }
            onDrawText(canvas, day, x, y, hasScheme, isSelected);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
        } else if (event.getAction() == MotionEvent.ACTION_UP && mItemWidth > 0) {
            float moved = event.getX() - downX;
            int index = (int) (event.getY() / mItemHeight) * 7 + (int) (event.getX() / mItemWidth);
            // A month changes on any horizontal move wider than one cell, without animation,
            // whereas the library pages months through a ViewPager.
            if (Math.abs(moved) > mItemWidth) {
                calendarView.scrollMonths(moved < 0 ? 1 : -1);
            } else if (index >= 0 && index < mItems.size()) {
                calendarView.click(mItems.get(index));
            }
        }
        return true;
    }
}
