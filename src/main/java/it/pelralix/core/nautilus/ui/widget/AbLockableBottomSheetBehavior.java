/*
 * Every touch and nested-scroll hook of BottomSheetBehavior is gated on mLocked. When locked, each
 * override returns false or does nothing, so the sheet neither intercepts drags nor joins nested
 * scrolls from the views inside it. When unlocked, each call goes straight to the superclass.
 * Locking does not touch the sheet's state, so code can still move the sheet through setState.
 */
package it.pelralix.core.nautilus.ui.widget;

import android.content.Context;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.CoordinatorLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Bottom sheet behavior for sliding sheets that ignores touch and nested scroll while locked.
 *
 * @param <V> The view type it is placed inside
 */
public class AbLockableBottomSheetBehavior<V extends View> extends BottomSheetBehavior<V> {
    /**
     * Starts locked, so a freshly inflated sheet ignores user drags until setLocked(false) is
     * called.
     */
    private boolean mLocked = true;

    public AbLockableBottomSheetBehavior() {
    }

    public AbLockableBottomSheetBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Only flips the flag, with no state change or relayout, so the new value applies from the
     * next touch or nested-scroll event.
     */
    public void setLocked(boolean locked) {
        mLocked = locked;
    }

    @Override
    public boolean onInterceptTouchEvent(final CoordinatorLayout parent, final V child, final MotionEvent event) {
        if (mLocked)
            return false;
        else
            return super.onInterceptTouchEvent(parent, child, event);
    }

    @Override
    public boolean onTouchEvent(final CoordinatorLayout parent, final V child, final MotionEvent event) {
        if (mLocked)
            return false;
        else
            return super.onTouchEvent(parent, child, event);
    }

    @Override
    public boolean onStartNestedScroll(final CoordinatorLayout coordinatorLayout, final V child, final View directTargetChild, final View target, final int nestedScrollAxes) {
        // Returning false declines the nested scroll, so CoordinatorLayout leaves the scrolling
        // child to scroll on its own and skips this behavior for the later pre-scroll and stop
        // calls of that scroll.
        if (mLocked)
            return false;
        else
            return super.onStartNestedScroll(coordinatorLayout, child, directTargetChild, target, nestedScrollAxes);
    }

    @Override
    public void onNestedPreScroll(final CoordinatorLayout coordinatorLayout, final V child, final View target, final int dx, final int dy, final int[] consumed) {
        if (!mLocked)
            super.onNestedPreScroll(coordinatorLayout, child, target, dx, dy, consumed);
    }

    @Override
    public void onStopNestedScroll(final CoordinatorLayout coordinatorLayout, final V child, final View target) {
        if (!mLocked)
            super.onStopNestedScroll(coordinatorLayout, child, target);
    }

    @Override
    public boolean onNestedPreFling(final CoordinatorLayout coordinatorLayout, final V child, final View target, final float velocityX, final float velocityY) {
        // Returning false lets the fling go to the scrolling child instead of being used to settle
        // the sheet.
        if (mLocked)
            return false;
        else
            return super.onNestedPreFling(coordinatorLayout, child, target, velocityX, velocityY);
    }
}
