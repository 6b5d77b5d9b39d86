/*
 * Lets the image view measure itself as usual, then replaces only the height with the measured
 * width.
 */
package com.ixmeria.temppal3.components;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An image view that is always as tall as it is wide, for photo grids.
 */
public class SkySquareImageView extends AppCompatImageView {

    public SkySquareImageView(Context context) {
        super(context);
    }

    public SkySquareImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        // Any height constraint from the parent is ignored. For example, a measured width of 120
        // px always gives a 120 x 120 view.
        setMeasuredDimension(width, width);
    }
}
