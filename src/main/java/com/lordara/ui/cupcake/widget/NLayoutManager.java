/*
 * Holds the cell size, spacing, focused position and first attached position that a concrete
 * layout manager keeps up to date, and supplies the focus-on-top drawing order and off-screen
 * recycling those managers call. The host view reaches it through the abstract setHost,
 * getFocusedPosition and pendingScrollOffset methods and through requestFocusInDescendants, which
 * by default declines focus.
 */
package com.lordara.ui.cupcake.widget;

import android.graphics.Point;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

public abstract class NLayoutManager extends RecyclerView.LayoutManager {
    int itemWidth;
    int itemHeight;
    int horizontalSpacing;
    int verticalSpacing;

    int focusedPosition = 0;

    RecyclerView recyclerView;
    boolean requestFocusInDescendants(int direction, Rect previouslyFocusedRect) {
        return false;
    }

    /**
     * Adapter position of the child at index 0; recycleInvisibleViews and the subclass fill
     * methods keep it current.
     */
    int firstPosition;

    // Draws the focused child last so that it stays on top of its neighbours.
    final int remapChildDrawingIndex(RecyclerView parent, int childCount, final int originalIndex) {
        View focusedChild = findViewByPosition(getFocusedPosition());
        if (focusedChild != null) {
            final int focusedIndex = parent.indexOfChild(focusedChild);
            // With childCount 5 and the focused child at index 1, drawing positions 0 to 4 map to
            // children 0, 4, 3, 2, 1: later children are drawn in reverse and the focused one
            // last; with no attached focused child the order is unchanged.
            if(originalIndex >= focusedIndex) {
                if(originalIndex < childCount - 1) {
                    return focusedIndex + (childCount - 1) - originalIndex;
                } else {
                    return focusedIndex;
                }
            }
        }
        return originalIndex;
    }

    final int viewPosition(View view) {
        return view == null ? RecyclerView.NO_POSITION : ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewLayoutPosition();
    }

    /**
     * 处理不可视范围内的元素
     */
    final void recycleInvisibleViews(RecyclerView.Recycler recycler) {
        int childCount = getChildCount();
        int clientWidth = getWidth();
        int clientHeight = getHeight();
        int firstVisibleIndex = 0;
        int lastVisibleIndex = 0;
        boolean foundVisible = false;
        for (int i = 0; i < childCount; i++) {
            boolean isItemVisible;
            View view = getChildAt(i);
            // A child holding focus counts as visible even when fully off screen, so the focused
            // view is not recycled.
            if (view.hasFocus()) {
                isItemVisible = true;
            } else {
                isItemVisible = getDecoratedRight(view) >= 0 && getDecoratedLeft(view) <= clientWidth
                        && getDecoratedBottom(view) >= 0 && getDecoratedTop(view) <= clientHeight;
            }
            if (isItemVisible) {
                if (!foundVisible) {
                    firstVisibleIndex = i;
                    foundVisible = true;
                }
                lastVisibleIndex = i;
            }
        }
        // Children after the last visible one are removed from the end, then those before the
        // first visible one in descending order so the remaining indices stay valid; off-screen
        // children between the two are kept.
        for (int i = childCount - 1; i > lastVisibleIndex; i--) {
            removeAndRecycleViewAt(i, recycler);
        }
        for (int i = firstVisibleIndex - 1; i >= 0; i--) {
            removeAndRecycleViewAt(i, recycler);
        }
        if (getChildCount() == 0) {
            firstPosition = 0;
        } else {
            // Removing firstVisibleIndex leading children advances firstPosition by that count;
            // firstPosition 10 with three removed becomes 13.
            firstPosition = firstVisibleIndex + firstPosition;
        }
    }

    Point pendingScrollOffset = new Point();

    abstract void setHost(DrawingOrderHost host);
    abstract int getFocusedPosition();
    abstract Point pendingScrollOffset();

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onAttachedToWindow(RecyclerView view) {
        recyclerView = view;
    }
}
