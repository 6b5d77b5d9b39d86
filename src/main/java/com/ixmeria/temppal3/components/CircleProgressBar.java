/*
 * Custom View that draws two arcs within the same bounds: a full background ring and a progress
 * arc whose sweep is progress divided by maxValue, times 360 degrees. Each setter changes a paint
 * or a value and calls invalidate. onDraw then works out a square, padding-aware box again on
 * every frame and draws the background first so the progress arc lies on top.
 */
package com.ixmeria.temppal3.components;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring that fills clockwise from the top as progress goes from 0 to the maximum value. Stroke
 * widths are given in dp, colours as "#RRGGBB" or "#AARRGGBB".
 */
public class CircleProgressBar extends View {
    public float maxValue = 100f;
    public float progress = 0f;
    public final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final RectF bounds = new RectF();

    public CircleProgressBar(Context context) {
        this(context, null);
    }

    public CircleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        backgroundPaint.setStyle(Paint.Style.STROKE);
    }

    public void setMaxValue(float maxValue) {
        this.maxValue = maxValue;
        invalidate();
    }

    public void setProgress(float progress) {
        // Clamped against the maxValue in force at the time of the call. For example, with
        // maxValue 100, -5 becomes 0 and 150 becomes 100.
        this.progress = Math.max(0f, Math.min(progress, maxValue));
        invalidate();
    }

    public void setStrokeWidthDimension(float dp) {
        // dp is turned into pixels with the screen density. For example, 4 dp at density 2.5 gives
        // a 10 px stroke.
        progressPaint.setStrokeWidth(dp * getResources().getDisplayMetrics().density);
        invalidate();
    }

    public void setBackgroundWidth(float dp) {
        backgroundPaint.setStrokeWidth(dp * getResources().getDisplayMetrics().density);
        invalidate();
    }

    public void setProgressColor(String color) {
        // Color.parseColor throws IllegalArgumentException for a string it cannot parse.
        progressPaint.setColor(Color.parseColor(color));
        invalidate();
    }

    /** Colour of the unfilled ring (not the view's background). */
    public void setBackgroundColor(String color) {
        backgroundPaint.setColor(Color.parseColor(color));
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A stroke is centred on its path, so half of the thicker stroke is kept inside the box to
        // keep the ring from being clipped at the edges.
        float inset = Math.max(progressPaint.getStrokeWidth(), backgroundPaint.getStrokeWidth()) / 2f;
        float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom());
        // Centres the largest square that fits inside the padding. For example, a 200 x 100 view
        // with no padding and a 10 px stroke gets size 100, left 50 and top 0, so bounds run from
        // 55,5 to 145,95.
        float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - size) / 2f;
        float top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - size) / 2f;
        bounds.set(left + inset, top + inset, left + size - inset, top + size - inset);
        canvas.drawArc(bounds, 0f, 360f, false, backgroundPaint);
        if (maxValue > 0f) {
            // Starts at -90 degrees, the top of the ring. Progress 25 of 100 sweeps 90 degrees, to
            // the right-hand side. The maxValue check above keeps this division from dividing by
            // zero.
            canvas.drawArc(bounds, -90f, 360f * progress / maxValue, false, progressPaint);
        }
    }
}
