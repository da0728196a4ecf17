package com.zalnotix.ui.tv.widget.layout;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Base for TV layout managers that can draw the focused child last, keep a pending scroll offset
 * and take over focus entry into the host list.
 */
public abstract class NLayoutManager extends RecyclerView.LayoutManager implements ScrollOffsetProvider {

    int focusedPosition = 0;

    int itemHeight;
    int itemWidth;
    int verticalSpacing;
    int horizontalSpacing;

    int firstVisiblePosition;
    boolean drawFocusedLast = false;
    Point pendingScrollOffset = new Point();

    RecyclerView recyclerView;

    abstract int getFocusedPosition();

    abstract void attachHost(ChildDrawingListener host);

    boolean handleFocusInDescendants(int direction, Rect last) {
        return false;
    }

    // When enabled, the focused child is drawn last so it stays on top of its neighbours
    final int getChildDrawingIndex(RecyclerView v, int childCount, int drawingIndex) {
        View focusedChild = findViewByPosition(getFocusedPosition());
        if (focusedChild != null && drawFocusedLast) {
            int position = v.indexOfChild(focusedChild);
            // Children at or after the focused one are remapped: the last drawing slot goes to the
            // focused child and the rest shift down one. With 5 children and focus at 1, slots
            // 1,2,3,4 draw children 4,3,2,1 in that order.
            if (drawingIndex >= position) {
                if (drawingIndex < childCount - 1) {
                    drawingIndex = position + childCount - 1 - drawingIndex;
                } else {
                    drawingIndex = position;
                }
            }
        }
        return drawingIndex;
    }

    final int getViewPosition(View child) {
        return child == null ? -1 : ((RecyclerView.LayoutParams) child.getLayoutParams()).getViewLayoutPosition();
    }

    /**
     * Keeps only the run from the first to the last child that is on screen or holds focus, so a
     * focused child is never recycled even when it is scrolled out.
     */
    final void recycleOffscreenViews(RecyclerView.Recycler recycler) {
        final int childCount = getChildCount();
        final int parentWidth = getWidth();
        final int parentHeight = getHeight();

        int firstVisibleViewPos = 0;
        int lastVisibleViewPos = 0;
        boolean hasVisibleView = false;
        for (int i = 0; i < childCount; i++) {
            View v = getChildAt(i);
            if (v.hasFocus() || (getDecoratedRight(v) >= 0 && getDecoratedLeft(v) <= parentWidth && getDecoratedBottom(v) >= 0 && getDecoratedTop(v) <= parentHeight)) {
                if (!hasVisibleView) {
                    hasVisibleView = true;
                    firstVisibleViewPos = i;
                }
                lastVisibleViewPos = i;
            }
        }

        // Removes from the end first so the indexes still to be removed stay valid.
        for (int i = childCount - 1; i > lastVisibleViewPos; i--) {
            removeAndRecycleViewAt(i, recycler);
        }

        for (int i = firstVisibleViewPos - 1; i >= 0; i--) {
            removeAndRecycleViewAt(i, recycler);
        }

        // firstVisiblePosition is an adapter position; adding the number of children dropped from
        // the front keeps it matched to child 0.
        if (getChildCount() == 0) {
            firstVisiblePosition = 0;
        } else {
            firstVisiblePosition += firstVisibleViewPos;
        }
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT, RecyclerView.LayoutParams.WRAP_CONTENT);
    }

    public void drawOverlay(Canvas canvas) {

    }

    @Override
    public void onAttachedToWindow(RecyclerView view) {
        recyclerView = view;
    }

}
