/*
 * Nested scroll view whose scrolling can be switched off. While the flag is false it neither
 * intercepts touches from its children nor handles them itself; while true it behaves like the
 * base class.
 */
package com.ixmeria.temppal3.myclass;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.core.widget.NestedScrollView;

public class SCustomScrollView extends NestedScrollView {
    public boolean enableScrolling = true;
    public boolean isEnableScrolling() {
        return enableScrolling;
    }
    public void setCanVerticalScroll(boolean enable) {
        enableScrolling = enable;
    }

    public SCustomScrollView(Context context) {
        super(context);
    }

    public SCustomScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SCustomScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The && short-circuits, so the base class sees no event at all while scrolling is
        // disabled, including the down event it would use to start a drag.
        return isEnableScrolling() && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return isEnableScrolling() && super.onTouchEvent(ev);
    }
}
