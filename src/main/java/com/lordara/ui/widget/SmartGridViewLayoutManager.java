/*
 * Grid layout manager that, each time a child requests focus, scrolls so the item one row beyond
 * the focused one in the direction of travel comes into view. It reports the focused position, the
 * total and whether it sits in the last row to positionListener when one is present, then stores
 * the position. After each layout pass it refocuses the stored position's view if that view is
 * laid out.
 */
package com.lordara.ui.widget;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class SmartGridViewLayoutManager extends GridLayoutManager {
    private static final String tag = SmartGridViewLayoutManager.class.getSimpleName();

    private int lastFocusPosition;

    private PositionListener positionListener;

    public SmartGridViewLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    public SmartGridViewLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
    }

    /**
     * When focus moves to a child, this scrolls so that one more row is shown ahead in the
     * direction of travel. The first row scrolls to 0 and the last row scrolls to itemCount - 1.
     */
    @Override
    public boolean onRequestChildFocus(RecyclerView parent, RecyclerView.State state, View child, View focused) {
        int childPosition = getPosition(child);
        int itemCount = getItemCount();
        int spanCount = getSpanCount();
        int firstVisible = findFirstVisibleItemPosition();
        int lastVisible = findLastVisibleItemPosition();
        // A child outside the visible range is first scrolled to directly, before the look-ahead
        // scroll below.
        if (childPosition < firstVisible || childPosition > lastVisible) {
            scrollToPosition(childPosition);
        }
        // With 10 items and spanCount 4 this gives 3 rows.
        int rowCount = (int) Math.ceil((double) itemCount / spanCount);
        // One-based row index: with spanCount 4, positions 0 to 3 give row 1 and 4 to 7 give row 2
        // (4 gives 1 + 1, 5 gives 2 + 0).
        int row = (int) Math.ceil((double) childPosition / spanCount) + (childPosition % spanCount == 0 ? 1 : 0);
        int position;
        // Refocusing the same position skips the look-ahead scroll.
        if(lastFocusPosition != childPosition) {
            if (row == 1) {
                position = 0;
            } else if(rowCount == row){
                position = itemCount - 1;
            } else if(childPosition > lastFocusPosition) {
                // Positions are clamped to the range 0 to itemCount - 1, so the scroll target never
                // goes past either end.
                position = childPosition + spanCount > itemCount - 1 ? itemCount - 1 : childPosition + spanCount;
            }else {
                // Moving backward targets one row above, clamped at 0.
                position = childPosition - spanCount < 0? 0: childPosition - spanCount;
            }
            scrollToPosition(position);
        }
        if(positionListener != null) {
            positionListener.onPositionChanged(childPosition, itemCount, rowCount == row);
        }
        // Stored after the listener call, so the next focus change compares against this position
        // and onLayoutChildren can restore it.
        lastFocusPosition = childPosition;
        return super.onRequestChildFocus(parent, state, child, focused);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        super.onLayoutChildren(recycler, state);
        // lastFocusPosition starts at 0, so before any focus change a layout focuses position 0 if
        // it is laid out.
        View view = findViewByPosition(lastFocusPosition);
        if(view != null) {
            view.requestFocus();
        }
    }

    public interface PositionListener {
        void onPositionChanged(int currentIndex, int total, boolean lastRow);
    }

}
