/*
 * Places the adapter items of a vertically scrolling RecyclerView in a grid of spanCount columns,
 * with the row height measured from item 0, and keeps the focused item near the vertical middle.
 * onLayoutChildren clamps focusedPosition, measures, scraps every child and lets layoutAroundFocus
 * place one block of rows. scrollVerticallyBy then shifts the children and adds a row at a time
 * through fillUp or fillDown, counting positions from firstPosition. Focus requests smooth-scroll
 * the focused view toward the middle, and notifyDataSetChanged throws.
 */
package com.lordara.ui.cupcake.widget;

import android.graphics.Point;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;

public class GridLayoutManager extends NLayoutManager {

    private int spanCount = 3;

    // 1: vertical
    private int orientation = RecyclerView.VERTICAL;

    /**
     * Block chosen by layoutAroundFocus: 0 starts at the top padding, 2 ends the last row at the
     * bottom padding, and 1 centers the focus row with equal rows above and below.
     */
    private int anchorType = 0;

    /**
     * updateAnchorOffset writes anchorOffset, and layoutAroundFocus reads it and then resets it,
     * so no value carries over between passes.
     */
    private static final class AnchorInfo {
        int anchorIndex;
        int anchorOffset;

        void reset() {
            anchorIndex = 0;
            anchorOffset = 0;
        }
    }

    AnchorInfo anchorInfo = new AnchorInfo();

    private DrawingOrderHost host;

    /**
     * measureChildSize must run before layoutAroundFocus, since every placement uses itemWidth and
     * itemHeight; all children are scrapped so each pass rebuilds the block from scratch.
     */
    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        logDebug("onLayoutChildren getItemCount = " + getItemCount() + " state.getItemCount = " + state.getItemCount() + " focusPosition = " + focusedPosition);
        // Item 0 cannot be fetched for measuring when there are no items, so the children are only
        // scrapped.
        if (getItemCount() == 0) {
            detachAndScrapAttachedViews(recycler);
            return;
        }

        // Example: focus 12 becomes 9 after the data shrinks to 10 items.
        if (focusedPosition > state.getItemCount() - 1) {
            focusedPosition = state.getItemCount() - 1;
        } else if (focusedPosition < 0) {
            focusedPosition = 0;
        }

        measureChildSize(recycler);

        detachAndScrapAttachedViews(recycler);

        layoutAroundFocus(recycler, state, focusedPosition);

        // scrollVerticallyBy counts the next positions to add from this firstPosition.
        updateFirstVisiblePosition();

    }

    private void updateFirstVisiblePosition() {
        View view = getChildAt(0);
        if (view != null) {
            firstPosition = viewPosition(view);
        }
    }

    /**
     * Returning true suppresses RecyclerView's default scroll-into-view for the new focus;
     * scrollToFocusPosition does the scrolling instead.
     */
    @Override
    public boolean onRequestChildFocus(RecyclerView parent, RecyclerView.State state, View child, View focused) {
        focusedPosition = viewPosition(child);
        scrollToFocusPosition(focusedPosition);
        return true;
    }

    /**
     * Moves the view's center to the parent's center. Example: height 1080, view top 700 and view
     * height 200 give 700 + 100 - 540 = 260 px up; a view above the middle gives a negative
     * amount.
     */
    private void scrollToFocusPosition(int position) {
        View view = findViewByPosition(position);
        if (view != null) {
            int centerY = getHeight() / 2;
            int viewCenterY = view.getHeight() / 2;
            int pendingScrollY = view.getTop() + viewCenterY - centerY;
            if (recyclerView != null) {
                recyclerView.smoothScrollBy(0, pendingScrollY);
            }
            logDebug("onRequestChildFocus pendingScrollY : " + pendingScrollY);
        } else {
            logDebug("scrollToFocusPosition but focused is null.");
        }
    }

    /**
     * anchorType follows where the focus row's center (anchorOffset) falls. Example used below:
     * height 1000, rows 200 tall, spacing 20, no padding, 3 columns, 30 items, content 2180. Focus
     * 2 gives offset 100, in the top half, so type 0; focus 28 gives 2080, within 500 of the
     * content end, so type 2; focus 13 gives 980, so type 1.
     */
    private void layoutAroundFocus(RecyclerView.Recycler recycler, RecyclerView.State state, int focusPosition) {
        logDebug("focusPosition = " + focusPosition + " itemCount = " + getItemCount());
        if (focusPosition < 0 || focusPosition > state.getItemCount() - 1) {
            return;
        }

        if (computeContentHeight(state) <= getHeight()) {
            anchorType = 0;
        } else {
            int middleLineY = getHeight() / 2;
            updateAnchorOffset(focusPosition);
            if (anchorInfo.anchorOffset <= middleLineY) {
                anchorType = 0;
            } else {
                if (computeContentHeight(state) - anchorInfo.anchorOffset <= middleLineY) {
                    anchorType = 2;
                } else {
                    anchorType = 1;
                }
            }
            anchorInfo.reset();
        }

        // invisibleHeight is roughly the top of the last row: 1980 in the example, over the
        // height, so itemCount is 10 rows × 3 = 30; layoutGrid still stops once a row would start
        // below the view.
        if (anchorType == 0) {
            updateAnchorOffset(state.getItemCount() - 1);
            int invisibleHeight = anchorInfo.anchorOffset - itemHeight / 2;
            anchorInfo.reset();
            int itemCount = 0;
            if (invisibleHeight <= getHeight()) {
                itemCount = state.getItemCount();
            } else {
                itemCount = getRowCount(state.getItemCount()) * spanCount;
            }
            layoutGrid(recycler, 0, itemCount, getPaddingTop(), getPaddingLeft());

            logDebug("anchorType : " + anchorType + " itemCount : " + itemCount + " stateItemCount : " + state.getItemCount());

        } else if (anchorType == 2) {
            // Counts rows stacked up from the bottom padding until they pass the top: 1000 drops
            // by 220 to 780, 560, 340, 120, then -100 on the fifth step, so rangeRows is 5.
            int bottom =  getHeight() - getPaddingBottom();
            int rangeRows = 0;
            for (int i = 0; i < state.getItemCount(); i++) {
                bottom = bottom - (itemHeight + verticalSpacing);
                logDebug("anchorType bottom = " + bottom);
                if (bottom < 0) {
                    rangeRows = i + 1;
                    break;
                }
            }
            logDebug("anchorType layoutRangeItemCount = " + rangeRows);

            int totalRows = getRowCount(state.getItemCount());
            if (totalRows >= rangeRows) {
                // Example: first position 3 × (10 - 5) = 15, 15 items, block 5 × 200 + 4 × 20 =
                // 1080 tall, top -80, so the last row ends at 1000 and the top row is cut.
                int firstItemPosition = spanCount * (totalRows - rangeRows);
                int layoutItemCount = state.getItemCount() - firstItemPosition;
                int layoutHeight = itemHeight * rangeRows + (rangeRows-1) * verticalSpacing + getPaddingBottom();
                int layoutTop = getHeight() - layoutHeight;
                layoutGrid(recycler, firstItemPosition, layoutItemCount, layoutTop, getPaddingLeft());

                logDebug("anchorType : " + anchorType + " firstItemPosition : " + firstItemPosition + " layoutItemCount : " + layoutItemCount + " totalRangeItemCount = " + totalRows);
            }

        } else {
            // top starts at the upper edge of the row below a centered focus row; rangeRows counts
            // the rows below the focus until one starts past the bottom: 620, 840, then 1060, so
            // 2.
            int top = getHeight() / 2 + itemHeight / 2 + verticalSpacing;
            int rangeRows = 0;
            for (int i = 0; i < state.getItemCount(); i++) {
                top = top + (itemHeight + verticalSpacing);
                if (top > getHeight()) {
                    rangeRows = i + 1;
                    break;
                }
            }

            int firstPositionInFirstRow = getRowStartPosition(focusPosition);
            // The same number of rows is laid out above the focus as below it. This can be
            // negative near the top, and layoutGrid then leaves the cells before position 0 empty.
            int firstItemPosition = firstPositionInFirstRow - spanCount * rangeRows;
            logDebug(" getFirstPositionInRowByPosition(focusPosition) = " + getRowStartPosition(focusPosition));
            int firstItemPositionInFinalRow = getRowStartPosition(getItemCount() - 1);
            // Example: focus 13 gives row start 12, firstItemPosition 6 and visibleFinalPosition
            // 16; the last row starts at 27, beyond 16, so 5 rows × 3 = 15 items. Otherwise the
            // block runs to the last item.
            int visibleFinalPosition = focusPosition + (rangeRows - 1) * spanCount;
            logDebug("firstItemPositionInFinalRow = " + firstItemPositionInFinalRow + " visibleFinalPosition = " + visibleFinalPosition);
            int layoutItemCount = 0;
            if (firstItemPositionInFinalRow > visibleFinalPosition) {
                layoutItemCount = (1 + 2 * rangeRows) * spanCount;
            } else {
                layoutItemCount = state.getItemCount() - (firstItemPosition - 1);
            }

            int layoutHeight = (1 + 2 * rangeRows) * itemHeight + 2 * rangeRows * verticalSpacing;
            // A block 1080 tall gives top -40; the focus row, third in the block, spans 400 to
            // 600, centered on 500.
            int layoutTop = (getHeight() - layoutHeight) / 2;
            logDebug("layoutHeight = " + layoutHeight + " getHeight = " + getHeight());

            logDebug("anchorType : " + anchorType + " firstItemPosition : " + firstItemPosition + " layoutItemCount : " + layoutItemCount + " offsetRange : " + rangeRows + " focusPosition : " + focusPosition + " layoutTop = " + layoutTop);

            layoutGrid(recycler, firstItemPosition, layoutItemCount, layoutTop, getPaddingLeft());

        }
    }

    /**
     * Center of the row holding position, measured from the view top with paddingTop; position 13
     * fills 5 rows: 1000 + 80 - 100 = 980.
     */
    private void updateAnchorOffset(int position) {
        int totalRows = getRowCount(position + 1);
        anchorInfo.anchorOffset = getPaddingTop() + totalRows * itemHeight + (totalRows - 1) * verticalSpacing - itemHeight / 2;
    }

    private int computeContentHeight(RecyclerView.State state) {
        int totalRows = getRowCount(state.getItemCount());
        return getPaddingTop() + totalRows * itemHeight + (totalRows - 1) * verticalSpacing + getPaddingBottom();
    }

    //根据position获得该位置所在行的第一项的position
    private int getRowStartPosition(int position) {
        return (position % spanCount != 0) ? (position - position % spanCount) : position;
    }

    //根据ItemCount获取行数
    private int getRowCount(int itemCount) {
        return (itemCount % spanCount == 0) ? (itemCount / spanCount) : (itemCount / spanCount + 1);
    }

    /**
     * Lay out children grid
     */
    private void layoutGrid(RecyclerView.Recycler recycler, int firstPosition, int itemCount, int top, int left) {
        // Rows are exactly itemHeight tall, since bottom comes from it; only the width is taken
        // from each child's measurement.
        int bottom = top + itemHeight;
        int maxRight = getWidth() - getPaddingRight();
        // Cells run left to right. When left reaches the last column, the next cell wraps to a new
        // row. Placement stops when left passes the right padding, when top goes below the view,
        // or after the last item. Cells of negative positions stay empty but keep their place.
        for (int i = firstPosition, right = 0; i < firstPosition + itemCount && left < maxRight; ++i) {
            if (i != firstPosition) {
                // Wrap test on the last column's left edge. Example: width 300, spacing 20, no
                // left padding: lefts 0, 320, 640, and the cell after 640 starts a new row.
                if (left < (itemWidth + horizontalSpacing) * (spanCount - 1)) {
                    left = horizontalSpacing + right;
                } else {
                    top = bottom + verticalSpacing;
                    bottom = top + itemHeight;
                    left = getPaddingLeft();
                }
            }

            if (top > getHeight() || i > getItemCount() - 1) {
                break;
            }
            if (i < 0) {
                right = left + itemWidth;
                continue;
            }

            View child = recycler.getViewForPosition(i);
            addView(child, i);

            measureChildWithMargins(child, 0, 0);
            right = left + getDecoratedMeasuredWidth(child);
            layoutDecorated(child, left, top, right, bottom);
            logDebug("layoutGrid bottom = " + bottom);
        }
    }

    private void logDebug(String msg) {
        Log.d("GridLayoutManager", msg);
    }

    /**
     * Item 0 is the size template for every cell: it is attached, measured with decorations and
     * margins, then removed and recycled so it is not left attached.
     */
    private void measureChildSize(RecyclerView.Recycler recycler) {
        View itemView = recycler.getViewForPosition(0);
        addView(itemView);

        measureChildWithMargins(itemView, 0, 0);
        itemWidth = getDecoratedMeasuredWidth(itemView);
        itemHeight = getDecoratedMeasuredHeight(itemView);

        removeAndRecycleView(itemView, recycler);
        logDebug("initDecoratedWAndH W and H = " + itemWidth + " and " + itemHeight);
    }

    /**
     * Returns the distance actually moved, signed like dy; a result smaller than dy tells
     * RecyclerView an edge was reached. Each step moves only as far as the laid-out content
     * allows, then adds a row if distance remains.
     */
    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        if (getChildCount() == 0) {
            return 0;
        }

        int scrolled = 0;
        if (dy < 0) {
            View firstChild = null;
            while (scrolled > dy) {
                firstChild = getChildAt(0);
                // Children move down only until the first child meets the top padding. Example: dy
                // -300, first top -120: step 120, then fillUp adds the row above and 180 remains.
                int hasToScroll = Math.min(scrolled - dy, Math.max(-getDecoratedTop(firstChild) + getPaddingTop(), 0));
                scrolled -= hasToScroll;
                offsetChildrenVertical(hasToScroll);
                logDebug("firstVisiblePosition = " + firstPosition);
                // At firstPosition 0 no row is added; a first child already at the padding makes
                // the step, and the result, 0.
                if (firstPosition > 0 && scrolled > dy) {
                    int viewTop = getDecoratedTop(firstChild);
                    fillUp(recycler, getPaddingLeft(), viewTop, firstPosition);
                } else {
                    break;
                }
            }

        } else if (dy > 0) {
            View lastChild = null;
            final int parentHeight = getHeight();
            while (scrolled < dy) {

                lastChild = getChildAt(getChildCount() - 1);

                int parentBottom = parentHeight - getPaddingBottom();
                int remainedToScroll = dy - scrolled;
                // Example: dy 300, last bottom 1100, padded bottom 1000: step -100 moves the
                // children up, scrolled is 100, then fillDown adds the next row.
                int hasToScroll = -Math.min(remainedToScroll, Math.max(getDecoratedBottom(lastChild) - parentBottom, 0));
                scrolled -= hasToScroll;
                offsetChildrenVertical(hasToScroll);

                if (scrolled < dy && state.getItemCount() > firstPosition + getChildCount()) {
                    int viewTop = getDecoratedBottom(getChildAt(getChildCount() - 1));
                    fillDown(recycler, getPaddingLeft(), viewTop, (firstPosition + getChildCount()));
                } else {
                    break;
                }
            }
        }

        recycleInvisibleViews(recycler);

        return scrolled;
    }

    @Override
    public boolean canScrollVertically() {
        return orientation == RecyclerView.VERTICAL;
    }

    /**
     * Adds the spanCount positions before anchorPos as one row ending one verticalSpacing above
     * viewTop, and moves firstPosition to that row's start; anchorPos 6 with 3 columns adds 3, 4,
     * 5. Each view goes in at child index 0, so the row leads the children in reverse order.
     */
    private void fillUp(RecyclerView.Recycler recycler, int startLeft, int viewTop, int anchorPos) {
        int i = anchorPos - 1;
        int topPos = i - (spanCount-1);
        int position = firstPosition = topPos;
        int bottom = viewTop - verticalSpacing;
        int left = startLeft;
        while (position <= i && position >= 0 && position < getItemCount()) {
            View view = recycler.getViewForPosition(position);
            addView(view, 0);
            measureChildWithMargins(view, 0, 0);
            int right = left + getDecoratedMeasuredWidth(view);
            int top = bottom - getDecoratedMeasuredHeight(view);
            layoutDecorated(view, left, top, right, bottom);
            left = horizontalSpacing + right;
            position ++;
        }
    }

    /**
     * Adds anchorPos to anchorPos + spanCount - 1 as a row one verticalSpacing below viewTop,
     * stopping at the adapter end; unlike layoutGrid, each cell takes its own measured height.
     */
    private void fillDown(RecyclerView.Recycler recycler, int startLeft, int viewTop, int anchorPos) {
        int top = viewTop + verticalSpacing;
        int left = startLeft;
        int i = anchorPos + spanCount -1;

        logDebug(" fillDown startPosition = " + anchorPos + " endPosition  = " + i);
        int position = anchorPos;
        while (position <= i && position >= 0 && position < getItemCount()) {
             View view = recycler.getViewForPosition(position);
             addView(view);
             measureChildWithMargins(view, 0, 0);
             int bottom = top + getDecoratedMeasuredHeight(view);
             int right = left + getDecoratedMeasuredWidth(view);
            logDebug("fillDown items left = " + left + " top = " + top + " right = " + right + " bottom = " + bottom);
             layoutDecorated(view, left, top, right, bottom);
             left = horizontalSpacing + right;
             position ++;
        }
    }

    @Override
    int getFocusedPosition() {
        return focusedPosition;
    }

    @Override
    void setHost(DrawingOrderHost host) {
        this.host = host;
    }

    @Override
    Point pendingScrollOffset() {
        return pendingScrollOffset;
    }

    @Override
    boolean requestFocusInDescendants(int direction, Rect previouslyFocusedRect) {
        View view = findViewByPosition(focusedPosition);
        logDebug("onRequestFocusInDescendants view = " + view);
        if (view != null) {
            return view.requestFocus(direction, previouslyFocusedRect);
        }
        return false;
    }

    @Override
    public void onItemsAdded(RecyclerView recyclerView, int positionStart, int itemCount) {
        super.onItemsAdded(recyclerView, positionStart, itemCount);
    }

    @Override
    public void onItemsRemoved(RecyclerView recyclerView, int positionStart, int itemCount) {
        super.onItemsRemoved(recyclerView, positionStart, itemCount);

    }

    @Override
    public void onItemsUpdated(RecyclerView recyclerView, int positionStart, int itemCount) {
        super.onItemsUpdated(recyclerView, positionStart, itemCount);
        logDebug("onItemsUpdated .... ");
    }

    /**
     * RecyclerView reports notifyDataSetChanged here, so that call always throws; range
     * notifications such as inserts and removals do not.
     */
    @Override
    public void onItemsChanged(RecyclerView recyclerView) {
        super.onItemsChanged(recyclerView);
        throw new IllegalStateException("We don't want you to call notifyDataSetChanged method!");
    }
}
