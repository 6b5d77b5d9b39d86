/*
 * Grid layout manager for a RecyclerView whose vertical scrolling can be turned off through a
 * flag.
 */
package com.ixmeria.temppal3.myclass;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;

public class ScrollGridLayoutManager extends GridLayoutManager {

    public boolean canVerticalScroll = true;  // default canScroll
    public ScrollGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }
    // 可關閉垂直滑動
    @Override
    public boolean canScrollVertically() {

        // When scrolling is enabled it defers to GridLayoutManager, which reports vertical
        // scrolling only for a vertical orientation.
        if(canVerticalScroll == false) {
            return false;
        } else{
            return super.canScrollVertically();
        }
    }

    public void setCanVerticalScroll(boolean canVerticalScroll) {
        this.canVerticalScroll = canVerticalScroll;
    }
}
