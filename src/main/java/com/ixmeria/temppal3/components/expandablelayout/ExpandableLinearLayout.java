/*
 * Opening first measures the content's natural height (once, or on every open when inRecyclerView
 * is set). It then makes the view visible and animates the layout-params height from 0 up to that
 * height. Closing animates from the current height down to 0 and then hides the view. Only one
 * ValueAnimator runs at a time, because starting a new one cancels the old one. expanded flips at
 * the start of each move, so calling toggle during an animation reverses it.
 */
package com.ixmeria.temppal3.components.expandablelayout;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.LinearLayout;

import app.config.anim.FlipAnimationBase;

/**
 * A LinearLayout that opens and closes by animating its height. It starts open when the layout
 * declares it visible and closed when it is gone. The listener hears onFlipOut as it starts to
 * open and onFlipIn as it starts to close.
 */
public class ExpandableLinearLayout extends LinearLayout {
    public static final long DURATION = 300L;

    public FlipAnimationBase listener = null;
    public boolean expanded;
    /** In a RecyclerView the content height is measured anew on every open; otherwise once. */
    public boolean inRecyclerView = false;
    /**
     * Cached natural height in pixels; -1 until it is first measured.
     */
    public int contentHeight = -1;
    public ValueAnimator animator = null;

    public ExpandableLinearLayout(Context context) {
        this(context, null);
    }

    public ExpandableLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Read once from the visibility set at construction. A later setVisibility call does not
        // update expanded.
        expanded = getVisibility() == View.VISIBLE;
    }

    public void setInRecyclerView(boolean inRecyclerView) {
        this.inRecyclerView = inRecyclerView;
    }

    public void setListener(FlipAnimationBase listener) {
        this.listener = listener;
    }

    public void toggle() {
        if (expanded) {
            collapse();
        } else {
            expand();
        }
    }

    public void expand() {
        if (expanded) {
            return;
        }
        expanded = true;
        if (listener != null) {
            listener.onFlipOut();
        }
        if (contentHeight < 0 || inRecyclerView) {
            View parent = (View) getParent();
            // Measures against the parent's inner width so that wrapped content gets its real
            // height. For example, a 360 px parent with 16 px padding on each side gives 328 px,
            // measured as EXACTLY.
            int width = parent == null ? getWidth() : parent.getWidth() - parent.getPaddingLeft() - parent.getPaddingRight();
            // With no usable width, the width is left UNSPECIFIED. The height is always
            // UNSPECIFIED, so getMeasuredHeight returns the full content height.
            measure(MeasureSpec.makeMeasureSpec(Math.max(width, 0), width > 0 ? MeasureSpec.EXACTLY : MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            contentHeight = getMeasuredHeight();
        }
        setVisibility(View.VISIBLE);
        // Always starts from 0, even while a close is still running, so reopening during a close
        // drops to zero height first.
        animateHeight(0, contentHeight, false);
    }

    public void collapse() {
        if (!expanded) {
            return;
        }
        expanded = false;
        if (listener != null) {
            listener.onFlipIn();
        }
        if (!inRecyclerView && getHeight() > 0) {
            // Stores the laid-out height for the next open so that no new measure is needed. A
            // height of 0 is not stored.
            contentHeight = getHeight();
        }
        animateHeight(getHeight(), 0, true);
    }

    public void animateHeight(int from, int to, final boolean hideAtEnd) {
        if (animator != null) {
            animator.cancel();
        }
        // getLayoutParams must not be null here, which means the view must already have layout
        // params from a parent or from code.
        final ViewGroup.LayoutParams params = getLayoutParams();
        animator = ValueAnimator.ofInt(from, to);
        animator.setDuration(DURATION);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.addUpdateListener(animation -> {
            params.height = (Integer) animation.getAnimatedValue();
            setLayoutParams(params);
        });
        animator.addListener(new AnimatorListenerAdapter() {
            boolean cancelled = false;

            @Override
            public void onAnimationCancel(Animator animation) {
                // cancel also calls onAnimationEnd, so without this flag a cancelled close would
                // still hide the view after a new open had started.
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (cancelled) {
                    return;
                }
                if (hideAtEnd) {
                    setVisibility(View.GONE);
                } else {
                    // WRAP_CONTENT after opening lets the layout grow or shrink with its content
                    // instead of staying at the last animated pixel height.
                    params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                }
                setLayoutParams(params);
            }
        });
        animator.start();
    }
}
