/*
 * Lays out a RecyclerView as a vertical grid of spanCount columns, with every cell sized from item
 * 0, placing rows relative to the focused item. Each layout pass clamps focusedPosition, measures
 * item 0, scraps the attached views and calls layoutAroundFocus. That method chooses a top, bottom
 * or centred placement from the focus row's centre and the total content height, then fills rows
 * with layoutGrid. Scrolling shifts the attached views and adds one row at a time through fillUp
 * or fillDown, updating firstVisiblePosition as it goes. A focus change sets focusedPosition and
 * smooth-scrolls the focused item's centre toward the view's centre, consulting the helper given
 * to attachHost for redraws.
 */
package com.zalnotix.ui.tv.widget.layout;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;

/**
 * GridLayout
 */
public class GridLayoutManager2 extends NLayoutManager {


    // 焦点辅助类
    private ChildDrawingListener focusHelper;
    // 列数
    private int spanCount = 1;
    // 方向，1 为垂直
    private int orientation = 1;
    // 定位类型：0 顶部，1 居中，2 底部
    private int anchorType = 0;
    // 布局锚点
    AnchorState anchor = new AnchorState();


    /**
     * Both constructors ignore the context; orientation 1 is the only value canScrollVertically() treats as vertical
     * scrolling.
     */
    public GridLayoutManager2(Context context, int spanCount, int orientation) {
        this.spanCount = spanCount;
        this.orientation = orientation;
    }

    public GridLayoutManager2(Context context, int spanCount) {
        this(context, spanCount, 1);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        log("onLayoutChildren getItemCount = " + getItemCount() + " state.getItemCount = " + state.getItemCount() + " focusPosition = " + focusedPosition);
        // The early exit keeps initChildSize from asking the recycler for position 0 when no item
        // exists.
        if (getItemCount() == 0) {
            detachAndScrapAttachedViews(recycler);
        } else {
            // 初始化布局参数
            if (focusedPosition > state.getItemCount() - 1) {
                // Clamping keeps the anchor on an existing item after removals: a focus of 30 with
                // 25 items becomes 24, and a negative focus becomes 0.
                focusedPosition = state.getItemCount() - 1;
            } else if (focusedPosition < 0) {
                focusedPosition = 0;
            }
            // Item size must be known before layout, because computeTotalExtent and every
            // placement below read itemHeight and itemWidth.
            initChildSize(recycler);
            detachAndScrapAttachedViews(recycler);
            layoutAroundFocus(recycler, state, focusedPosition);
            // Scroll fills compute their next position from firstVisiblePosition, so it is
            // refreshed from child 0 after each full layout.
            updateFirstVisiblePosition();
        }
    }

    private void updateFirstVisiblePosition() {
        View first = getChildAt(0);
        if (first != null) {
            firstVisiblePosition = getPosition(first);
        }
    }

    @Override
    public void scrollToPosition(int position) {
        // Only the anchor changes here; the requested layout clamps the position and places its
        // row by the rules in layoutAroundFocus.
        focusedPosition = position;
        requestLayout();
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        // Any call to smoothScrollToPosition ends in this exception; positioning goes through
        // scrollToPosition or focus changes.
        throw new UnsupportedOperationException("RecyclerView does not support this operation!");
    }

    @Override
    public boolean onRequestChildFocus(RecyclerView parent, RecyclerView.State state, View child, View focused) {
        // The position of the item holding focus becomes the layout anchor, so a later relayout
        // keeps this item centred.
        focusedPosition = getPosition(child);
        scrollToFocusPosition(focusedPosition);
        // focusHelper must have been set through attachHost before any child gains focus.
        if (focusHelper.isDrawingOrderEnabled()) {
            focusHelper.invalidateDisplay();
        }
        // Returning true tells RecyclerView the focus change is handled, so it does not scroll the
        // child on screen itself.
        return true;
    }

    private void scrollToFocusPosition(int focusPosition) {
        final View focused = findViewByPosition(focusPosition);
        if (focused != null) {
            int halfHeight = getHeight() / 2;
            int focusedHeight = focused.getHeight();
            int centerOfFocusedHeight = focusedHeight / 2;
            int offset = focused.getTop() + centerOfFocusedHeight;
            // Positive values move content up: with a view height of 1080, a focused top of 700
            // and height 200, the centre is 800 and the scroll is 800 − 540 = 260; a centre above
            // 540 gives a negative, downward scroll.
            int pendingScrollY = offset - halfHeight;
            if (recyclerView != null) {
                // The smooth scroll runs through scrollVerticallyBy, which stops at the content
                // edges, so near the first and last rows the centre may not be reached.
                recyclerView.smoothScrollBy(0, pendingScrollY);
            }
            log("onRequestChildFocus pendingScrollY : " + pendingScrollY);
        } else {
            log("scrollToFocusPosition but focused is null.");
        }
    }

    private void layoutAroundFocus(RecyclerView.Recycler recycler, RecyclerView.State state, int focusPosition) {
        log("focusPosition = " + focusPosition + " itemCount = " + getItemCount());
        // The caller has already scrapped every view, so an out-of-range position leaves the view
        // empty.
        if (focusPosition < 0 || focusPosition > state.getItemCount() - 1) {
            return;
        }

        int availableHeight = getHeight();
        int totalExtent = computeTotalExtent(state);
        int headerHeight = getPaddingTop();
        // Content that fits on one screen is always placed from the top.
        if (totalExtent <= availableHeight) {
            anchorType = 0;
        } else {
            int focusLineOffset = availableHeight / 2;
            // Focus row centre at or above half the height gives top placement (0); the distance
            // from that centre to the content end at or below half gives bottom placement (2);
            // otherwise centred (1). Example: height 1080, rows 200 tall with 20 spacing, 4
            // columns, no padding: focus 9 has centre 540 and is placed from the top.
            int focusPositionStartExtent = computeAnchorOffset(focusPosition);
            anchor.extent = focusPositionStartExtent;
            int linesRemaining = totalExtent - focusPositionStartExtent;
            int linesAbove = focusPositionStartExtent;
            if (linesAbove <= focusLineOffset)
                anchorType = 0;
            else if (linesRemaining <= focusLineOffset)
                anchorType = 2;
            else
                anchorType = 1;
            anchor.reset();
        }

        int lastRowOffset = 0;
        int layoutTop = 0;
        if (anchorType == 0) {
            lastRowOffset = computeAnchorOffset(state.getItemCount() - 1);
            // lastRowOffset − itemHeight / 2 is the top of the last row. Either count covers every
            // item, and layoutGrid stops at the first row whose top passes the view height.
            int bottom = lastRowOffset - itemHeight / 2;
            anchor.reset();
            int itemCount = 0;
            if (bottom <= availableHeight) {
                // 总高度不足一屏时布局全部子项
                itemCount = state.getItemCount();
            } else {
                itemCount = getRowCount(state.getItemCount()) * spanCount;
            }
            layoutTop = headerHeight;
            layoutGrid(recycler, 0, itemCount, layoutTop, getPaddingLeft());
            log("anchorType : " + anchorType + " itemCount : " + itemCount + " stateItemCount : " + state.getItemCount());
        } else if (anchorType == 2) {
            int bottom = availableHeight - getPaddingBottom();
            int layoutRangeItemCount = 0; // 可显示行数
            int firstItemPosition = 0; // 子项偏移量
            int layoutItemCount = 0;
            // Counts rows upward from the bottom padding edge until one crosses the top: with
            // height 1080, rows 200 and spacing 20, the remainders are 860, 640, 420, 200, −20,
            // giving 5 rows, the top one possibly cut. If the value never goes negative the count
            // stays 0.
            for (int i = 0; i < state.getItemCount(); i++) {
                bottom -= (itemHeight + verticalSpacing);
                log("anchorType bottom = " + bottom);
                if (bottom < 0) {
                    layoutRangeItemCount = i + 1;
                    break;
                }
            }
            log("anchorType layoutRangeItemCount = " + layoutRangeItemCount);
            // 计算首个子项位置
            int totalRangeItemCount = getRowCount(state.getItemCount());
            if (totalRangeItemCount >= layoutRangeItemCount) {
                // Layout starts that many rows before the end, and layoutTop puts the last row's
                // bottom at height − paddingBottom: 1080 − (5·200 + 4·20) = 0 in the example. With
                // fewer rows than the count, this branch lays nothing out.
                int startRange = totalRangeItemCount - layoutRangeItemCount;
                firstItemPosition = startRange * spanCount;
                layoutItemCount = state.getItemCount() - firstItemPosition;
                layoutTop = layoutRangeItemCount * itemHeight
                        + (layoutRangeItemCount - 1) * verticalSpacing + getPaddingBottom();
                layoutTop = availableHeight - layoutTop;
                layoutGrid(recycler, firstItemPosition,
                        layoutItemCount, layoutTop, getPaddingLeft());
                log("anchorType : " + anchorType
                        + " firstItemPosition : " + firstItemPosition
                        + " layoutItemCount : " + layoutItemCount
                        + " totalRangeItemCount = " + totalRangeItemCount);
            }
        } else {
            // Starts at the bottom of a focus row centred at mid-height plus one gap, then adds
            // rows until one passes the bottom; layoutRange is the number of rows needed below the
            // focus. Example 1080/200/20: 660, 880, 1100 gives 2.
            int layoutHeight = availableHeight / 2 + itemHeight / 2 + verticalSpacing;
            int layoutRange = 0;
            for (int i = 0; i < state.getItemCount(); i++) {
                layoutHeight += itemHeight + verticalSpacing;
                if (layoutHeight > availableHeight) {
                    layoutRange = i + 1;
                    break;
                }
            }
            // The same number of rows is laid out above the focus row: focus 22 with 4 columns has
            // row start 20, so the first position is 20 − 8 = 12.
            int rangeItemCount = layoutRange * spanCount;
            int focusFirstPositionInRow = getRowStartPosition(focusPosition);
            // This can be negative near the start; the layout then starts at position 0 as many
            // rows lower (below).
            int firstItemPosition = focusFirstPositionInRow - rangeItemCount;
            log(" getFirstPositionInRowByPosition(focusPosition) = " + getRowStartPosition(focusPosition));
            int layoutItemCount = 0;
            int firstItemPositionInFinalRow = getRowStartPosition(getItemCount() - 1);
            int visibleFinalPosition = focusPosition + (layoutRange - 1) * spanCount;
            log("firstItemPositionInFinalRow = " + firstItemPositionInFinalRow + " visibleFinalPosition = " + visibleFinalPosition);
            //计算子项位置
            if (firstItemPositionInFinalRow > visibleFinalPosition) {
                // (layoutRange − 1)·2 + 3 equals 2·layoutRange + 1 rows, 5 rows or 20 items in the
                // example; otherwise the count runs to the end of the data and layoutGrid stops at
                // the last item.
                layoutItemCount = spanCount * (((layoutRange - 1) * 2) + 3);
            } else {
                layoutItemCount = state.getItemCount() - (firstItemPosition - 1);
            }
            // Centring this block puts its middle row, the focus row, on the view's centre: 5·200
            // + 4·20 = 1080 gives layoutTop 0, so the focus row's top is 440 and its centre is
            // 540.
            layoutHeight = itemHeight * (layoutRange * 2 + 1)
                    + verticalSpacing * ((layoutRange * 2 + 1) - 1);
            layoutTop = (availableHeight - layoutHeight) / 2;
            if (firstItemPosition < 0) {
                // firstItemPosition is a multiple of spanCount, so the division is exact: −4 with
                // 4 columns moves the top down by one row of 220 and drops 4 items before starting
                // at position 0.
                layoutTop -= firstItemPosition / spanCount * (itemHeight + verticalSpacing);
                layoutItemCount += firstItemPosition;
                firstItemPosition = 0;
            }
            log("layoutHeight = " + layoutHeight + " getHeight = " + getHeight());
            log("anchorType : " + anchorType + " firstItemPosition : " + firstItemPosition
                    + " layoutItemCount : " + layoutItemCount + " offsetRange : " + layoutRange
                    + " focusPosition : " + focusPosition + " layoutTop = " + layoutTop);
            layoutGrid(recycler, firstItemPosition, layoutItemCount, layoutTop, getPaddingLeft());
        }
    }

    /**
     * 计算锚点偏移量
     *
     * @param position 子项
     */
    private int computeAnchorOffset(int position) {
        // Y of the centre of the row holding position, including paddingTop: position 9 with 4
        // columns is in row 3, so 3·200 + 2·20 + 0 − 100 = 540.
        return getRowCount(position + 1) * itemHeight
                + (getRowCount(position + 1) - 1) * verticalSpacing + getPaddingTop()
                - itemHeight / 2;
    }

    /**
     * 计算总长度
     *
     * @param state 状态
     */
    private int computeTotalExtent(RecyclerView.State state) {
        // 10 items in 4 columns make 3 rows, 600 + 40 plus both paddings; it is only reached with
        // at least one item.
        return getRowCount(state.getItemCount()) * itemHeight
                + (getRowCount(state.getItemCount()) - 1) * verticalSpacing + getPaddingTop()
                + getPaddingBottom();
    }


    /**
     * 得到子项所在行的首子项
     *
     * @param position 子项
     * @return 首子项
     */
    private int getRowStartPosition(int position) {
        // Same as position − position % spanCount: 10 with 4 columns gives 8.
        return position % spanCount != 0 ? position - (position % spanCount) : position;
    }

    /**
     * 计算行数
     *
     * @param itemCount 子项数量
     * @return 行数
     */
    private int getRowCount(int itemCount) {
        // Ceiling division: 10 items in 4 columns give 3 rows, 8 give 2, 0 give 0.
        return itemCount % spanCount == 0 ? itemCount / spanCount : (itemCount / spanCount) + 1;
    }

    //------------------------------------------子项填充布局------------------------------------------

    private void layoutGrid(RecyclerView.Recycler recycler, int firstItemPosition, int layoutItemCount, int layoutTop, int layoutLeft) {
        int top = layoutTop, bottom = layoutTop + itemHeight;
        int left = layoutLeft, right = 0;
        int maxWidth = getWidth() - getPaddingRight();
        for (int i = firstItemPosition; i < layoutItemCount + firstItemPosition && left < maxWidth; i++) {
            if (i != firstItemPosition) {
                // Once left reaches (itemWidth + horizontalSpacing)·(spanCount − 1), measured from
                // x = 0, the next item opens a new row at the left padding. With width 300,
                // spacing 20 and 4 columns the columns start at 0, 320, 640, 960, and 960 triggers
                // the wrap.
                if (left < (itemWidth + horizontalSpacing) * (spanCount - 1)) {
                    left = right + horizontalSpacing;
                } else {
                    top = bottom + verticalSpacing;
                    bottom = top + itemHeight;
                    left = getPaddingLeft();
                }
            }
            // Stopping at the first row below the view and at the end of the data lets callers
            // pass counts larger than what fits or exists.
            if (top > getHeight() || i > getItemCount() - 1) {
                break;
            }
            final View child = recycler.getViewForPosition(i);
            addView(child, i);
            measureChildWithMargins(child, 0, 0);
            // Each view is placed with its measured width but with the shared height itemHeight, not
            // its own.
            right = left + getDecoratedMeasuredWidth(child);
            layoutDecorated(child, left, top, right, bottom);
            log("layoutGrid bottom = " + bottom);
        }
    }


    private void log(String text) {
        Log.d("GridLayoutManager", text);
    }

    private void initChildSize(RecyclerView.Recycler recycler) {
        // The view is added only to be measured and goes straight back to the recycler; its
        // decorated size becomes every cell's size.
        final View child = recycler.getViewForPosition(0);
        addView(child);
        measureChildWithMargins(child, 0, 0);
        itemWidth = getDecoratedMeasuredWidth(child);
        itemHeight = getDecoratedMeasuredHeight(child);
        removeAndRecycleView(child, recycler);
        log("initDecoratedWAndH W and H = " + itemWidth + " and " + itemHeight);
    }

    //-----------------------------------滚动策略---------------------------------------------------------

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int delta = 0;
        if (getChildCount() == 0) {
            return 0;
        }
        final int parentBottom = getHeight();
        // Negative dy reveals earlier rows: each round consumes at most the top child's distance
        // above the top padding edge, then adds the row before firstVisiblePosition; it stops at
        // position 0. A return smaller than the request marks the content edge.
        if (dy < 0) {
            while (delta > dy) {//从上滚到下
                final View topView = getChildAt(0);
                int topExtra = Math.max(-getDecoratedTop(topView) + getPaddingTop(), 0);
                final int consumeMax = Math.min(delta - dy, topExtra);
                delta -= consumeMax;
                offsetChildrenVertical(consumeMax);
                log("mFirstVisiblePosition = " + firstVisiblePosition);
                if (firstVisiblePosition <= 0 || delta <= dy) {
                    break;
                }
                final int firstViewTop = getDecoratedTop(topView);
                fillUp(recycler, getPaddingLeft(), firstViewTop, firstVisiblePosition);
            }
        } else if (dy > 0) {//从下滚到上
            // Each round consumes at most the last child's distance below the bottom padding edge.
            // firstVisiblePosition + getChildCount is taken as the next position, which holds
            // while the attached children form a contiguous run from firstVisiblePosition.
            while (delta < dy) {
                final View bottomView = getChildAt(getChildCount() - 1);
                final int bottomExtra = Math.max(getDecoratedBottom(bottomView)
                        - (parentBottom - getPaddingBottom()), 0);
                final int consumeMax = Math.min(dy - delta, bottomExtra);
                delta += consumeMax;
                offsetChildrenVertical(-consumeMax);
                if (delta >= dy || state.getItemCount() <= firstVisiblePosition + getChildCount()) {
                    break;
                }
                final int lastItemBottomSidePosition = getDecoratedBottom(getChildAt(getChildCount() - 1));
                fillDown(recycler, getPaddingLeft(), lastItemBottomSidePosition,
                        firstVisiblePosition + getChildCount());
            }
        }
        recycleOffscreenViews(recycler);
        return delta;
    }

    @Override
    public boolean canScrollVertically() {
        // RecyclerView calls scrollVerticallyBy only when this returns true.
        return orientation == 1;
    }

    private void fillUp(RecyclerView.Recycler recycler, int left, int bottom, int firstPosition) {
        // Lays out the full row before firstPosition, one gap above bottom: firstPosition 8 with 4
        // columns gives 4 to 7. Below spanCount the start is negative, so no view is added
        // although firstVisiblePosition still takes that start.
        int right = left, top = bottom - verticalSpacing;
        int endPosition = firstPosition - 1;
        firstVisiblePosition = endPosition - (spanCount - 1);
        for (int i = firstVisiblePosition; i <= endPosition && i >= 0 && i < getItemCount(); i++) {
            final View child = recycler.getViewForPosition(i);
            // Each insert at index 0 leaves the row at the front of the child list in reverse
            // position order.
            addView(child, 0);
            measureChildWithMargins(child, 0, 0);
            right = left + getDecoratedMeasuredWidth(child);
            int startTop = top - getDecoratedMeasuredHeight(child);
            layoutDecorated(child, left, startTop, right, top);
            left = right + horizontalSpacing;
        }
    }

    private void fillDown(RecyclerView.Recycler recycler, int left, int top, int nextPosition) {
        // Appends nextPosition to nextPosition + spanCount − 1, cut at the item count, one gap
        // below top.
        int right, rowTop = top + verticalSpacing;
        int startPosition, endPosition = nextPosition;
        startPosition = endPosition;
        endPosition = endPosition + spanCount - 1;
        log(" fillDown startPosition = " + startPosition + " endPosition  = " + endPosition);
        for (int i = startPosition; i <= endPosition && i >= 0 && i < getItemCount(); i++) {
            final View child = recycler.getViewForPosition(i);
            addView(child);
            measureChildWithMargins(child, 0, 0);
            int bottom = rowTop + getDecoratedMeasuredHeight(child);
            right = left + getDecoratedMeasuredWidth(child);
            log("fillDown items left = " + left + " top = " + rowTop + " right = " + right + " bottom = " + bottom);
            layoutDecorated(child, left, rowTop, right, bottom);
            left = right + horizontalSpacing;
        }
    }
    //-----------------------------------滚动策略---------------------------------------------------------



    @Override
    int getFocusedPosition() {
        return focusedPosition;
    }

    @Override
    void attachHost(ChildDrawingListener focusHelper) {
        this.focusHelper = focusHelper;
    }

    @Override
    public Point getPendingScrollOffset() {
        return pendingScrollOffset;
    }

    @Override
    boolean handleFocusInDescendants(int direction, Rect previouslyFocusedRect) {
        // Returns false when the view at focusedPosition is not attached or refuses focus.
        View focused = findViewByPosition(focusedPosition);
        log("onRequestFocusInDescendants view = " + focused);
        if (focused != null && focused.requestFocus(direction, previouslyFocusedRect)) {
            return true;
        }
        return false;
    }

    @Override
    public void onItemsAdded(RecyclerView recyclerView, int positionStart, int itemCount) {
        super.onItemsAdded(recyclerView, positionStart, itemCount);
        log("onItemsAdded .... ");
    }


    @Override
    public void onItemsRemoved(RecyclerView recyclerView, int positionStart, int itemCount) {
        super.onItemsRemoved(recyclerView, positionStart, itemCount);
    }

    @Override
    public void onItemsUpdated(RecyclerView recyclerView, int positionStart, int itemCount) {
        super.onItemsUpdated(recyclerView, positionStart, itemCount);
        log("onItemsUpdated .... ");
    }

    @Override
    public void onItemsChanged(RecyclerView recyclerView) {
        super.onItemsChanged(recyclerView);
        // Whole data-set change notifications end in this exception; item range notifications are
        // accepted.
        throw new IllegalStateException("We don't want you to call notifyDataSetChanged method!");
    }

    //-------------------------------------锚点状态--------------------------------------------
    private static final class AnchorState {
        // 首个子项位置
        int first;
        // 其他偏移量
        int extent;

        void reset() {
            first = 0;
            extent = 0;
        }
    }

}
