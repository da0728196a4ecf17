/*
 * Lays out a RecyclerView as consecutive groups of items, each group a grid of spanCount columns,
 * with groupGap extra pixels between groups. On each layout pass it measures the first item and
 * uses that size as the cell size for every item. It then records each position's group, index
 * within the group and content-relative top in PositionIndex, and fills the viewport so the
 * focused item sits at the vertical centre where the content allows. Scrolling shifts the attached
 * children and adds one row at a time above or below with fillUp and fillDown, then
 * recycleInvisibleViews drops off-screen children and advances firstPosition. A focus change
 * smooth-scrolls the focused child to the centre and invalidates the host view so it can redraw
 * with that child on top.
 */
package com.lordara.ui.cupcake.widget;

import android.graphics.Point;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

/**
 * @description 分组网格布局管理器
 */

public class GroupLayoutManager extends NLayoutManager {
    /**
     * Number of columns per grid row; every wrap and row-count calculation divides by it, so it
     * must be at least 1.
     */
    private int spanCount = 1;
    /**
     * Per-position lookup tables, cleared and rebuilt on every layout pass from the group sizes
     * given to the constructor.
     */
    private PositionIndex positionIndex;
    /**
     * Extra vertical pixels between the last row of one group and the first row of the next, added
     * on top of verticalSpacing.
     */
    private int groupGap = 30;
    // 0 added, 1 changed, 2 removed, 3 updated, 4 moved
    private int lastChangeType = -1;

    /**
     * contentHeight is filled by computeGroupLayout; scrollOffset is updated by
     * onRequestChildFocus; reset() runs at the start of each layout pass.
     */
    final LayoutState layoutState = new LayoutState();

    /**
     * Set through setHost; onRequestChildFocus dereferences it without a check, so it must be set
     * before any child takes focus.
     */
    DrawingOrderHost host;

    /**
     * Sum of every requested dy since the last focus alignment, whether or not it was consumed;
     * onRequestChildFocus folds it into layoutState.scrollOffset and zeroes it.
     */
    private int accumulatedScroll;

    /**
     * While true, onRequestChildFocus leaves focusedPosition unchanged and does not scroll.
     */
    boolean alignmentLocked;


    /**
     * groupSizes holds the item count of each group in adapter order; the PositionIndex getters
     * only have entries for positions covered by these sizes.
     */
    public GroupLayoutManager(int spanCount, int[] groupSizes) {
        this.spanCount = spanCount;
        positionIndex = new PositionIndex();
        positionIndex.groupSizes = groupSizes;
    }

    private void logMessage(String message) {
        Log.d("GroupLayoutManager", message);
    }

    // Lays out the children around the focused position.
    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        logMessage("onLayoutChildren execute ... isPreLayout = " + state.isPreLayout() + " count = " + state.getItemCount() + " childCount = " + getChildCount());
        if (getItemCount() == 0) {
            detachAndScrapAttachedViews(recycler);
            return;
        }
        // Order matters: initDecoratedSize must run before computeGroupLayout because item tops
        // and group heights are multiples of itemHeight, and it needs the empty-adapter check
        // above because it fetches position 0.
        layoutState.reset();
        positionIndex.clearAll();
        initDecoratedSize(recycler);
        detachAndScrapAttachedViews(recycler);
        computeGroupLayout(positionIndex.groupSizes);

        if (hasPendingDataChange()) {

        }
        // focusedPosition must be a position recorded by computeGroupLayout, since its top is read
        // from PositionIndex.
        layoutVisibleItems(recycler, focusedPosition);
    }

    private void layoutVisibleItems(RecyclerView.Recycler recycler, int position) {
        // Centre of the focused item in content coordinates including the top padding; a top of
        // 1200 with itemHeight 100 and no padding gives 1250.
        int focusY = positionIndex.getItemTop(position) + itemHeight / 2 + getPaddingTop();
        int upExtraY = layoutState.contentHeight - focusY;
        logMessage("layoutVisibleItems focusAxisCoor = " + focusY + " half height = " + getHeight() / 2);

        //第一条可见
        if (focusY < getHeight() / 2) {
            // The focused centre already lies in the upper half of the viewport, so content is
            // laid out from group 0 directly under the top padding instead of being shifted.
            layoutGroupsFrom(recycler, 0, getPaddingTop());
        } else {
            int mOffsetPosition = -1;
            // Scans back from the focused item for the first item whose bottom lies below the
            // viewport top once the focus is centred; the last match wins, so the lowest position
            // meeting the test is kept.
            for (int i = position; i >= 0; i--) {

                final int focusItemY = positionIndex.getItemTop(position);
                // How far the content must move up to centre the focused item: with a top of 1200,
                // itemHeight 100 and height 1000 this is 1200 + 50 - 500 = 750.
                final int upExtra = focusItemY + itemHeight / 2 - getHeight() / 2;
                final int itemTop = positionIndex.getItemTop(i) - upExtra;
                logMessage("mOffsetPosition focusY = " + focusItemY + " height = " + getHeight() + " upExtraY = " + upExtra + " aa = " + positionIndex.getItemTop(i));
                if (itemHeight + itemTop > 0) { //itemTop获取position 对应的axisCoor， 下面这行相当于获取对应item的bottom
                    mOffsetPosition = i;
                }
            }
            // Continuing the example, an item with top 660 lands at -90 with bottom 10 and
            // qualifies, while one with top 550 ends at -100 and does not, so the 660 item becomes
            // mOffsetPosition.
            logMessage("layoutVisibleItems mOffsetPosition = " + mOffsetPosition);
            if (mOffsetPosition != -1) {
                final int indexInGroup = positionIndex.getIndexInGroup(mOffsetPosition);
                final int groupIndex = positionIndex.getGroupIndex(mOffsetPosition);
                // Only the items from mOffsetPosition to the end of its group are laid out here;
                // the following groups are handled by layoutGroupsFrom.
                final int fillItemCount = positionIndex.groupSizes[groupIndex] - indexInGroup;
                // With focusY 1250, item top 660, height 1000 and verticalSpacing 10 this gives
                // 80, so the grid starts at y = -80.
                int offsetY = focusY - positionIndex.getItemTop(mOffsetPosition) - getHeight() / 2 - verticalSpacing;
                logMessage("fill update mOffsetPosition = " + mOffsetPosition + ",fillItemCount = " + fillItemCount + ",offsetY = " + -offsetY);
                layoutGrid(recycler, mOffsetPosition, fillItemCount, -offsetY, getPaddingLeft());
                //计算第二组的起始高度
                final int group2Height = (fillItemCount - 1) / spanCount * itemHeight + itemHeight - offsetY + (groupGap > 0 ? groupGap : 0);
                // Top of the next group in viewport coordinates: the partial group's rows times
                // itemHeight, minus offsetY, plus groupGap and one verticalSpacing per row; 5
                // remaining items in 3 columns with offsetY 80 give 200 - 80 + 30 + 20 = 170.
                layoutGroupsFrom(recycler, groupIndex + 1, group2Height + ((fillItemCount - 1) / spanCount + 1) * verticalSpacing);
                // Adapter position of the first child added, which scrollVerticallyBy uses to find
                // the rows to add above and below.
                firstPosition = mOffsetPosition;
            } else {
                int space = focusY - getHeight() / 2;
            }


        }
    }


    /**
     * Lays out whole groups from groupIndex onward, starting at the given viewport top, until
     * layoutGrid reports the viewport full; a null size array or an out-of-range group index lays
     * out nothing.
     */
    private void layoutGroupsFrom(RecyclerView.Recycler recycler, int groupIndex, int top) {
        final int[] groupSizes = positionIndex.groupSizes;
        if (groupSizes == null || groupIndex < 0 || groupIndex >= groupSizes.length) {
            return;
        }
        final int startLeft = getPaddingLeft();
        // startPos becomes the adapter position of the group's first item, the sum of the earlier
        // group sizes; sizes {4, 5, 3} with groupIndex 2 give 9.
        int startPos = 0;
        if (groupIndex > 0) {
            for (int i = 0; i < groupIndex; i++) {
                startPos += groupSizes[i];
            }
        }
        int result = -1;
        for (int i = groupIndex; i < groupSizes.length; i++) {
            result = layoutGrid(recycler, startPos, groupSizes[i], top, startLeft);
            if (result != -1) {
                startPos += groupSizes[i];
                int groupRow = groupSizes[i] / spanCount;
                final int groupHeight;
                if (groupSizes[i] % spanCount == 0) {
                    // Both branches give rows * itemHeight + (rows - 1) * verticalSpacing, with
                    // rows the ceiling of size / spanCount; 5 items in 3 columns with itemHeight
                    // 100 and spacing 10 give 210.
                    groupHeight = groupRow * itemHeight + (groupRow - 1) * verticalSpacing;
                } else {
                    groupHeight = (groupRow + 1) * itemHeight + groupRow * verticalSpacing;
                }
                if (i == groupSizes.length - 1) {
                    top = groupHeight + getPaddingBottom();
                } else {
                    // The next group starts below this group's height, the group gap and one
                    // spacing, the same step computeGroupLayout uses for item tops.
                    top += (groupHeight + groupGap + verticalSpacing);
                }
            } else {
                break;
            }
        }
    }

    // Returns -1 once the visible area is filled, 0 otherwise.
    private int layoutGrid(RecyclerView.Recycler recycler, int startPosition, int count, int top, int left) {
        // Row height is always itemHeight regardless of a view's own measured height, while each
        // right edge comes from the view's measured width.
        View view;
        int right = 0, bottom;
        bottom = top + itemHeight;
        boolean isFull = false;
        int width = getWidth() - getPaddingRight();
        int position = startPosition;
        while (position < startPosition + count) {
            // A left edge at or past the right padding ends this grid without marking it full, so
            // layoutGroupsFrom goes on to the next group.
            if (left >= width) {
                break;
            }
            if (position != startPosition) {
                // Wrap test: with itemWidth 100, horizontalSpacing 10, spanCount 3 and no left
                // padding the threshold is 220, so lefts 0 and 110 move one column right and 220
                // wraps, giving three items per row.
                if (left < (itemWidth + horizontalSpacing) * (spanCount - 1)) {
                    left = right + horizontalSpacing;
                } else {
                    // A wrapped row starts one verticalSpacing below the previous row's bottom,
                    // back at the left padding.
                    bottom += verticalSpacing;
                    top = bottom;
                    bottom += itemHeight;
                    left = getPaddingLeft();
                }
            }
	        // Checked after the item's top is known, so a row starting below the viewport or a
	        // position past the adapter's last item ends the whole fill with -1.
	        if (top > getHeight() || position > getItemCount() - 1) {
                isFull = true;
                break;
            }

            view = recycler.getViewForPosition(position);
            addView(view, position);
            measureChildWithMargins(view, 0, 0);

	        right = left + getDecoratedMeasuredWidth(view);
            layoutDecorated(view, left, top, right, bottom);

            logMessage("layoutGrid bottom = " + bottom);
            position++;
        }
        return isFull ? -1 : 0;
    }


    /**
     * 计算child view 的尺寸
     */
    private void initDecoratedSize(RecyclerView.Recycler recycler) {
        // Takes the decorated size of the view at adapter position 0 as the cell size for every
        // item, then recycles that view, so no child remains from this step.
        View view = recycler.getViewForPosition(0);
        addView(view);
        measureChildWithMargins(view, 0, 0);
        itemWidth = getDecoratedMeasuredWidth(view);
        itemHeight = getDecoratedMeasuredHeight(view);
        removeAndRecycleView(view, recycler);
        logMessage("initDecoratedWAndH W and H = " + itemWidth + " and " + itemHeight);
    }

    /**
     * True once any of the five onItems callbacks has run; lastChangeType is only assigned in
     * those callbacks, so it stays true afterwards.
     */
    boolean hasPendingDataChange() {
        return lastChangeType == 0 || lastChangeType == 1
                || lastChangeType == 4 || lastChangeType == 2
                || lastChangeType == 3;
    }


    /**
     * 计算每个元素的layout位置
     */
    private void computeGroupLayout(int[] groupSizes) {
        // axisOffset is the content-relative top of the current group and groupPreCount the
        // adapter position of its first item.
        int axisOffset = 0;
        int groupPreCount = 0;
        for (int i = 0; i < groupSizes.length; i++) {
            final int groupItemCount = groupSizes[i];
            final int groupRow = groupSizes[i] / spanCount;
            final int groupHeight;
            if (groupSizes[i] % spanCount == 0) {
                groupHeight = groupRow * itemHeight + (groupRow - 1) * verticalSpacing;
            } else {
                groupHeight = (groupRow + 1) * itemHeight + groupRow * verticalSpacing;
            }

            //运算每个item在分组内部的位置，从0开始
            for (int j = 0; j < groupItemCount; j++) {
                positionIndex.setGroupIndex(groupPreCount + j, i);

                //计算当前item在当前分组的位置，0， 1， 2,...，groupItemIndex
                positionIndex.setIndexInGroup(groupPreCount + j, j);
                //计算当前item的对方Y的坐标
                final int axisCoor = axisOffset + j / spanCount * (itemHeight + verticalSpacing);
                // Items in the same row share a top; item j = 4 in a 3-column group at axisOffset
                // 250, with itemHeight 100 and spacing 10, gets 250 + 1 * 110 = 360.
                positionIndex.setItemTop(groupPreCount + j, axisCoor);

                logMessage("position = " + (groupPreCount + j) + " <> axisCoor = " + axisCoor);
            }

            // A 5-item group in 3 columns (height 210) with groupGap 30 and spacing 10 moves the
            // next group's top 250 pixels lower.
            axisOffset += groupHeight + groupGap + verticalSpacing;

            if (i == groupSizes.length - 1) {
                // Removes the gap and spacing added after the last group and adds both paddings to
                // give the full content height.
                layoutState.contentHeight = axisOffset - (groupGap + verticalSpacing) + getPaddingBottom() + getPaddingTop();
            }
            groupPreCount += groupItemCount;
        }
    }

    // Items added.
    @Override
    public void onItemsAdded(RecyclerView recyclerView, int positionStart, int itemCount) {
        super.onItemsAdded(recyclerView, positionStart, itemCount);
        logMessage("onItemsAdded execute ... ");
        // The adapter callbacks only record the kind of change; layout reads it back through
        // hasPendingDataChange.
        lastChangeType = 0;
    }

    // Items changed.
    @Override
    public void onItemsChanged(RecyclerView recyclerView) {
        super.onItemsChanged(recyclerView);
        logMessage("onItemsChanged execute ... ");
        lastChangeType = 1;
    }

    // Items removed.
    @Override
    public void onItemsRemoved(RecyclerView recyclerView, int positionStart, int itemCount) {
        super.onItemsRemoved(recyclerView, positionStart, itemCount);
        logMessage("onItemsRemoved execute ... ");
        lastChangeType = 2;
    }

    // Items updated.
    @Override
    public void onItemsUpdated(RecyclerView recyclerView, int positionStart, int itemCount) {
        super.onItemsUpdated(recyclerView, positionStart, itemCount);
        logMessage("onItemsUpdated execute ... ");
        lastChangeType = 3;
    }

    // Items moved.
    @Override
    public void onItemsMoved(RecyclerView recyclerView, int from, int to, int itemCount) {
        super.onItemsMoved(recyclerView, from, to, itemCount);
        logMessage("onItemsMoved execute ... ");
        lastChangeType = 4;
    }

    // Allows vertical scrolling.
    @Override
    public boolean canScrollVertically() {
        return true;
    }

    // Lays out the row that ends just before position, above the given bottom.
    void fillUp(RecyclerView.Recycler recycler, int left, int bottom, int position) {
        // position is the adapter position of the current first child; position - 1 must be
        // recorded in PositionIndex, which scrollVerticallyBy ensures by calling this only while
        // firstPosition is above 0.
        final int groupIndex = positionIndex.getGroupIndex(position);
        final int[] groupSizes = positionIndex.groupSizes;
        final int groupRowCount = groupSizes[groupIndex] % spanCount == 0 ?
                groupSizes[groupIndex] / spanCount : groupSizes[groupIndex] / spanCount + 1;
        final int positionRow = (positionIndex.getIndexInGroup(position) / spanCount);

        logMessage("fillUp firstPosition = " + position + "  groupIndex = " + groupIndex
                + " groupRowCount= " + groupRowCount + " positionRow = " + positionRow);
        // Column of position - 1 within its row, so startPosition is that row's first item;
        // indexInGroup 5 with spanCount 3 gives column 2, and the row starts two positions
        // earlier.
        final int offset = positionIndex.getIndexInGroup(position - 1) % spanCount;

        int startPosition = position - 1 - offset;
        // firstPosition moves to the new row's first item so it matches the row now placed at the
        // front of the children.
        firstPosition = startPosition;

        final int lastPosition = position - 1;
        // When position opens its group's first row, the row above belongs to the previous group
        // and is lifted by groupGap as well as verticalSpacing.
        int startTop = (positionRow == 0 ? (bottom - groupGap) : bottom) - verticalSpacing;

        View view;
        while (startPosition <= lastPosition && startPosition >= 0 && startPosition < getItemCount()) {
            view = recycler.getViewForPosition(startPosition);
            // Inserting at child index 0 places the new row before every existing child.
            addView(view, 0);
            measureChildWithMargins(view, 0, 0);
            final int right = left + getDecoratedMeasuredWidth(view);
            layoutDecorated(view, left, startTop - getDecoratedMeasuredHeight(view), right, startTop);
            startPosition++;
            left = right + horizontalSpacing;
        }
    }

    // Lays out the row that starts at position, below the given top.
    void fillDown(RecyclerView.Recycler recycler, int left, int top, int position) {
        // position is the first adapter position after the last child; the row to add runs from
        // position to endPosition.
        final int lastGroupIndex = positionIndex.getGroupIndex(position - 1);
        final int positionRow = (positionIndex.getIndexInGroup(position) / spanCount);
        final int nextPositionGroupIndex = positionIndex.getGroupIndex(position);
        final int[] groupSizes = positionIndex.groupSizes;
        final int nextPositionGroupRowCount = groupSizes[nextPositionGroupIndex] % spanCount == 0 ?
                groupSizes[nextPositionGroupIndex] / spanCount : groupSizes[nextPositionGroupIndex] / spanCount + 1;

        logMessage("fillDown  firstPosition = " + position + " lastGroupIndex =  " + lastGroupIndex + " positionRow = " + positionRow
                + "  nextPositionGroupIndex = " + nextPositionGroupIndex);
        int endPosition;
        // Same group: a full row of spanCount items, or only the remainder when this is the
        // group's last, partial row; a 5-item group in 3 columns at row 1 gives offset 1, so two
        // items.
        if (lastGroupIndex == nextPositionGroupIndex) {
            int offset = spanCount - 1;
            if (groupSizes[lastGroupIndex] % spanCount != 0) {
                if (positionRow + 1 == nextPositionGroupRowCount) {
                    offset = groupSizes[lastGroupIndex] % spanCount - 1;
                }
            }
            endPosition = position + offset;
        } else {
            // position opens a new group at row 0: a full row if the group has more rows,
            // otherwise its remainder, or a full row when the size divides evenly; a 2-item group
            // in 3 columns gives offset 1.
            final int nextPositionGroupRow = groupSizes[nextPositionGroupIndex] % spanCount == 0 ?
                    groupSizes[nextPositionGroupIndex] / spanCount : groupSizes[nextPositionGroupIndex] / spanCount + 1;
            int offset;
            if (positionRow + 1 < nextPositionGroupRow) {
                offset = spanCount - 1;
            } else {
                if (groupSizes[nextPositionGroupIndex] % spanCount != 0) {
                    offset = groupSizes[nextPositionGroupIndex] % spanCount - 1;
                } else {
                    offset = spanCount - 1;
                }
            }
            endPosition = position + offset;
        }

        int startPosition = position;
        int startLeft = left;
        int startTop = top;
        final int lastRow = positionIndex.getIndexInGroup(position - 1) / spanCount + 1;
        final int lastGroupRow = groupSizes[lastGroupIndex] % spanCount == 0 ?
                groupSizes[lastGroupIndex] / spanCount : groupSizes[lastGroupIndex] / spanCount + 1;
        // The new row starts one verticalSpacing below top, plus groupGap when position - 1 was in
        // the last row of its group, mirroring fillUp.
        startTop = (lastRow == lastGroupRow ? (startTop + groupGap) : startTop) + verticalSpacing;
        View view;

        logMessage("fillDown firstPosition =  " + position + " startPosition = "
                + startPosition + "  endPosition = " + endPosition + " offset = " + (endPosition - startPosition));
        while (startPosition <= endPosition && startPosition >= 0 && startPosition < getItemCount()) {
            view = recycler.getViewForPosition(startPosition);
            // Appended at the end of the child list, below every existing child.
            addView(view);
            measureChildWithMargins(view, 0, 0);
            final int bottom = startTop + getDecoratedMeasuredHeight(view);
            final int right = startLeft + getDecoratedMeasuredWidth(view);
            logMessage("fillDown items left = " + startLeft + " top = " + startTop + " right = " + right + " bottom = " + bottom);
            layoutDecorated(view, startLeft, startTop, right, bottom);
            startLeft = right + horizontalSpacing;
            startPosition++;
        }
    }

    // Scrolls the children vertically and fills the rows that come into view.
    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Returns the distance actually scrolled; a value smaller in size than dy tells
        // RecyclerView that an edge of the content was reached.
        int scrollY = 0;
        if (getChildCount() != 0) {
            accumulatedScroll += dy;
            // Content moves down: each pass scrolls at most as far as the top child lies above the
            // top padding, then adds the row above with fillUp; dy -300 with the top child 120
            // above the padding scrolls 120, fills a row, and continues with the new top child.
            if (dy < 0) {
                while (scrollY > dy) {
                    View topView = getChildAt(0);
                    int scrollBy = scrollY - dy;
                    final int topDistance = -getDecoratedTop(topView) + getPaddingTop();
                    scrollBy = Math.min(scrollBy, Math.max(topDistance, 0));
                    scrollY -= scrollBy;
                    offsetChildrenVertical(scrollBy);

                    // When firstPosition is 0 and the top child is already at the padding, nothing
                    // more can scroll and the partial total is returned.
                    if (firstPosition <= 0 || scrollY <= dy) {
                        break;
                    }
                    int topMostPosition = firstPosition;
                    int top = getDecoratedTop(topView);

                    fillUp(recycler, getPaddingLeft(), top, topMostPosition);
                }

            } else if (dy > 0) {
                final int height = getHeight();
                while (scrollY < dy) {
                    View bottomView = getChildAt(getChildCount() - 1);
                    int scrollBy = dy - scrollY;
                    // How far the last child extends below the bottom padding; any further scroll
                    // must wait until fillDown adds the next row.
                    final int bottomDistance = getDecoratedBottom(bottomView) - (height - getPaddingBottom());
                    scrollBy = Math.min(scrollBy, Math.max(bottomDistance, 0));
                    scrollY += scrollBy;
                    offsetChildrenVertical(-scrollBy);

                    Log.d("GroupLayoutManager", "scrollVerticallyBy dy = " + dy + " scrolled = " + scrollY);
                    // firstPosition + getChildCount() is the first position not attached, so once
                    // it reaches the item count nothing remains below and scrolling stops at the
                    // last child's bottom.
                    if (scrollY >= dy || state.getItemCount() <= firstPosition + getChildCount()) {
                        break;
                    }
                    int bottomMostPosition = firstPosition + getChildCount();

                    int bottom = getDecoratedBottom(bottomView);
                    fillDown(recycler, getPaddingLeft(), bottom, bottomMostPosition);
                }
            }
            // Removing off-screen children also advances firstPosition by the number removed from
            // the front.
            recycleInvisibleViews(recycler);
        }
        return scrollY;
    }

    // Scrolls so that the newly focused child is centred vertically.
    @Override
    public boolean onRequestChildFocus(RecyclerView parent, RecyclerView.State state,
                     View child, View focused) {
        // Returning true tells RecyclerView the request is handled, so its default
        // scroll-into-view is suppressed and centring is done here instead.
        if (!alignmentLocked) {
            focusedPosition = viewPosition(child);
            int rawScroll = getHeight() / 2;
            // Distance from the focused view's centre to the viewport centre; height 1000 with a
            // focused view at top 700 and height 100 gives 750 - 500 = 250, a scroll of 250 down,
            // while a negative value scrolls up.
            int scrollY = focused.getHeight() / 2 + focused.getTop() - rawScroll;
            // Scroll requested since the previous alignment is added to scrollOffset before the
            // counter restarts.
            layoutState.scrollOffset += accumulatedScroll;
            accumulatedScroll = 0;
            int limit = layoutState.contentHeight - getHeight();

            logMessage("alignScrollPosition after scrollY = " + scrollY);
            // Kept for NRecyclerView.getPendingScrollOffset.
            pendingScrollOffset.y = scrollY;

            if(recyclerView != null) {
                recyclerView.smoothScrollBy(0, scrollY);
            }

            // On the first alignment scrollOffset is reset, so scroll before the first focus
            // change is not counted.
            if (firstAlignment) {
                firstAlignment = false;
                layoutState.scrollOffset = 0;
            }

            // Invalidating makes the host redraw, so getChildDrawingOrder picks up the new focused
            // position; it is skipped when the host has not enabled custom drawing order.
            if (host.supportsDrawingOrder() && recyclerView != null) {
                recyclerView.invalidate();
            }
        }
        return true;
    }

    @Override
    Point pendingScrollOffset() {
        return pendingScrollOffset;
    }

    @Override
    void setHost(DrawingOrderHost host) {
        this.host = host;
    }

    @Override
    boolean requestFocusInDescendants(int direction, Rect previouslyFocusedRect) {
        // findViewByPosition(position) finds only an attached child, so focus cannot be restored when the focused
        // item is off screen.
        View child = findViewByPosition(focusedPosition);
        return child != null && child.requestFocus(direction, previouslyFocusedRect);
    }

    @Override
    int getFocusedPosition() {
        return focusedPosition;
    }


    // Logs the failed focus search and falls back to the default handling.
    @Override
    public View onFocusSearchFailed(View focused, int focusDirection,
                  RecyclerView.Recycler recycler, RecyclerView.State state) {
        logMessage("onFocusSearchFailed ..... lastFocused = " + getPosition(focused) + " direction = " + focusDirection);
        return super.onFocusSearchFailed(focused, focusDirection, recycler, state);
    }

    /**
     * contentHeight is the full grouped content height including paddings; scrollOffset totals
     * scroll folded in at focus alignments after the first one.
     */
    class LayoutState {
        int contentHeight;
        int scrollOffset;
        int anchorOffset;

        void reset() {
            contentHeight = 0;
            scrollOffset = 0;
            anchorOffset = 0;
        }
    }

    /**
     * Maps keyed by adapter position; each getter unboxes the stored value, so asking for a
     * position never recorded by computeGroupLayout throws NullPointerException.
     */
    private static class PositionIndex {
        int[] groupSizes;
        Map<Integer, Integer> groupIndexes = new HashMap<>();
        Map<Integer, Integer> indexesInGroup = new HashMap<>();
        Map<Integer, Integer> itemTops = new HashMap<>();

        void clearAll() {
            groupIndexes.clear();
            indexesInGroup.clear();
            itemTops.clear();
        }

        void setGroupIndex(int position, int groupIndex) {
            groupIndexes.put(position, groupIndex);
        }

        int getGroupIndex(int position) {
            return groupIndexes.get(position);
        }

        void setIndexInGroup(int position, int indexInGroup) {
            indexesInGroup.put(position, indexInGroup);
        }

        int getIndexInGroup(int position) {
            return indexesInGroup.get(position);
        }

        void setItemTop(int position, int itemTop) {
            itemTops.put(position, itemTop);
        }

        int getItemTop(int position) {
            return itemTops.get(position);
        }
    }

    /**
     * True until the first focus alignment, which clears it and resets layoutState.scrollOffset.
     */
    private boolean firstAlignment = true;
}
