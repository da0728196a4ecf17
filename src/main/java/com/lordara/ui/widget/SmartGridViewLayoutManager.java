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
     * direction of travel. The first row scrolls to 0 and the last row scrolls to itemCount.
     */
    @Override
    public boolean a(RecyclerView parent, RecyclerView.r state, View child, View focused) {
        int childPosition = d(child);
        int itemCount = J();
        int spanCount = c();
        int firstVisible = o();
        int lastVisible = q();
        if (childPosition < firstVisible || childPosition > lastVisible) {
            e(childPosition);
        }
        int result = (int) Math.ceil((double) itemCount / spanCount);
        // Gives the 1-based row of a 0-based position. With span 4: position 0 is row 1, 3 is row
        // 1, 4 is row 2, and 5 is row 2.
        int row = (int) Math.ceil((double) childPosition / spanCount) + (childPosition % spanCount == 0 ? 1 : 0);
        int position;
        if(lastFocusPosition != childPosition) {
            if (row == 1) {
                position = 0;
            } else if(result == row){
                position = itemCount;
            } else if(childPosition > lastFocusPosition) {
                // Positions are clamped to the range 0 to itemCount, so the scroll target never
                // goes past either end.
                position = childPosition + spanCount > itemCount ? itemCount : childPosition + spanCount;
            }else {
                position = childPosition - spanCount < 0? 0: childPosition - spanCount;
            }
            e(position);
        }
        if(positionListener != null) {
            positionListener.onPositionChanged(childPosition, itemCount, result == row);
        }
        lastFocusPosition = childPosition;
        return super.a(parent, state, child, focused);
    }

    /**
     * After each layout, focus goes back to the last focused item if it is still attached.
     */
    @Override
    public void c(RecyclerView.n recycler, RecyclerView.r state) {
        super.c(recycler, state);
        View view = c(lastFocusPosition);
        if(view != null) {
            view.requestFocus();
        }
    }

    public interface PositionListener {
        void onPositionChanged(int currentIndex, int total, boolean lastRow);
    }

}
