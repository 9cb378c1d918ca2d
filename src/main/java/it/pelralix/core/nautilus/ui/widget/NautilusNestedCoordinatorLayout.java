package it.pelralix.core.nautilus.ui.widget;

import android.content.Context;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.view.NestedScrollingChild;
import android.support.v4.view.NestedScrollingChildHelper;
import android.util.AttributeSet;
import android.view.View;

/**
 * Acts as a nested scrolling parent for its own descendants, as a CoordinatorLayout does. Through
 * mChildHelper it is also a nested scrolling child of its ancestors. Each nested scroll event
 * first goes to its behaviors and is then relayed upward.
 */
public class NautilusNestedCoordinatorLayout extends CoordinatorLayout implements NestedScrollingChild {


    /**
     * Holds all nested-scrolling-child state. The overrides below delegate here rather than to the
     * View's built-in handling.
     */
    private NestedScrollingChildHelper mChildHelper;

    public NautilusNestedCoordinatorLayout(Context context) {
        super(context);
        mChildHelper = new NestedScrollingChildHelper(this);
        // Enabled by default, so relaying works without any setup. The helper must already exist
        // at this call, because the override delegates to it.
        setNestedScrollingEnabled(true);
    }

    public NautilusNestedCoordinatorLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mChildHelper = new NestedScrollingChildHelper(this);
        setNestedScrollingEnabled(true);
    }

    public NautilusNestedCoordinatorLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr
        );
        mChildHelper = new NestedScrollingChildHelper(this);
        setNestedScrollingEnabled(true);
    }

    @Override
    public boolean onStartNestedScroll(View child, View target, int nestedScrollAxes) {
        // Both sides are always asked. super runs first, and startNestedScroll is evaluated before
        // the ||, so an ancestor is started even when a behavior has already accepted. Returns
        // true if either accepted, which keeps the descendant's scroll going even when only the
        // ancestor is interested.
        boolean handled = super.onStartNestedScroll(child, target, nestedScrollAxes);
        return startNestedScroll(nestedScrollAxes) || handled;
    }

    @Override
    public void onStopNestedScroll(View target) {
        // Ends the relayed scroll together with the local one, so the ancestor is not left with an
        // open nested scroll.
        super.onStopNestedScroll(target);
        stopNestedScroll();
    }

    @Override
    public void onNestedPreScroll(View target, int dx, int dy, int[] consumed) {

        // Separate zeroed arrays keep the behaviors' consumption and the ancestor's consumption
        // apart until they are added. The incoming array is overwritten, not added to.
        final int[] parentConsumed = new int[2];
        final int[] mConsumed = new int[2];

        super.onNestedPreScroll(target, dx, dy, parentConsumed);
        // The ancestor receives the full dx/dy, not what the behaviors left over. Example: dy =
        // 40, the behaviors consume 25 and the ancestor consumes 10, so consumed[1] = 35 and the
        // child scrolls the remaining 5.
        dispatchNestedPreScroll(dx, dy, mConsumed, null);

        consumed[0] = parentConsumed[0] + mConsumed[0];
        // Each axis is summed independently, so a zero from either side leaves the other side's
        // amount intact.
        consumed[1] = parentConsumed[1] + mConsumed[1];
    }


    @Override
    public void onNestedScroll(View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
        super.onNestedScroll(target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed);
        // Relays the child's numbers unchanged. A null offset means any window shift caused by the
        // ancestor is not tracked here.
        dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, null);
    }

    @Override
    public boolean onNestedPreFling(View target, float velocityX, float velocityY) {
        // As with starting, both always run. Returns true if either the behaviors or the ancestor
        // reacted to the pre-fling.
        boolean handled = super.onNestedPreFling(target, velocityX, velocityY);
        return dispatchNestedPreFling(velocityX, velocityY) || handled;
    }

    @Override
    public boolean onNestedFling(View target, float velocityX, float velocityY, boolean consumed) {
        // Passes the child's consumed flag through unchanged, so the ancestor learns whether the
        // child took the fling.
        boolean handled = super.onNestedFling(target, velocityX, velocityY, consumed);
        return dispatchNestedFling( velocityX, velocityY, consumed) || handled;
    }

    /**
     * Enables or disables nested scrolling for this view.
     * <p/>
     * <p>If this property is set to true the view will be permitted to initiate nested
     * scrolling operations with a compatible parent view in the current hierarchy. If this
     * view does not implement nested scrolling this will have no effect. Disabling nested scrolling
     * while a nested scroll is in progress has the effect of {@link #stopNestedScroll() stopping}
     * the nested scroll.</p>
     *
     * @param enabled true to enable nested scrolling, false to disable
     * @see #isNestedScrollingEnabled()
     */
    @Override
    public void setNestedScrollingEnabled(boolean enabled) {
        // Only the helper's flag is changed. isNestedScrollingEnabled reads the same flag back,
        // and the relaying calls above become no-ops while it is off.
        mChildHelper.setNestedScrollingEnabled(enabled);
    }

    /**
     * Returns true if nested scrolling is enabled for this view.
     * <p/>
     * <p>If nested scrolling is enabled and this View class implementation supports it,
     * this view will act as a nested scrolling child view when applicable, forwarding data
     * about the scroll operation in progress to a compatible and cooperating nested scrolling
     * parent.</p>
     *
     * @return true if nested scrolling is enabled
     * @see #setNestedScrollingEnabled(boolean)
     */
    @Override
    public boolean isNestedScrollingEnabled() {
        return mChildHelper.isNestedScrollingEnabled();
    }

    /**
     * Begin a nestable scroll operation along the given axes.
     * <p/>
     * <p>A view starting a nested scroll promises to abide by the following contract:</p>
     * <p/>
     * <p>The view will call startNestedScroll upon initiating a scroll operation. In the case
     * of a touch scroll this corresponds to the initial {@link MotionEvent#ACTION_DOWN}.
     * In the case of touch scrolling the nested scroll will be terminated automatically in
     * the same manner as {@link ViewParent#requestDisallowInterceptTouchEvent(boolean)}.
     * In the event of programmatic scrolls the application must call {@link #stopNestedScroll()}
     * manually.</p>
     * <p/>
     * <p>If {@link #startNestedScroll} returns true, a cooperative parent was found.
     * If it returns false the caller may ignore the rest of this contract until the next scroll.
     * Calling startNestedScroll while a nested scroll is already in progress will return true.</p>
     * <p/>
     * <p>At each incremental step of the scroll the caller should invoke
     * {@link #dispatchNestedPreScroll(int, int, int[], int[]) dispatchNestedPreScroll}
     * once it has calculated the requested scrolling delta. If it returns true the nested scrolling
     * parent at least partially consumed the scroll and the caller should adjust the amount it
     * scrolls by.</p>
     * <p/>
     * <p>After applying the remainder of the flung delta or if it returns false, the caller may
     * invoke {@link #dispatchNestedScroll(int, int, int, int, int[]) dispatchNestedScroll}
     * to dispatch the remaining amount that was not consumed for additional nested scrolling done
     * by the current view and its ancestors.</p>
     * <p/>
     * <p>To quickly achieve the above it is advised that a nested scrolling child take advantage
     * of the provided {@link #onTouchEvent(MotionEvent)} helper by following this general pattern
     * within the View's {@link #onTouchEvent(MotionEvent)} implementation:</p>
     * <p/>
     * <pre class="prettyprint">
     * switch (MotionEventCompat.getActionMasked()) {
     *     case MotionEvent.ACTION_DOWN: {
     *         // NestedScrollView-specific; not related to NestedScrolling API
     *         mLastY = (int) ev.getY();
     *
     *         // The important part
     *         startNestedScroll(ScrollView.SCROLL_AXIS_VERTICAL);
     *         break;
     *     }
     *
     *     case MotionEvent.ACTION_MOVE: {
     *         final int y = (int) ev.getY();
     *         int dy = mLastY - y;
     *
     *         // NestedScrollView-specific; related to View scrolling behavior
     *         // startNestedScroll is not invoked here, but instead during the initial ACTION_DOWN
     *         dy -= 0; // Ignore this if using ScrollView code; here for API 13 example consistency.
     *
     *         // The important part
     *         if (!dispatchNestedPreScroll(0, dy, mConsumed, mOffset)) {
     *             // NestedScrollView reacts to mOffset in a specific way but other libraries will
     *             // need to provide their own scrolling behavior. Scroll!
     *             scrollBy(0, dy);
     *         }
     *
     *         // NestedScrollView-specific; related to View scrolling behavior
     *         mLastY = y - mOffset[1]; // This should be the previous y position again.
     *         break;
     *     }
     *
     *     case MotionEvent.ACTION_UP:
     *         // NestedScrollView-specific
     *         mVelocityTracker.computeCurrentVelocity(1000, mMaximumVelocity);
     *         final int initialVelocity = (int) mVelocityTracker.getYVelocity(mActivePointerId);
     *
     *         // The important part
     *         if (!dispatchNestedPreFling(0, initialVelocity)) {
     *             dispatchNestedFling(0, initialVelocity,
     *                     getScrollRange() > 0 || canOverscroll() || hasNestedScrollingParent());
     *         }
     *
     *         // NestedScrollView-specific; not related to NestedScrolling API
     *         mActivePointerId = INVALID_POINTER;
     *         recycleVelocityTracker();
     *
     *         // ACTION_UP and ACTION_POINTER_UP are both defined ending events of a "gesture".
     *         // This method is an "end motion event" no matter which enum is chosen.
     *         stopNestedScroll();
     *         break;
     * }
     * </pre>
     *
     * @param axes Flags consisting of a combination of {@link SCROLL_AXIS_HORIZONTAL} and/or
     *             {@link SCROLL_AXIS_VERTICAL}.
     * @return true if a cooperative parent was found and nested scrolling has been enabled for
     * the current gesture.
     * @see #stopNestedScroll()
     * @see #dispatchNestedPreScroll(int, int, int[], int[])
     * @see #dispatchNestedScroll(int, int, int, int, int[])
     */
    @Override
    public boolean startNestedScroll(int axes) {
        return mChildHelper.startNestedScroll(axes);
    }

    /**
     * Stop a nested scroll in progress.
     * <p/>
     * <p>Calling this method when a nested scroll is not currently in
     * progress is harmless.</p>
     *
     * @see #startNestedScroll(int)
     */
    @Override
    public void stopNestedScroll() {
        mChildHelper.stopNestedScroll();
    }

    /**
     * Returns true if this view has a nested scrolling parent.
     * <p/>
     * <p>The presence of a nested scrolling parent indicates that this view has initiated
     * a nested scroll and it was accepted by an ancestor view further up the view hierarchy.</p>
     *
     * @return whether this view has a nested scrolling parent
     */
    @Override
    public boolean hasNestedScrollingParent() {
        return mChildHelper.hasNestedScrollingParent();
    }

    /**
     * Dispatch one step of a nested scroll in progress.
     * <p/>
     * <p>Implementations of views that support nested scrolling should call this to report
     * info about a scroll in progress to the current nested scrolling parent. If a nested scroll
     * is not currently in progress or nested scrolling is not
     * {@link #isNestedScrollingEnabled() enabled} for this view this method does nothing.</p>
     * <p/>
     * <p>Compatible View implementations should also call
     * {@link ViewParent#onNestedPreScroll(View, int, int, int[]) onNestedPreScroll} before
     * consuming a component of the scroll event themselves.</p>
     *
     * @param dxConsumed    Horizontal distance in pixels consumed by this view during this scroll step
     * @param dyConsumed    Vertical distance in pixels consumed by this view during this scroll step
     * @param dxUnconsumed  Horizontal scroll distance in pixels not consumed by this view
     * @param dyUnconsumed  Vertical scroll distance in pixels not consumed by this view
     * @param offsetInWindow Optional. If not null, on return this will contain the offset
     *                      in local view coordinates of this view from before this operation
     *                      to after it completes. View implementations may use this to adjust
     *                      expected input coordinate tracking.
     * @return true if the event was dispatched, false if it could not be dispatched.
     * @see #dispatchNestedPreScroll(int, int, int[], int[])
     */
    @Override
    public boolean dispatchNestedScroll(int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int[] offsetInWindow) {
        return mChildHelper.dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, offsetInWindow);
    }

    /**
     * Dispatch one step of a nested scroll in progress before this view consumes any portion of it.
     * <p/>
     * <p>Nested pre-scroll events are to nested scroll events what touch intercept is to touch.
     * <code>onNestedPreScroll</code> dispatches repeatedly to the nested scrolling parent before
     * the child view consumes the scroll.</p>
     * <p/>
     * <p>Implementations of views that support nested scrolling should call this to report
     * info about a scroll in progress to the current nested scrolling parent. If a nested scroll
     * is not currently in progress or nested scrolling is not
     * {@link #isNestedScrollingEnabled() enabled} for this view this method does nothing.</p>
     *
     * @param dx Horizontal scroll distance in pixels
     * @param dy Vertical scroll distance in pixels
     * @param consumed Output. The horizontal and vertical scroll distance consumed by the parent.
     *                 consumed[0] contains the horizontal scroll distance consumed
     *                 consumed[1] contains the vertical scroll distance consumed
     *                 This parameter may be null.
     * @param offsetInWindow Optional. If not null, on return this will contain the offset
     *                      in local view coordinates of this view from before this operation
     *                      to after it completes. View implementations may use this to adjust
     *                      expected input coordinate tracking.
     * @return true if the parent consumed some or all of the scroll delta
     * @see #dispatchNestedScroll(int, int, int, int, int[]) 
     */
    @Override
    public boolean dispatchNestedPreScroll(int dx, int dy, int[] consumed, int[] offsetInWindow) {
        return mChildHelper.dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow);
    }

    /**
     * Dispatch a fling to a nested scrolling parent.
     * <p/>
     * <p>This method should be used to indicate that a nested scrolling child has detected
     * suitable conditions for a fling. Generally this means that a touch scroll has ended with a
     * {@link VelocityTracker velocity} in the direction of scrolling that meets or exceeds
     * the {@link ViewConfiguration#getScaledMinimumFlingVelocity() minimum fling velocity}
     * along a scrollable axis.</p>
     * <p/>
     * <p>If a nested scrolling child view would normally fling but it is at the edge of
     * its own content, it can use this method to delegate the fling to its nested scrolling
     * parent instead. The parent may optionally consume the fling or observe a child fling.</p>
     *
     * @param velocityX Horizontal fling velocity in pixels per second
     * @param velocityY Vertical fling velocity in pixels per second
     * @param consumed true if the child consumed the fling, false otherwise
     * @return true if the nested scrolling parent consumed or otherwise reacted to the fling
     */
    @Override
    public boolean dispatchNestedFling(float velocityX, float velocityY, boolean consumed) {
        return mChildHelper.dispatchNestedFling(velocityX, velocityY, consumed);
    }

    /**
     * Dispatch a fling to a nested scrolling parent before it is processed by this view.
     * <p/>
     * <p>Nested pre-fling events are to nested fling events what touch intercept is to touch
     * and what nested pre-scroll is to nested scroll. <code>dispatchNestedPreFling</code>
     * dispatches repeatedly to the nested scrolling parent before the child view may process
     * or consume the fling.</p>
     *
     * @param velocityX Horizontal fling velocity in pixels per second
     * @param velocityY Vertical fling velocity in pixels per second
     * @return true if the nested scrolling parent consumed or otherwise reacted to the fling
     */
    @Override
    public boolean dispatchNestedPreFling(float velocityX, float velocityY) {
        return mChildHelper.dispatchNestedPreFling(velocityX, velocityY);
    }
}
