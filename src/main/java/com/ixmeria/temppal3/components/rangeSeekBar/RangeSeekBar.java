/*
 * Holds one value, clamped to the range from minValue to maxValue, and maps it to an x position on
 * a horizontal track. The track is inset by the padding and by the thumb radius. Touch events and
 * setValue both go through changeValue, which clamps the value, redraws the view and notifies the
 * listener. onDraw turns both range ends and the value back into x positions to draw the track,
 * the filled part and the thumb.
 */
package com.ixmeria.temppal3.components.rangeSeekBar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import app.widget.range.RangeChangeListener;

/**
 * A seek bar with one thumb over a float range. The range comes from the layout's
 * android:valueFrom / android:valueTo (0..100 when absent). Moving the thumb, or setValue, reports
 * the value as both ends of the range; lifting the finger reports the end of the change.
 */
public class RangeSeekBar extends View {
    public float minValue = 0f;
    public float maxValue = 100f;
    public float value = 0f;
    public RangeChangeListener listener = null;

    public final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public RangeSeekBar(Context context) {
        this(context, null);
    }

    public RangeSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (attrs != null) {
            // Kept in ascending attribute-id order, as obtainStyledAttributes requires.
            TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.valueFrom, android.R.attr.valueTo});
            minValue = a.getFloat(0, minValue);
            maxValue = a.getFloat(1, maxValue);
            a.recycle();
        }
        // The thumb starts at the left end of whatever range the attributes gave.
        value = minValue;
        float density = getResources().getDisplayMetrics().density;
        trackPaint.setColor(Color.LTGRAY);
        trackPaint.setStrokeWidth(4 * density);
        progressPaint.setColor(Color.parseColor("#F1CD75"));
        progressPaint.setStrokeWidth(4 * density);
        thumbPaint.setColor(Color.WHITE);
        thumbPaint.setShadowLayer(2 * density, 0, density, Color.GRAY);
    }

    public void setOnRangeChangedListener(RangeChangeListener listener) {
        this.listener = listener;
    }

    public void setValue(float value) {
        // A change made in code reports isFromUser as false and never sends onRangeChangeFinished.
        changeValue(value, false);
    }

    public float thumbRadius() {
        // Half the view height, capped at 12 dp. For example, a 40 px tall view at density 2 gives
        // min(20, 24), which is 20 px.
        return Math.min(getHeight() / 2f, 12 * getResources().getDisplayMetrics().density);
    }

    public float valueToX(float v) {
        float r = thumbRadius();
        float span = maxValue - minValue;
        float fraction = span == 0f ? 0f : (v - minValue) / span;
        // The track runs from paddingLeft + r to width - paddingRight - r. For example, with width
        // 300, no padding, r 12 and a range of 0 to 100, the value 50 lands at 12 + 0.5 * 276 =
        // 150. A range of zero width puts every value at the left end.
        return getPaddingLeft() + r + fraction * (getWidth() - getPaddingLeft() - getPaddingRight() - 2 * r);
    }

    public float xToValue(float x) {
        float r = thumbRadius();
        float width = getWidth() - getPaddingLeft() - getPaddingRight() - 2 * r;
        // Inverse of valueToX. With the same numbers, x 150 gives (150 - 12) / 276 = 0.5, which is
        // 50. A touch beyond either end gives a value outside the range, and changeValue clamps
        // it.
        float fraction = width <= 0f ? 0f : (x - getPaddingLeft() - r) / width;
        return minValue + fraction * (maxValue - minValue);
    }

    public void changeValue(float newValue, boolean fromUser) {
        // Because of the clamp, dragging past the right end keeps reporting maxValue on every
        // move.
        value = Math.max(minValue, Math.min(newValue, maxValue));
        invalidate();
        if (listener != null) {
            // There is only one thumb, so the same value is sent as both the left and the right
            // value.
            listener.onRangeChanged(this, value, value, fromUser);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            // A disabled bar takes no touch events, so they go on to the views behind it.
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Stops a scrolling parent from taking over the gesture once a drag starts. It is
                // allowed again on up or cancel.
                getParent().requestDisallowInterceptTouchEvent(true);
                // The thumb jumps to the touched point on down, not only once a drag begins.
                changeValue(xToValue(event.getX()), true);
                return true;
            case MotionEvent.ACTION_MOVE:
                changeValue(xToValue(event.getX()), true);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                getParent().requestDisallowInterceptTouchEvent(false);
                if (listener != null) {
                    // Sent on cancel as well as on up, and always with isFromUser true.
                    listener.onRangeChangeFinished(this, true);
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cy = getHeight() / 2f;
        float start = valueToX(minValue);
        float end = valueToX(maxValue);
        float thumbX = valueToX(value);
        canvas.drawLine(start, cy, end, cy, trackPaint);
        // The filled part always starts at minValue's x position and ends under the centre of the
        // thumb.
        canvas.drawLine(start, cy, thumbX, cy, progressPaint);
        canvas.drawCircle(thumbX, cy, thumbRadius(), thumbPaint);
    }
}
