/*
 * Draws the month grid of a calendar view: each day's number, a filled circle behind the selected
 * day, and one or two coloured dots under days that carry a scheme. Sizes come from two places.
 * The constructor converts dp values to pixels once, and onPreviewHook recomputes the selection
 * circle radius from the current cell size before cells are drawn. The draw callbacks then combine
 * these fields with the base class's cell width, cell height and paints.
 */
package com.ixmeria.temppal3.myclass;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

import app.device.AppUtils;

import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.MonthView;
import com.ixmeria.tpbroadcast.R;

import java.util.List;

public class CustomMonthView extends MonthView {
    public Context context;
    public float dotRadius;
    public int dotOffset;
    public int circleRadius;

    public CustomMonthView(Context context) {
        super(context);
        this.context = context;

        // 获得尺寸参数
        dotOffset = (int) (3 * getContext().getResources().getDisplayMetrics().density + 0.5f);
        dotRadius = (int) (2 * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    public void onPreviewHook() {
        // Integer division runs before the multiply, so the radius steps in multiples of 4: a 110
        // px short side gives 110 / 11 * 4 = 40, and a 100 px side gives 9 * 4 = 36.
        circleRadius = Math.min(mItemWidth , mItemHeight) / 11 * 4;

    }

    @Override
    public void onDrawScheme(Canvas canvas, com.haibin.calendarview.Calendar calendar, int x, int y) {
        List<Calendar> list = mItems;
        if (list != null) {
            list.indexOf(calendar);
        }
        int cx = x + mItemWidth / 2;
        // Dots sit two dot offsets above the cell's bottom edge, for example 18 px up at density
        // 3.
        int cy = y + mItemHeight - 2 * dotOffset;
        String scheme = calendar.getScheme();

        // Scheme "1" draws one green dot and "2" one purple dot. "3" draws both, one offset to the
        // left and right of centre. Any other scheme draws nothing.
        if (scheme.equalsIgnoreCase("1")) {
            // createPaint builds a new Paint for every dot on every draw.
            canvas.drawCircle(cx, cy, dotRadius, createPaint(R.color.company_green));
        } else if (scheme.equalsIgnoreCase("2")) {
            canvas.drawCircle(cx, cy, dotRadius, createPaint(R.color.purple));
        } else if (scheme.equalsIgnoreCase("3")) {
            canvas.drawCircle(cx - dotOffset, cy, dotRadius, createPaint(R.color.company_green));
            canvas.drawCircle(cx + dotOffset, cy, dotRadius, createPaint(R.color.purple));
        }
    }

    @Override
    public boolean onDrawSelected(Canvas canvas, com.haibin.calendarview.Calendar calendar, int x, int y, boolean hasScheme) {
        int cx = x + mItemWidth / 2;
        int cy = y + mItemHeight / 2;

        /* 圆形半徑依格子寬高計算 */
        canvas.drawCircle(cx, cy, circleRadius, mSelectedPaint); //選中的圓形
        return true;
    }

    @Override
    public void onDrawText(Canvas canvas, com.haibin.calendarview.Calendar calendar, int x, int y, boolean hasScheme, boolean isSelected) {
        final int cx = x + mItemWidth / 2;
        final int cy = y + mItemHeight / 2;
        // drawText takes a baseline, so placing it a tenth of the cell height below the centre
        // pulls the digits down toward the middle of the cell.
        final int top = cy + mItemHeight / 10;

        // mCurMonthTextPaint is a single field paint shared by every cell, so its colour must be
        // reset on each call.
        if (!isInRange(calendar)) {
            // Only the current-month paint is recoloured, so out-of-range days turn gray only when
            // they belong to the shown month and are not today.
            mCurMonthTextPaint.setColor(AppUtils.getColor(context, R.color.gray));
        } else {
            mCurMonthTextPaint.setColor(AppUtils.getColor(context, R.color.color_353535_to_ffffff));
        }

        // A selected day always uses the selected-text paint, whether or not it is today or in
        // another month.
        if(isSelected){
            canvas.drawText(String.valueOf(calendar.getDay()), cx, top, mSelectTextPaint);
            return;
        }
        canvas.drawText(String.valueOf(calendar.getDay()), cx, top,
                calendar.isCurrentDay() ? mCurDayTextPaint : calendar.isCurrentMonth() ? mCurMonthTextPaint : mOtherMonthTextPaint);
    }

    /**
     * 生成对应画笔
     *
     * @param colorResId 颜色资源编号
     */
    public final Paint createPaint(int colorResId) {
        //新建画笔
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setColor(AppUtils.getColor(context, colorResId));
        return paint;
    }
}
