package com.lordara.ui.widget.recycle;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;

/**
 * 纵向网格LayoutManager：每行spanCount个item，所有item与第0项同尺寸；焦点变化时把焦点item滚到中间
 */
public class GridLayoutManager extends FocusRecyclerView.FocusLayoutManager {

    /**
     * Set in attach; onRequestChildFocus needs it.
     */
    private FocusRecyclerView rv;

    private int spanCount;

    /**
     * 0 until item 0 is measured in onLayoutChildren; every row then uses this height.
     */
    private int itemHeight;

    //第一个子view的position，总是某一行的第一项
    private int firstVisiblePosition;

    /**
     * Set by scrollToPosition and cleared by the next layout.
     */
    private int pendingPosition = RecyclerView.NO_POSITION;

    private int mFocusPosition;

    //最近一次焦点对齐的滚动距离
    private int mCurrentScrollY;

    private FocusLayoutStateListener mLayoutCallback;

    public GridLayoutManager(Context context, int spanCount) {
        this.spanCount = spanCount;
    }

    /**
     * Lays out rows from firstVisiblePosition, keeping the top of the current first row, until a
     * row would start below the view; scrollToPosition starts again from that position's row.
     */
    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Empty adapter: drop all views, reset and return without calling the layout listener.
        if (getItemCount() == 0) {
            detachAndScrapAttachedViews(recycler);
            firstVisiblePosition = 0;
            return;
        }
        int top = getPaddingTop();
        if (pendingPosition != RecyclerView.NO_POSITION) {
            // Clamped to the last item, then rounded down to its row start: position 7 with
            // spanCount 3 gives 6.
            firstVisiblePosition = Math.min(pendingPosition, getItemCount() - 1) / spanCount * spanCount;
            pendingPosition = RecyclerView.NO_POSITION;
        } else if (getChildCount() > 0 && firstVisiblePosition < getItemCount()) {
            // Keeps the first row where it is, so a relayout does not lose the scroll offset.
            top = getDecoratedTop(getChildAt(0));
        } else {
            // Nothing laid out, or the old first position is past the new item count: restart at
            // the top.
            firstVisiblePosition = 0;
        }
        detachAndScrapAttachedViews(recycler);

        // Item 0 sets the height of every row. It is measured once: adding and removing it on each
        // layout would take the focus from a focused item 0 and ask for another layout.
        if (itemHeight == 0) {
            View anchor = recycler.getViewForPosition(0);
            addView(anchor);
            measureChildWithMargins(anchor, 0, 0);
            itemHeight = getDecoratedMeasuredHeight(anchor);
            removeAndRecycleView(anchor, recycler);
        }

        // A row starting exactly at getHeight is still filled; the next one is not.
        for (int position = firstVisiblePosition; position < getItemCount() && top <= getHeight(); position += spanCount) {
            fillRow(recycler, position, top, getChildCount());
            top += itemHeight;
        }

        if (mLayoutCallback != null) {
            mLayoutCallback.onLayoutComplete();
        }
    }

    /**
     * Adds the row that starts at position, from the left padding, at child index index.
     */
    private void fillRow(RecyclerView.Recycler recycler, int position, int top, int index) {
        int left = getPaddingLeft();
        // The last row may be short when the item count is not a multiple of spanCount.
        for (int i = position; i < position + spanCount && i < getItemCount(); i++) {
            View child = recycler.getViewForPosition(i);
            // Children stay in position order, so child i holds position firstVisiblePosition + i;
            // scrollVerticallyBy relies on this.
            addView(child, index++);
            measureChildWithMargins(child, 0, 0);
            int right = left + getDecoratedMeasuredWidth(child);
            // Width is the child's own; height is forced to itemHeight.
            layoutDecorated(child, left, top, right, top + itemHeight);
            left = right;
        }
    }

    @Override
    public boolean canScrollVertically() {
        return true;
    }

    /**
     * Moves the children and fills a row at the uncovered edge; returns the distance moved, which
     * is less than dy at the content ends.
     */
    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        if (getChildCount() == 0) {
            return 0;
        }
        int delta = 0;
        if (dy < 0) {
            while (delta > dy) {
                View topView = getChildAt(0);
                // How far the top child sits above the top padding.
                int hangingTop = Math.max(getPaddingTop() - getDecoratedTop(topView), 0);
                // Moves no more than that: top 20 above the padding with dy -50 moves 20 first,
                // then adds a row.
                int scrollDelta = Math.min(delta - dy, hangingTop);
                delta -= scrollDelta;
                offsetChildrenVertical(scrollDelta);
                // Stops at position 0 or when dy is used up; otherwise adds the row above at child
                // index 0.
                if (firstVisiblePosition <= 0 || delta <= dy) {
                    break;
                }
                firstVisiblePosition -= spanCount;
                fillRow(recycler, firstVisiblePosition, getDecoratedTop(topView) - itemHeight, 0);
            }
        } else if (dy > 0) {
            while (delta < dy) {
                View bottomView = getChildAt(getChildCount() - 1);
                // How far the last child reaches below the bottom padding.
                int hangingBottom = Math.max(getDecoratedBottom(bottomView) - (getHeight() - getPaddingBottom()), 0);
                int scrollDelta = Math.min(dy - delta, hangingBottom);
                delta += scrollDelta;
                offsetChildrenVertical(-scrollDelta);
                // The position after the last child, by the contiguous order fillRow keeps.
                int nextPosition = firstVisiblePosition + getChildCount();
                if (delta >= dy || nextPosition >= getItemCount()) {
                    break;
                }
                fillRow(recycler, nextPosition, getDecoratedBottom(bottomView), getChildCount());
            }
        }
        // Runs after either direction, also when nothing moved.
        recycleInvisibleRows(recycler);
        return delta;
    }

    /**
     * Recycles whole rows outside the view; a row holding focus and the rows between it and the
     * visible ones stay.
     */
    private void recycleInvisibleRows(RecyclerView.Recycler recycler) {
        int childCount = getChildCount();
        int firstVisibleIndex = -1;
        int lastVisibleIndex = -1;
        for (int i = 0; i < childCount; i++) {
            View view = getChildAt(i);
            // A focused child counts as visible so focus is not recycled away; the check uses the
            // view edges, not the padding.
            if (view.hasFocus() || getDecoratedBottom(view) >= 0 && getDecoratedTop(view) <= getHeight()) {
                if (firstVisibleIndex == -1) {
                    // Rounded to the start of its row: child 7 with spanCount 3 falls in the row
                    // of children 6 to 8.
                    firstVisibleIndex = i / spanCount * spanCount;
                }
                lastVisibleIndex = i / spanCount * spanCount + spanCount - 1;
            }
        }
        // Nothing visible or focused: keep every child.
        if (firstVisibleIndex == -1) {
            return;
        }
        // Trailing rows go first so the indices of the leading ones stay valid.
        for (int i = childCount - 1; i > lastVisibleIndex; i--) {
            removeAndRecycleViewAt(i, recycler);
        }
        for (int i = firstVisibleIndex - 1; i >= 0; i--) {
            removeAndRecycleViewAt(i, recycler);
        }
        // Only whole leading rows were removed, so firstVisiblePosition stays a row start.
        firstVisiblePosition += firstVisibleIndex;
    }

    @Override
    public void scrollToPosition(int position) {
        // Applied by the next onLayoutChildren, which rounds it to its row start.
        pendingPosition = position;
        requestLayout();
    }

    /**
     * Scrolls so that the newly focused item is centred vertically, limited to the content.
     */
    @Override
    public boolean onRequestChildFocus(RecyclerView parent, RecyclerView.State state, View child, View focused) {
        mFocusPosition = getPosition(child);

        // Positive when the child's centre lies below the view's centre.
        int scrollDis = child.getTop() + child.getHeight() / 2 - getHeight() / 2;
        // Distance already scrolled, e.g. firstVisiblePosition 6, spanCount 3, itemHeight 100,
        // padding 10, first child top -30: 40 + 200 = 240.
        int scrolled = getPaddingTop() - getDecoratedTop(getChildAt(0)) + firstVisiblePosition / spanCount * itemHeight;
        // Rounded up: 10 items with spanCount 3 make 4 rows.
        int rowCount = (getItemCount() + spanCount - 1) / spanCount;
        int maxScroll = getPaddingTop() + rowCount * itemHeight + getPaddingBottom() - getHeight();
        // Keeps the total scroll between 0 and maxScroll; when maxScroll is below 0 the lower
        // bound wins and this scrolls back to 0.
        scrollDis = Math.max(-scrolled, Math.min(scrollDis, maxScroll - scrolled));
        // Read by getPendingScrollY while the smooth scroll runs.
        mCurrentScrollY = scrollDis;

        rv.smoothScrollBy(0, scrollDis);
        // Drawing order follows mFocusPosition, so redraw to put the new focus on top.
        if (rv.isDrawingOrderEnabled()) {
            rv.invalidate();
        }
        // True tells RecyclerView the scroll for the focus change is already handled.
        return true;
    }

    public int getSpanCount() {
        return spanCount;
    }

    public int findLastVisibleItemPosition() {
        for (int i = getChildCount() - 1; i >= 0; i--) {
            View child = getChildAt(i);
            // Partly visible children count; the padding is not taken into account.
            if (getDecoratedTop(child) < getHeight() && getDecoratedBottom(child) > 0) {
                return getPosition(child);
            }
        }
        return RecyclerView.NO_POSITION;
    }

    @Override
    public void attach(FocusRecyclerView recyclerView) {
        rv = recyclerView;
    }

    @Override
    public void setInitPosition(int position) {
        mFocusPosition = position;
    }

    @Override
    public boolean handleRequestFocus(RecyclerView parent, int direction, Rect previouslyFocusedRect) {
        // Fails when the item at mFocusPosition is not laid out.
        View view = findViewByPosition(mFocusPosition);
        if (view != null) {
            return view.requestFocus(direction, previouslyFocusedRect);
        }
        return false;
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT, RecyclerView.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Draws the focused child last so it sits on top.
     */
    @Override
    public int getChildDrawingOrder(RecyclerView parent, int childCount, int i) {
        View view = findViewByPosition(mFocusPosition);
        if (view != null) {
            int pos = parent.indexOfChild(view);
            // From pos on, the order runs from the last child down and pos draws last: childCount
            // 5, pos 1 gives 0, 4, 3, 2, 1.
            if (i >= pos) {
                if (i < childCount - 1) {
                    i = childCount - 1 + pos - i;
                } else {
                    i = pos;
                }
            }
        }
        return i;
    }

    /**
     * The spacing comes from FocusRecyclerView's item decoration, which the decorated sizes
     * include.
     */
    @Override
    public void setItemSpacing(int horizontalSpacing, int verticalSpacing) {
    }

    /**
     * The padding is the RecyclerView's own, read at layout.
     */
    @Override
    public void setPaddingOffsets(int paddingLeft, int paddingTop, int paddingRight, int paddingBottom) {
    }

    @Override
    public void drawFocus(Canvas c) {
    }

    @Override
    public void onKeyNavigation(KeyEvent event) {
    }

    @Override
    public void setFocusLayoutStateListener(FocusLayoutStateListener listener) {
        this.mLayoutCallback = listener;
    }

    @Override
    public void setScrollPositionListener(ScrollPositionListener listener) {
    }

    @Override
    public int getPendingScrollX() {
        // Only vertical scroll is tracked.
        return 0;
    }

    @Override
    public int getPendingScrollY() {
        // The last clamped focus scroll; it stays set after the scroll ends.
        return mCurrentScrollY;
    }

    @Override
    public void setGravity(int gravity) {
    }
}
