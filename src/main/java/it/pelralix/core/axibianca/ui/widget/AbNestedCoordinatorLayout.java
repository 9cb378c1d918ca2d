/*
 * A CoordinatorLayout that is also a nested-scrolling child, so it can sit inside another
 * nested-scrolling container. Scroll and fling events from its descendants go first to its own
 * behaviors through the superclass, then are forwarded upward through a
 * NestedScrollingChildHelper, and the results of both are combined. The helper tracks the active
 * ancestor between startNestedScroll and stopNestedScroll, so each forwarded start is paired with
 * the stop in onStopNestedScroll.
 */
package it.pelralix.core.axibianca.ui.widget;

import android.content.Context;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.view.NestedScrollingChild;
import android.support.v4.view.NestedScrollingChildHelper;
import android.util.AttributeSet;
import android.view.View;

public class AbNestedCoordinatorLayout extends CoordinatorLayout implements NestedScrollingChild
{
    private NestedScrollingChildHelper mChildHelper;

    public AbNestedCoordinatorLayout(Context context)
    {
        super(context);
        // The helper must exist before setNestedScrollingEnabled runs, because the override
        // delegates to it.
        mChildHelper = new NestedScrollingChildHelper(this);
        setNestedScrollingEnabled(true);
    }

    public AbNestedCoordinatorLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        mChildHelper = new NestedScrollingChildHelper(this);
        setNestedScrollingEnabled(true);
    }

    public AbNestedCoordinatorLayout(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        mChildHelper = new NestedScrollingChildHelper(this);
        setNestedScrollingEnabled(true);
    }

    @Override
    public boolean onStartNestedScroll(View child, View target, int axes)
    {
        boolean ret = super.onStartNestedScroll(child, target, axes);
        // startNestedScroll is called even when the layout's own behaviors already accepted,
        // because the superclass result is held in ret and evaluated second. The scroll is
        // accepted if either side accepts.
        return startNestedScroll(axes) || ret;
    }

    @Override
    public void onStopNestedScroll(View target)
    {
        super.onStopNestedScroll(target);
        stopNestedScroll();
    }

    // Lets both this layout and its nested scrolling parent consume the pre-scroll
    @Override
    public void onNestedPreScroll(View target, int dx, int dy, int[] consumed)
    {
        // Fresh arrays are made for each call. The second array is passed as the consumed argument
        // of dispatchNestedPreScroll, so it receives what the ancestor consumed, not a window
        // offset.
        final int[] parentConsumed = new int[2];
        final int[] mParentOffsetInWindow = new int[2];
        super.onNestedPreScroll(target, dx, dy, parentConsumed);
        dispatchNestedPreScroll(dx, dy, mParentOffsetInWindow, null);
        // Both sides are offered the full dx and dy, and their shares are added. With dy 30,
        // behaviors taking 10 and the ancestor taking 15, consumed[1] becomes 25.
        consumed[0] = parentConsumed[0] + mParentOffsetInWindow[0];
        consumed[1] = parentConsumed[1] + mParentOffsetInWindow[1];
    }

    @Override
    public void onNestedScroll(View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed)
    {
        super.onNestedScroll(target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed);
        // The ancestor gets the same consumed and unconsumed amounts that were reported to this
        // layout, with no window offset requested.
        this.dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, null);
    }

    @Override
    public boolean onNestedPreFling(View target, float velocityX, float velocityY)
    {
        boolean ret = super.onNestedPreFling(target, velocityX, velocityY);
        // As with the scroll start, the dispatch runs whatever the superclass returned, and either
        // side can claim the fling.
        return dispatchNestedPreFling(velocityX, velocityY) || ret;
    }

    @Override
    public boolean onNestedFling(View target, float velocityX, float velocityY, boolean consumed)
    {
        boolean ret = super.onNestedFling(target, velocityX, velocityY, consumed);
        return dispatchNestedFling(velocityX, velocityY, consumed) || ret;
    }

    @Override
    public void setNestedScrollingEnabled(boolean enabled)
    {
        mChildHelper.setNestedScrollingEnabled(enabled);
    }

    public boolean isNestedScrollingEnabled()
    {
        return mChildHelper.isNestedScrollingEnabled();
    }

    public boolean startNestedScroll(int axes)
    {
        return mChildHelper.startNestedScroll(axes);
    }

    public void stopNestedScroll()
    {
        mChildHelper.stopNestedScroll();
    }

    public boolean hasNestedScrollingParent()
    {
        return mChildHelper.hasNestedScrollingParent();
    }

    public boolean dispatchNestedScroll(int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int[] offsetInWindow)
    {
        return mChildHelper.dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, offsetInWindow);
    }

    public boolean dispatchNestedPreScroll(int dx, int dy, int[] consumed, int[] offsetInWindow)
    {
        return mChildHelper.dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow);
    }

    public boolean dispatchNestedFling(float velocityX, float velocityY, boolean consumed)
    {
        return mChildHelper.dispatchNestedFling(velocityX, velocityY, consumed);
    }

    public boolean dispatchNestedPreFling(float velocityX, float velocityY)
    {
        return mChildHelper.dispatchNestedPreFling(velocityX, velocityY);
    }
}
