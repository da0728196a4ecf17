/*
 * Lays out a RecyclerView's items as a vertical grid of spanCount columns and scrolls it by adding
 * and recycling whole rows. A full layout clamps the focused position and measures item 0, using
 * its size for every row. It then picks one of three anchors: all items from the top when the
 * content fits or the focused row is near the start, the final rows pinned to the bottom when it
 * is near the end, or the focused row centred with equal rows above and below. Scrolling moves the
 * attached children, adds one row at a time at the edge that runs short, and drops rows that left
 * the viewport, keeping firstVisiblePosition in step. Focus requests scroll the item into view,
 * and failed focus searches add a row and offer the item one row away.
 */
package com.zalnotix.ui.tv.widget.layout;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;

/**
 * Vertical grid layout that places rows around the focused position (focusedPosition), fills one row
 * at a time while scrolling, and assumes every item has the size measured from item 0.
 */
public class GridLayoutManager extends NLayoutManager {
    /**
     * Scratch values for computeAnchorOffset; layoutAroundFocus reads anchorOffset and then calls
     * reset, so no value carries over to the next layout.
     */
    private static final class AnchorState {
        int rowOffset;

        // Distance from the top of the list to the middle of the anchored row.
        int anchorOffset;

        void reset() {
            rowOffset = 0;
            anchorOffset = 0;
        }
    }

    private ChildDrawingListener focusHelper;
    private int anchorType = 0; // 0 offscreen_top, 1 center, 2 offscreen_bottom
    AnchorState anchor;
    private int spanCount = 1;
    /**
     * Only 1 enables vertical scrolling, as canScrollVertically shows; no other orientation is
     * laid out.
     */
    private int orientation = 1;
    private int scrollAlignment = 1;  //0 : center , 1 : edge

    public GridLayoutManager(Context context, int spanCount, int orientation) {
        this.anchor = new AnchorState();
        this.spanCount = spanCount;
        this.orientation = orientation;
    }

    public GridLayoutManager(Context context, int spanCount) {
        this(context, spanCount, 1);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        logDebug("onLayoutChildren getItemCount = " + getItemCount() + " state.getItemCount = " + state.getItemCount() + " focusPosition = " + focusedPosition);
        // With no items, every attached view is scrapped and nothing is laid out; this also keeps
        // measureItemSize from asking for an item 0 that does not exist.
        if (getItemCount() == 0) {
            detachAndScrapAttachedViews(recycler);
            return;
        }
        // Clamps a stale focus, for example after items were removed or scrollToPosition got an
        // out-of-range index, into 0 .. count − 1.
        if (focusedPosition > state.getItemCount() - 1) {
            focusedPosition = state.getItemCount() - 1;
        } else if (focusedPosition < 0) {
            focusedPosition = 0;
        }
        // Measures item 0 first, because itemHeight and itemWidth drive all of the row geometry that
        // follows.
        measureItemSize(recycler);
        // Everything attached is scrapped, so layoutAroundFocus rebuilds the rows from scratch,
        // taking views back from the recycler.
        detachAndScrapAttachedViews(recycler);
        layoutAroundFocus(recycler, state, focusedPosition);
        // Child 0 is the first view laid out, so its adapter position becomes the base that
        // scrolling and row filling count from.
        updateFirstVisiblePosition();
    }

    private void updateFirstVisiblePosition() {
        final View child = getChildAt(0);
        if (child != null) {
            firstVisiblePosition = getPosition(child);
        }
    }

    @Override
    public void scrollToPosition(int position) {
        // No scrolling happens here; the next layout pass centres or pins rows around this
        // position, clamped to the item range.
        focusedPosition = position;
        requestLayout();
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        // Smooth scrolling to a position is not supported and always throws.
        throw new UnsupportedOperationException("RecyclerView does not support this operation!");
    }

    @Override
    public boolean onRequestChildFocus(RecyclerView parent, RecyclerView.State state, View child, View focused) {
        // Records the newly focused item and scrolls it into view; it asks the host to redraw when
        // focusHelper reports that drawing order is enabled.
        focusedPosition = getPosition(child);
        scrollToFocusPosition(focusedPosition);
        if (focusHelper != null && focusHelper.isDrawingOrderEnabled()) {
            focusHelper.invalidateDisplay();
        }
        // Returning true tells RecyclerView to suppress its own scroll-to-child behaviour, since
        // scrollToFocusPosition has already scrolled.
        return true;
    }

    /**
     * Computes a vertical scroll distance for the attached view at focusPosition and passes it to
     * smoothScrollBy; a positive offset moves the content up.
     */
    private void scrollToFocusPosition(int focusPosition) {
        int offset = 0;
        View view = findViewByPosition(focusPosition);
        if (view != null) {
            // Centre alignment: the offset moves the view's middle to the viewport's middle.
            // Example: height 1000, view top 700 and view height 200 give 800 − 500 = 300.
            if (scrollAlignment == 0) {
                final int parentHeight = getHeight() / 2;
                int targetHeight = view.getHeight() / 2;
                offset = (view.getTop() + targetHeight) - parentHeight;
            } else if (scrollAlignment == 1) {
                // Edge alignment scrolls only when the view sticks out: above the top, its top
                // lands on the top padding (top −50 with padding 20 gives −70); below the bottom,
                // its bottom lands at the padding edge. Otherwise the offset stays 0.
                if (view.getTop() < 0) {
                    offset = view.getTop() - getPaddingTop();
                } else {
                    if (view.getBottom() > getHeight()) {
                        offset = (view.getBottom() - getHeight()) + getPaddingBottom();
                    }
                }
            }
            if (recyclerView != null) {
                recyclerView.smoothScrollBy(0, offset);
            }
            logDebug("onRequestChildFocus pendingScrollY : " + offset);
        } else {
            logDebug("scrollToFocusPosition but focused is null." );
        }
    }

    /**
     * Chooses the anchor type from the total content height and where the focused row's middle
     * falls. It then lays out one contiguous run of positions with layoutRowRange, always starting
     * at a row start so that columns follow position % spanCount.
     */
    private void layoutAroundFocus(RecyclerView.Recycler recycler, RecyclerView.State state, int focusPosition) {
        int firstItemPosition, layoutItemCount, layoutHeight, offsetRange, totalRangeItemCount, firstItemPositionInFinalRow, visibleFinalPosition;
        logDebug("focusPosition = " + focusPosition + " itemCount = " + getItemCount());

        if (focusPosition < 0 || focusPosition > state.getItemCount() - 1) {
            return;
        }
        int anchorTop;
        int anchorTotalHeight = computeTotalHeight(state);
        // Content that fits within the view is always laid out from the top.
        if (anchorTotalHeight <= getHeight()) {
            anchorType = 0; // offscreen top;
        } else {
            int center = getHeight() / 2;
            computeAnchorOffset(focusPosition);
            // If the focused row's middle lies within the first half screen, the grid is still
            // laid out from the top. Past that, if the content below the middle also fits in half
            // a screen, the final rows are pinned to the bottom; otherwise the focused row is
            // centred.
            if (anchor.anchorOffset <= center) {
                anchorType = 0; //offscreen top;
            } else {
                if (computeTotalHeight(state) - anchor.anchorOffset <= center) {
                    anchorType = 2; //offscreen bottom;
                } else {
                    anchorType = 1; //center;
                }
            }
            anchor.reset();
        }

        if (anchorType != 0) {
            if (anchorType == 2) { //on offscreen bottom case
                offsetRange = 0;
                anchorTop = getHeight() - getPaddingBottom();
                // Counts the row steps of itemHeight + verticalSpacing, going up from the bottom
                // padding edge, that it takes to pass above the top. Example: height 1000, bottom
                // padding 20, item 100 and spacing 10 give 980 − 9 × 110 = −10, so offsetRange is
                // 9.
                int i;
                for (i = 0; i < state.getItemCount(); i++) {
                    anchorTop = anchorTop - (itemHeight + verticalSpacing);
                    logDebug("anchorType bottom = " + anchorTop);
                    if (anchorTop < 0) {
                        offsetRange = i + 1;
                        break;
                    }
                }
                logDebug("anchorType layoutRangeItemCount = " + offsetRange);
                totalRangeItemCount = getRowCount(state.getItemCount());
                if (totalRangeItemCount >= offsetRange) {
                    // Starts at the first position of the last offsetRange rows and lays out every
                    // item to the end; if the list has fewer rows than offsetRange, nothing is
                    // laid out.
                    firstItemPosition = (totalRangeItemCount - offsetRange) * spanCount;
                    layoutItemCount = state.getItemCount() - firstItemPosition;
                    // Height of those rows plus the bottom padding, so layoutTop puts the last
                    // row's bottom on the bottom padding edge; with the numbers above, 900 + 80 +
                    // 20 = 1000 gives layoutTop 0.
                    layoutHeight = (offsetRange - 1) * verticalSpacing + itemHeight * offsetRange + getPaddingBottom();
                    int layoutTop = getHeight() - layoutHeight;
                    layoutRowRange(recycler, firstItemPosition, layoutItemCount, layoutTop, getPaddingLeft());
                    logDebug("anchorType : " + anchorType + " firstItemPosition : " + firstItemPosition
                            + " layoutItemCount : " + layoutItemCount + " totalRangeItemCount = " + totalRangeItemCount);
                }
                return;
            } else {
                // Starts one spacing below the bottom of a centred row and counts row steps until
                // it passes the bottom edge; offsetRange is used for the rows both above and below
                // the focused row. Example: height 1000, item 100 and spacing 10 start at 560 and
                // step through 670, 780, 890, 1000 and 1110, giving 5.
                anchorTop = getHeight() / 2 + itemHeight / 2 + verticalSpacing;
                int i;
                offsetRange = 0;
                for (i = 0; i < state.getItemCount(); i++) {
                    anchorTop = anchorTop + (itemHeight + verticalSpacing);
                    if (anchorTop > getHeight()) {
                        offsetRange = i + 1;
                        break;
                    }
                }
            }
            // Can go negative near the start of the list; the layout then starts at position 0 as
            // many rows lower (below).
            firstItemPosition = getFirstPositionInRow(focusPosition) - offsetRange * spanCount;
            logDebug(" getFirstPositionInRowByPosition(focusPosition) = " + getFirstPositionInRow(focusPosition));
            firstItemPositionInFinalRow = getFirstPositionInRow(getItemCount() - 1);
            // The lowest position a centred layout would show below the focused row. When the
            // final row lies beyond it, a full block of 2 × offsetRange + 1 rows is used;
            // otherwise the run extends to the end of the list.
            visibleFinalPosition = focusPosition + (offsetRange - 1) * spanCount;
            logDebug("firstItemPositionInFinalRow = " + firstItemPositionInFinalRow + " visibleFinalPosition = " + visibleFinalPosition);
            if (firstItemPositionInFinalRow > visibleFinalPosition) {
                layoutItemCount = spanCount * (offsetRange * 2 + 1);
            } else {
                layoutItemCount = state.getItemCount() - (firstItemPosition - 1);
            }
            // Height of those 2*offsetRange+1 rows plus the spacing between them, centred
            // vertically. Example: itemHeight 100, spacing 10, offsetRange 2 gives 5*100+4*10=540.
            layoutHeight = itemHeight * (offsetRange * 2 + 1) + verticalSpacing * (offsetRange * 2);
            // Centres the block so the focused row, offsetRange rows down, sits in the middle; the
            // block may start above the top edge, for example at −100 for a 1200-pixel block in a
            // 1000-pixel view.
            int layoutTop = (getHeight() - layoutHeight) / 2;
            // Example: spanCount 4, focus 8 and offsetRange 5 give firstItemPosition −12, so the
            // top moves down three rows (330 pixels with item 100 and spacing 10) and 12 fewer
            // items are laid out.
            if (firstItemPosition < 0) {
                layoutTop -= firstItemPosition / spanCount * (itemHeight + verticalSpacing);
                layoutItemCount += firstItemPosition;
                firstItemPosition = 0;
            }
            logDebug("layoutHeight = " + layoutHeight + " getHeight = " + getHeight());
            logDebug("anchorType : " + anchorType + " firstItemPosition : " + firstItemPosition
                    + " layoutItemCount : " + layoutItemCount + " offsetRange : " + offsetRange
                    + " focusPosition : " + focusPosition + " layoutTop = " + layoutTop);
            layoutRowRange(recycler, firstItemPosition, layoutItemCount, layoutTop, getPaddingLeft());
        } else {
            // Finds the middle of the last row; minus half an item height, this is about where the
            // last row starts.
            computeAnchorOffset(state.getItemCount() - 1);
            anchorTop = anchor.anchorOffset - itemHeight / 2;
            anchor.reset();
            // If the last row starts within the view, every item is laid out; otherwise a
            // whole-row count is used. In both cases layoutRowRange stops at the first row below
            // the view and at the last item.
            if (anchorTop <= getHeight()) { //limit whole;
                layoutItemCount = state.getItemCount();
            } else {
                layoutItemCount = getRowCount(state.getItemCount()) * spanCount;
            }

            layoutRowRange(recycler, 0, layoutItemCount, getPaddingTop(), getPaddingLeft());
            logDebug("anchorType : " + anchorType + " itemCount : " + layoutItemCount + " stateItemCount : " + state.getItemCount());
        }
    }

    /**
     * Stores in anchor.anchorOffset the distance from the list top to the middle of
     * focusPosition's row, counting the rows with getRowCount(focusPosition + 1).
     */
    private void computeAnchorOffset(int focusPosition) {
        int currentRows = getRowCount(focusPosition + 1);
        // Distance from the list top to the middle of focusPosition's row. Example: itemHeight 100,
        // spacing 10, padding 20, row 3 gives 300+20+20-50=290.
        anchor.anchorOffset = (itemHeight * currentRows) + (verticalSpacing * (currentRows - 1)) + getPaddingTop() - itemHeight / 2;
    }

    /**
     * Full content height: all rows, the spacing between them and both paddings. Example: 10
     * items, spanCount 4, item 100, spacing 10 and paddings of 20 give 3 rows and 300 + 20 + 40 =
     * 360.
     */
    private int computeTotalHeight(RecyclerView.State state) {
        int allCount = state.getItemCount();
        int allRows = getRowCount(allCount);
        return (itemHeight * allRows) + (verticalSpacing * (allRows - 1)) + getPaddingTop() + getPaddingBottom();
    }

    /**
     * Rounds a position down to the first position of its row; with spanCount 4, 7 gives 4 and 8
     * stays 8.
     */
    private int getFirstPositionInRow(int position) {
        int positionInRow;
        if (position % spanCount != 0) {
            positionInRow = position % spanCount;
            return position - positionInRow;
        } else {
            return position;
        }
    }

    /**
     * Rows needed for allCount items, rounded up: 10 items at spanCount 4 give 3 rows, and 0 items
     * give 0.
     */
    private int getRowCount(int allCount) {
        if (allCount % spanCount == 0) {
            return allCount / spanCount;
        } else {
            return allCount / spanCount + 1;
        }
    }

    /**
     * Adds, measures and places up to layoutItemCount views from firstItemPosition, row by row
     * from layoutTop. firstItemPosition must be a row start, because each item's column comes from
     * its adapter position modulo spanCount.
     */
    private void layoutRowRange(RecyclerView.Recycler recycler, int firstItemPosition, int layoutItemCount, int layoutTop,
                                int layoutLeft) {
        int row;
        int top = 0;
        int right = 0;
        int left = layoutLeft;
        int limitRight = getWidth() - getPaddingRight();
        View view;
        for (int i = firstItemPosition; i < firstItemPosition + layoutItemCount; i++) {
            // Stops early once the previous item's left edge has reached the right padding limit,
            // once this item's row would start below the view, or past the last adapter item.
            if (left >= limitRight || layoutTop + (i - firstItemPosition) / spanCount * (itemHeight + verticalSpacing) > getHeight() || i > getItemCount() - 1) {
                return;
            }
            view = recycler.getViewForPosition(i);
            addView(view, i);
            measureChildWithMargins(view, 0, 0);
            // A new row restarts at layoutLeft; later columns follow the previous item's right
            // edge plus horizontalSpacing.
            if ((i % spanCount) == 0) {
                left = layoutLeft;
            } else {
                left = right + horizontalSpacing;
            }
            row = (i - firstItemPosition) / spanCount;
            // The top comes from the row index relative to firstItemPosition.
            if (row == 0) {
                top = layoutTop;
            } else {
                // Rows are stepped by this view's measured height, which matches itemHeight when
                // items share item 0's size.
                top = layoutTop + (getDecoratedMeasuredHeight(view) + verticalSpacing) * row;
            }
            right = left + getDecoratedMeasuredWidth(view);
            layoutDecorated(view, left, top, right, top + getDecoratedMeasuredHeight(view));
        }
    }

    private void logDebug(String msg) {
        Log.d("GridLayoutManager", msg);
    }

    /**
     * Measures adapter item 0 with its decorations and margins and stores the size as itemWidth
     * and itemHeight for all row arithmetic. It then recycles the view so the layout can reuse it.
     */
    private void measureItemSize(RecyclerView.Recycler recycler) {
        final View child = recycler.getViewForPosition(0);
        addView(child);
        measureChildWithMargins(child, 0, 0);
        itemWidth = getDecoratedMeasuredWidth(child);
        itemHeight = getDecoratedMeasuredHeight(child);
        removeAndRecycleView(child, recycler);
        logDebug("initDecoratedWAndH W and H = " + itemWidth + " and " + itemHeight);
    }

    /**
     * Moves the attached rows by at most dy, adding a row whenever the edge row has fully come
     * into view. It returns the distance actually moved, which is less than dy at either end of
     * the list.
     */
    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int remainY = 0;
        if (getChildCount() == 0) {
            return remainY;
        }
        if (dy < 0) {
            remainY = 0;
            while (remainY > dy) {
                View firstChild = getChildAt(0);
                // How many pixels the first child still lies above the top padding; zero means the
                // top row is fully visible.
                final int overScroll = Math.max(-getDecoratedTop(firstChild) + getPaddingTop(), 0);
                // Example with item 100, spacing 10, dy −150 and the first child at −100: 100 is
                // moved, a row is added ending at −10, and the next pass moves the remaining 50.
                final int travel = Math.min(remainY - dy, overScroll);
                remainY = remainY - travel;
                offsetChildrenVertical(travel);
                logDebug("mFirstVisiblePosition = " + firstVisiblePosition);
                // A row above is added only while earlier items exist and scroll distance is left;
                // otherwise the list top has been reached and the loop ends.
                if (firstVisiblePosition > 0 && remainY > dy) {
                    int firstItemTop = getDecoratedTop(firstChild);
                    int firstItemPreRow = firstVisiblePosition - spanCount;
                    fillPreviousRow(recycler, getPaddingLeft(), firstItemTop - verticalSpacing);
                    firstVisiblePosition = firstItemPreRow;
                } else {
                    break;
                }
            }
        } else if (dy > 0) {
            remainY = 0;
            while (remainY < dy) {
                View lastChild = getChildAt(getChildCount() - 1);
                // Mirrors the upward case: how far the last child extends past the bottom padding
                // edge, moved with a negative travel.
                final int overScroll = Math.max(getDecoratedBottom(lastChild) - (getHeight() - getPaddingBottom()), 0);
                final int travel = -Math.min((dy - remainY), overScroll);
                remainY -= travel;
                offsetChildrenVertical(travel);
                // Assumes the attached children cover positions from firstVisiblePosition onward
                // without gaps, so the next unattached position is firstVisiblePosition +
                // getChildCount().
                if (remainY < dy && state.getItemCount() > firstVisiblePosition + getChildCount()) {
                    int lastItemBottom = getDecoratedBottom(lastChild);
                    fillNextRow(recycler, getPaddingLeft(), lastItemBottom + verticalSpacing);
                } else {
                    break;
                }
            }
        }
        // Runs after every scroll, so rows pushed out of view go back to the recycler.
        recycleOffscreenRows(recycler);
        return remainY;
    }

    /**
     * Recycles the rows that lie completely outside the viewport.
     */
    final void recycleOffscreenRows(RecyclerView.Recycler recycler) {
        final int childCount = getChildCount();

        final int parentWidth = getWidth();
        final int parentHeight = getHeight();
        View view;
        int firstVisibleRow = 0;
        boolean visibleFound = false;
        int lastVisibleRow = 0;
        // Child indexes are grouped into rows of spanCount, which relies on child 0 starting a
        // row. A child counts as visible when it holds focus, or when it lies fully inside
        // horizontally and overlaps the view vertically.
        for (int i = 0; i < childCount; i++) {
            view = getChildAt(i);
            if (view.hasFocus() //focus view can not be recycled
                    || getDecoratedLeft(view) >= 0 && getDecoratedRight(view) <= parentWidth
                    && getDecoratedBottom(view) >= 0 && getDecoratedTop(view) <= parentHeight) {
                if (!visibleFound) {
                    int row = i / spanCount;
                    firstVisibleRow = row * spanCount;
                    visibleFound = true;
                }
                int row = i / spanCount;
                lastVisibleRow = row * spanCount + spanCount - 1;
            }
        }
        // Removes from the highest index down, tail first, so the lower indexes still to be
        // removed stay valid.
        for (int i = childCount - 1; i > lastVisibleRow; i--) {
            removeAndRecycleViewAt(i, recycler);
        }
        for (int i = firstVisibleRow - 1; i >= 0; i--) {
            removeAndRecycleViewAt(i, recycler);
        }
        // no child is left
        if (getChildCount() == 0) {
            // reset first visible item position to 0
            firstVisiblePosition = 0;
        } else {
            // Each child removed from the front moves the first visible position by one. Example:
            // with spanCount 3 and children 0 to 2 fully above the top, firstVisibleRow is 3 and
            // the position moves 3 ahead.
            firstVisiblePosition = firstVisiblePosition + firstVisibleRow;
        }
    }

    @Override
    public boolean canScrollVertically() {
        return orientation == 1;
    }

    /**
     * Lays out the row just above firstVisiblePosition, with each item's bottom on pendingTop,
     * left to right from pendingLeft. It stops at position 0 or at the item count, and the caller
     * updates firstVisiblePosition.
     */
    private void fillPreviousRow(RecyclerView.Recycler recycler, int pendingLeft, int pendingTop) {
        View view;
        int firstItemPreRow = firstVisiblePosition - spanCount;
        int left = 0;
        int top = 0;
        for (int i = 0; i < spanCount; i++) {
            int itemPosition = firstItemPreRow + i;
            if (itemPosition < 0 || itemPosition > getItemCount() - 1) {
                break;
            }
            view = recycler.getViewForPosition(itemPosition);
            // Each view is inserted at child index 0, ahead of the rows already attached.
            addView(view, 0);
            measureChildWithMargins(view, 0, 0);
            if ((i % spanCount) == 0) {
                left = pendingLeft;
            } else {
                left = left + horizontalSpacing;
            }
            top = pendingTop - getDecoratedMeasuredHeight(view);
            layoutDecorated(view, left, top, left + getDecoratedMeasuredWidth(view), pendingTop);
            left = left + getDecoratedMeasuredWidth(view);
        }
    }

    /**
     * Lays out the row after the attached children, with each item's top on pendingTop, and
     * appends its views at the end; firstVisiblePosition is unchanged because rows are only added
     * below.
     */
    private void fillNextRow(RecyclerView.Recycler recycler, int pendingLeft, int pendingTop) {
        View view;
        int firstItemNextRow = firstVisiblePosition + getChildCount();
        int left = 0;
        int bottom = 0;
        for (int i = 0; i < spanCount; i++) {
            int itemPosition = firstItemNextRow + i;
            if (itemPosition < 0 || itemPosition >= getItemCount()) {
                break;
            }
            view = recycler.getViewForPosition(itemPosition);
            addView(view);
            measureChildWithMargins(view, 0, 0);

            if ((i % spanCount) == 0) {
                left = pendingLeft;
            } else {
                left = left + horizontalSpacing;
            }
            bottom = pendingTop + getDecoratedMeasuredHeight(view);
            layoutDecorated(view, left, pendingTop, left + getDecoratedMeasuredWidth(view), bottom);
            left = left + getDecoratedMeasuredWidth(view);
        }
    }

    /**
     * When a focus search finds no target, adds one row beyond the attached ones in the search
     * direction and offers the item one row above or below the focused one. It falls back to the
     * default search if that item is missing or not focusable, and returns null when no row can be
     * added.
     */
    @Override
    public View onFocusSearchFailed(View focused, int focusDirection, RecyclerView.Recycler recycler, RecyclerView.State state) {
        View view = null;
        if (getChildCount() != 0) {
            if (focusDirection == View.FOCUS_UP || focusDirection == View.FOCUS_BACKWARD) {
                int firstItemPosition = firstVisiblePosition;
                int firstItemPosition2 = firstItemPosition - (spanCount - 1);
                // True only when firstVisiblePosition is at least spanCount, so that a previous
                // row exists. Example: spanCount 4 and firstVisiblePosition 4 give 1, so positions
                // 0 to 3 are added.
                if (firstItemPosition2 > 0) {
                    View firstChild = getChildAt(0);
                    int firstItemTop = getDecoratedTop(firstChild);
                    int firstItemPreRow = firstVisiblePosition - spanCount;
                    fillPreviousRow(recycler, getPaddingLeft(), (firstItemTop - verticalSpacing));
                    firstVisiblePosition = firstItemPreRow;
                    final int itemPosition = getPosition(findContainingItemView(focused)) - spanCount;
                    view = findViewByPosition(itemPosition);
                    if (view == null || !view.isFocusable()) {
                        return super.onFocusSearchFailed(focused, focusDirection, recycler, state);
                    }
                }
            }
            if (focusDirection == View.FOCUS_DOWN || focusDirection == View.FOCUS_FORWARD) {
                // Runs only when unattached items remain below the last attached child.
                if (firstVisiblePosition + getChildCount() < state.getItemCount()) {
                    View lastChild = getChildAt(getChildCount() - 1);
                    int lastItemBottom = getDecoratedBottom(lastChild);
                    fillNextRow(recycler, getPaddingLeft(), (lastItemBottom + verticalSpacing));
                    final int itemPosition = getPosition(findContainingItemView(focused)) + spanCount;
                    view = findViewByPosition(itemPosition);
                    if (view == null || !view.isFocusable()) {
                        view = super.onFocusSearchFailed(focused, focusDirection, recycler, state);
                    }
                }
            }
        }
        return view;
    }


    @Override
    int getFocusedPosition() {
        return focusedPosition;
    }

    @Override
    public Point getPendingScrollOffset() {
        return pendingScrollOffset;
    }

    @Override
    void attachHost(ChildDrawingListener listener) {
        focusHelper = listener;
    }

    /**
     * Gives focus to the attached view at focusedPosition; returns false when that view is not
     * attached or refuses focus.
     */
    @Override
    boolean handleFocusInDescendants(int direction, Rect previouslyFocusedRect) {
        View item = findViewByPosition(focusedPosition);
        logDebug("onRequestFocusInDescendants view = " + item);
        return item != null && item.requestFocus(direction, previouslyFocusedRect);
    }

    @Override
    public void onItemsAdded(RecyclerView recyclerView, int positionStart, int itemCount) {
        super.onItemsAdded(recyclerView, positionStart, itemCount);
        logDebug("onItemsAdded .... ");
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

    @Override
    public void onItemsChanged(RecyclerView recyclerView) {
        super.onItemsChanged(recyclerView);
        // super runs first, then this always throws, so adapters must report changes with the
        // ranged item notifications instead of notifyDataSetChanged.
        throw new IllegalStateException("We don't want you to call notifyDataSetChanged method!");
    }
}
