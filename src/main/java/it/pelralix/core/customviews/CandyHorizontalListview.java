/*
 * Lays out and scrolls an adapter's items in a row without recycling views. An adapter change only
 * sets dataChanged; the next measure pass rebuilds every child, measures them and sums their
 * widths into contentWidth, and layout places them shifted left by scrollOffset, which is kept
 * between 0 and the content width minus the visible width. Touches go first through a
 * GestureDetector that sees every event, even the ones children take. Its drag flag makes the list
 * intercept the gesture. Its flings run an OverScroller that computeScroll follows frame by frame,
 * and its taps are hit-tested against the children.
 */
package it.pelralix.core.customviews;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.OverScroller;

/**
 * A list that lays its adapter's items side by side and scrolls them horizontally (drag and
 * fling). setItemMargin sets the gap in pixels between two items. A tap on an item that does not
 * handle it itself (its buttons do) goes to the OnItemClickListener; a drag that starts on an
 * item cancels that item's touch. Every item view is created once per data change, so it suits the short lists of
 * favourites and programs it shows.
 */
public class CandyHorizontalListview extends AdapterView<ListAdapter> {

    private ListAdapter adapter;
    private int itemMargin = 0;
    /**
     * Pixels the content is moved left from the padding edge. Child positions and the scrollbar
     * are derived from it.
     */
    private int scrollOffset = 0;
    /**
     * Sum of the measured widths plus one margin between each pair: three 100 px items with a 10
     * px margin give 320.
     */
    private int contentWidth = 0;
    /**
     * Starts true so the first measure builds the children.
     */
    private boolean dataChanged = true;
    private boolean dragging = false;
    /**
     * Set only when an ACTION_DOWN falls through the children to onTouchEvent, so a tap a child's
     * button consumed is not also reported as an item click.
     */
    private boolean downOnList = false;
    /**
     * Position waiting for the children to be rebuilt; -1 means none.
     */
    private int pendingSelection = -1;

    private final OverScroller scroller;
    private final GestureDetector gestureDetector;

    private final DataSetObserver dataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            // The children are rebuilt lazily in onMeasure or onLayout, not here, so several
            // notifications before a layout cost one rebuild.
            dataChanged = true;
            requestLayout();
            invalidate();
        }

        @Override
        public void onInvalidated() {
            onChanged();
        }
    };

    public CandyHorizontalListview(Context context) {
        this(context, null);
    }

    public CandyHorizontalListview(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CandyHorizontalListview(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        scroller = new OverScroller(context);
        gestureDetector = new GestureDetector(context, new GestureListener());
        setHorizontalScrollBarEnabled(true);
        setWillNotDraw(false);
    }

    public void setItemMargin(int margin) {
        this.itemMargin = margin;
        requestLayout();
    }

    public int getItemMargin() {
        return itemMargin;
    }

    @Override
    public ListAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(ListAdapter newAdapter) {
        // The old adapter is detached first so its later changes no longer trigger rebuilds of
        // this list.
        if (adapter != null)
            adapter.unregisterDataSetObserver(dataObserver);
        adapter = newAdapter;
        if (adapter != null)
            adapter.registerDataSetObserver(dataObserver);
        // A new data set starts unscrolled, with any running fling stopped.
        scrollOffset = 0;
        pendingSelection = -1;
        scroller.forceFinished(true);
        dataChanged = true;
        requestLayout();
        invalidate();
    }

    @Override
    public View getSelectedView() {
        return null;
    }

    /** Scrolls so that the item at the position starts at the left edge (as far as it can go). */
    @Override
    public void setSelection(int position) {
        if (dataChanged) {
            // items are rebuilt on the next layout pass; apply the position then
            pendingSelection = position;
            requestLayout();
            return;
        }
        // Positions that are out of range are ignored rather than clamped.
        if (position < 0 || position >= getChildCount())
            return;
        // The offset is computed from measured widths: with widths 100 and 120 and a 10 px margin,
        // position 2 starts at 240. clampOffset then caps it so the last item is not pulled past
        // the right edge.
        scrollOffset = clampOffset(getChildLeftInContent(position));
        requestLayout();
    }

    private int getChildLeftInContent(int position) {
        int x = 0;
        for (int i = 0; i < position; i++)
            x += getChildAt(i).getMeasuredWidth() + itemMargin;
        return x;
    }

    /** Builds one child per adapter item. */
    private void populate() {
        removeAllViewsInLayout();
        if (adapter == null)
            return;
        for (int i = 0; i < adapter.getCount(); i++) {
            // The convertView is always null, so every item view is new each time the data
            // changes.
            View child = adapter.getView(i, null, this);
            ViewGroup.LayoutParams params = child.getLayoutParams();
            if (params == null)
                params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // The views are added without requesting a layout, because this runs during measure.
            addViewInLayout(child, -1, params, true);
        }
    }

    private void measureItem(View child, int availableHeight, boolean exactHeight) {
        ViewGroup.LayoutParams params = child.getLayoutParams();
        // A width that is not a fixed size (MATCH_PARENT or WRAP_CONTENT) is measured
        // unconstrained, so each item takes its own content width.
        int widthSpec = params.width > 0
                ? MeasureSpec.makeMeasureSpec(params.width, MeasureSpec.EXACTLY)
                : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        int heightSpec;
        if (params.height > 0)
            heightSpec = MeasureSpec.makeMeasureSpec(params.height, MeasureSpec.EXACTLY);
        else if (availableHeight <= 0)
            heightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        else if (exactHeight && params.height == ViewGroup.LayoutParams.MATCH_PARENT)
            heightSpec = MeasureSpec.makeMeasureSpec(availableHeight, MeasureSpec.EXACTLY);
        else
            heightSpec = MeasureSpec.makeMeasureSpec(availableHeight, MeasureSpec.AT_MOST);
        child.measure(widthSpec, heightSpec);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (dataChanged) {
            populate();
            dataChanged = false;
        }

        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int verticalPadding = getPaddingTop() + getPaddingBottom();
        // An unspecified height gives 0 here, and measureItem then measures the heights
        // unconstrained too.
        int availableHeight = heightMode == MeasureSpec.UNSPECIFIED ? 0 : MeasureSpec.getSize(heightMeasureSpec) - verticalPadding;

        int maxHeight = 0;
        int total = 0;
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            measureItem(child, availableHeight, heightMode == MeasureSpec.EXACTLY);
            maxHeight = Math.max(maxHeight, child.getMeasuredHeight());
            total += child.getMeasuredWidth();
            if (i > 0)
                total += itemMargin;
        }
        contentWidth = total;

        // The wanted width is all the content plus padding. resolveSize caps it to the parent's
        // limit, and the rest is reached by scrolling.
        int width = resolveSize(total + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        int height = resolveSize(maxHeight + verticalPadding, heightMeasureSpec);
        setMeasuredDimension(width, height);

        // items that fill the height get it exactly once the list height is known
        if (heightMode != MeasureSpec.EXACTLY) {
            // The first pass could not give MATCH_PARENT items a height because the row height was
            // still unknown. Example: an AT_MOST height of 200 with tallest item 150 gives a list
            // height of 150, and the matching items are re-measured exactly at 150 minus padding.
            int finalHeight = height - verticalPadding;
            for (int i = 0; i < count; i++) {
                View child = getChildAt(i);
                if (child.getLayoutParams().height == ViewGroup.LayoutParams.MATCH_PARENT)
                    measureItem(child, finalHeight, true);
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // An adapter can notify between measure and layout. Without this, the children would be
        // laid out unmeasured.
        if (dataChanged) {
            // data changed after the last measure: measure again before laying out
            measure(MeasureSpec.makeMeasureSpec(right - left, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(bottom - top, MeasureSpec.EXACTLY));
        }
        if (pendingSelection >= 0) {
            // A selection beyond the rebuilt item count is dropped.
            if (pendingSelection < getChildCount())
                scrollOffset = getChildLeftInContent(pendingSelection);
            pendingSelection = -1;
        }
        // The offset is clamped again because the width or content may have shrunk: content 320 in
        // a visible 200 allows at most 120.
        scrollOffset = clampOffset(scrollOffset);
        positionChildren();
    }

    private void positionChildren() {
        // The children are laid out at their content positions minus the scroll. Scrolling re-runs
        // this instead of requesting a full layout.
        int x = getPaddingLeft() - scrollOffset;
        int top = getPaddingTop();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int w = child.getMeasuredWidth();
            child.layout(x, top, x + w, top + child.getMeasuredHeight());
            x += w + itemMargin;
        }
    }

    private int maxOffset() {
        int visible = getWidth() - getPaddingLeft() - getPaddingRight();
        return Math.max(0, contentWidth - visible);
    }

    private int clampOffset(int offset) {
        return Math.max(0, Math.min(offset, maxOffset()));
    }

    private void scrollContentTo(int offset) {
        int clamped = clampOffset(offset);
        // Offsets already at a bound leave the layout untouched, so dragging past an end does
        // nothing.
        if (clamped != scrollOffset) {
            scrollOffset = clamped;
            positionChildren();
            awakenScrollBars();
            invalidate();
        }
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            // While a fling is running, each frame moves to the scroller's x position and asks for
            // another frame, until computeScrollOffset returns false.
            scrollContentTo(scroller.getCurrX());
            postInvalidateOnAnimation();
        }
    }

    @Override
    protected int computeHorizontalScrollRange() {
        // The range is at least the visible width, so a short list shows a full-length scrollbar.
        return Math.max(contentWidth, getWidth() - getPaddingLeft() - getPaddingRight());
    }

    @Override
    protected int computeHorizontalScrollOffset() {
        return scrollOffset;
    }

    @Override
    protected int computeHorizontalScrollExtent() {
        return getWidth() - getPaddingLeft() - getPaddingRight();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // This is cleared before the children see the down, and set again only in onTouchEvent.
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN)
            downOnList = false;
        // The detector is fed before the children, so it can spot a drag on a gesture an item has
        // taken.
        boolean gesture = gestureDetector.onTouchEvent(ev);
        boolean handled = super.dispatchTouchEvent(ev);
        int action = ev.getActionMasked();
        // dragging is cleared after super has dispatched the last event, so the list still
        // intercepts up to the gesture's end.
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)
            dragging = false;
        return gesture || handled;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // once a drag is detected the items get a cancel and the list keeps the gesture
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // a down reaching the list itself was not taken by an item's own button
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN)
            downOnList = true;
        // The list claims the gesture so that moves and the up still reach the detector through
        // dispatch.
        return true;
    }

    private class GestureListener extends GestureDetector.SimpleOnGestureListener {

        private final int touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        private float totalDx;

        @Override
        public boolean onDown(MotionEvent e) {
            scroller.forceFinished(true);
            totalDx = 0;
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // distanceX is positive when the finger moves left, so adding it raises the offset and
            // the content follows the finger.
            totalDx += distanceX;
            // A drag needs the summed horizontal motion past the touch slop and the current step
            // to be at least as horizontal as it is vertical. The check runs only until a drag
            // starts.
            if (!dragging && Math.abs(totalDx) > touchSlop && Math.abs(distanceX) >= Math.abs(distanceY)) {
                dragging = true;
                // This keeps a vertically scrolling parent from taking over once the drag is
                // horizontal.
                if (getParent() != null)
                    getParent().requestDisallowInterceptTouchEvent(true);
            }
            if (dragging)
                scrollContentTo(scrollOffset + Math.round(distanceX));
            return dragging;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // The velocity is negated because a leftward fling (negative velocityX) must raise the
            // offset. Its end is bounded to 0 to maxOffset, with no overscroll.
            scroller.fling(scrollOffset, 0, Math.round(-velocityX), 0, 0, maxOffset(), 0, 0);
            postInvalidateOnAnimation();
            return true;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            if (adapter == null || !downOnList)
                return false;
            int x = Math.round(e.getX());
            int y = Math.round(e.getY());
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                // Tap and child coordinates are both in the list's own space, since the children
                // are laid out already shifted by the scroll.
                if (x >= child.getLeft() && x < child.getRight() && y >= child.getTop() && y < child.getBottom())
                    return performItemClick(child, i, adapter.getItemId(i));
            }
            return false;
        }
    }
}
