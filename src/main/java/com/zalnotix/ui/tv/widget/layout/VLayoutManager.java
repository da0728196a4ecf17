package com.zalnotix.ui.tv.widget.layout;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.View;

import com.zalnotix.ui.tv.blur.TvLog;

/**
 * 电视端 垂直布局管理器
 */

public class VLayoutManager extends RecyclerView.LayoutManager {

    /**
     * Fixed 80dp item height, rounded to whole pixels; at density 1.5 this gives 120. It is only
     * used as a positive guard in focus search, never for measuring.
     */
    private final int itemHeight;

    /**
     * Adapter position of child 0; must be kept in step whenever children are added or removed at
     * the top.
     */
    private int firstPosition;

    int[] location = new int[2];

    public VLayoutManager(Context context) {
        final DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        itemHeight = (int) (80 * displayMetrics.density + 0.5f);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        final int parentBottom = getHeight() - getPaddingBottom();
        final View topChild;
        final int childTop;
        if (getChildCount() > 0) {
            topChild = getChildAt(0);
            childTop = topChild.getTop();
        } else {
            topChild = null;
            childTop = getPaddingTop();
        }

        detachAndScrapAttachedViews(recycler);

        int childLeft = getPaddingLeft();
        int childRight = getWidth() - getPaddingRight();

        // Fills down from firstPosition until the parent bottom is passed or the adapter runs out,
        // so the last item may be only partly visible.
        for (int i = 0, bottom = childTop; firstPosition + i < state.getItemCount() && bottom < parentBottom; i++) {
            View child = recycler.getViewForPosition(firstPosition + i);

            addView(child, i);
            measureChildWithMargins(child, 0, 0);

            int childBottom = bottom + getDecoratedMeasuredHeight(child);

            layoutDecorated(child, childLeft, bottom, childRight, childBottom);
            bottom = childBottom;
        }

    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public boolean canScrollVertically() {
        return true;
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int delta = 0;

        if (getChildCount() == 0) {
            return delta;
        }

        int left = getPaddingLeft();
        int right = getWidth() - getPaddingRight();

        //this is a scroll up
        if (dy < 0) {

            //Loop until we have exhausted the dy for which we need to scroll
            while (delta > dy) {

                //Take top measurements from the top-most child
                final View topView = getChildAt(0);

                //Calculate how much of the top view is hidden above the visible screen
                int overhang = Math.min(delta - dy, Math.max(-getDecoratedTop(topView), 0));
                //We need to subtract this overhang, because we're going to be scrolling down our content
                delta -= overhang;

                //Scroll our content down
                offsetChildrenVertical(overhang);

                //Stop at the first item or once dy is exhausted
                if (firstPosition <= 0 || delta <= dy) {
                    break;
                }

                //Grab a view for the new top child
                View newTopView = recycler.getViewForPosition(--firstPosition);
                addView(newTopView, 0);
                measureChildWithMargins(newTopView, 0, 0);

                //Layout the new child above the previous top child
                final int bottom = getDecoratedTop(topView);
                layoutDecorated(newTopView, left, bottom - getDecoratedMeasuredHeight(newTopView), right, bottom);
            }
        } else if (dy > 0) { //this is a scroll down

            final int parentBottom = getHeight();

            while (delta < dy) {

                int bottom = getDecoratedBottom(getChildAt(getChildCount() - 1));

                // Negative so content moves up, limited to what the bottom child extends past the
                // parent bottom.
                int overhang = -Math.min(dy - delta, Math.max(bottom - parentBottom, 0));
                delta -= overhang;
                offsetChildrenVertical(overhang);

                //Stop once dy is exhausted or the last item is laid out
                if (delta >= dy || state.getItemCount() <= firstPosition + getChildCount()) {
                    break;
                }

                //Append the next item below the bottom child
                View bottomView = recycler.getViewForPosition(firstPosition + getChildCount());
                bottom = getDecoratedBottom(getChildAt(getChildCount() - 1));
                addView(bottomView);
                measureChildWithMargins(bottomView, 0, 0);
                layoutDecorated(bottomView, left, bottom, right, bottom + getDecoratedMeasuredHeight(bottomView));
            }
        }

        //Recycle any views that are outside our field of view
        recycleOffscreenViews(recycler);

        return delta;
    }

    @Override
    public View onFocusSearchFailed(View focused, int direction, RecyclerView.Recycler recycler, RecyclerView.State state) {
        TvLog.log(this, "onFocusSearchFailed ... ");

        if (getChildCount() == 0) {
            return null;
        }

        int left = getPaddingLeft();
        int right = getWidth() - getPaddingRight();

        if ((direction == View.FOCUS_UP) || (direction == View.FOCUS_BACKWARD)) {

            // itemHeight is always positive, so the loop ends only at the first item or on a
            // focusable view.
            while (firstPosition > 0 && 0 < itemHeight) {

                View view = recycler.getViewForPosition(--firstPosition);

                int viewBottom = getDecoratedTop(getChildAt(0));
                addView(view, 0);
                measureChildWithMargins(view, 0, 0);

                layoutDecorated(view, left,
                        viewBottom - getDecoratedMeasuredHeight(view),
                        right, viewBottom);

                if (view.isFocusable()) {
                    return view;
                }
            }

        }

        if ((direction == View.FOCUS_DOWN) || (direction == View.FOCUS_FORWARD)) {

            for (int position = firstPosition + getChildCount(); position < state.getItemCount() && 0 < itemHeight; position++) {

                View view = recycler.getViewForPosition(position);

                int fillViewTop = getDecoratedBottom(getChildAt(getChildCount() - 1));
                addView(view);
                measureChildWithMargins(view, 0, 0);

                layoutDecorated(view, left, fillViewTop, right,
                        fillViewTop + getDecoratedMeasuredHeight(view));

                if (view.isFocusable()) {
                    return view;
                }

            }
        }

        return null;
    }

    /**
     * Same rule as the base class: keep the first-to-last run of visible or focus-holding children
     * and recycle the rest.
     */
    public void recycleOffscreenViews(RecyclerView.Recycler recycler) {
        final int childCount = getChildCount();
        final int parentWidth = getWidth();
        final int parentHeight = getHeight();

        int firstVisible = 0;
        int lastVisible = 0;
        boolean visibleFound = false;

        for (int i = 0; i < childCount; i++) {
            View v = getChildAt(i);
            if (v.hasFocus() || (getDecoratedRight(v) >= 0 && getDecoratedLeft(v) <= parentWidth && getDecoratedBottom(v) >= 0 && getDecoratedTop(v) <= parentHeight)) {
                if (!visibleFound) {
                    visibleFound = true;
                    firstVisible = i;
                }
                lastVisible = i;
            }
        }

        for (int i = childCount - 1; i > lastVisible; i--) {
            removeAndRecycleViewAt(i, recycler);
        }

        for (int i = firstVisible - 1; i >= 0; i--) {
            removeAndRecycleViewAt(i, recycler);
        }

        if (getChildCount() == 0) {
            firstPosition = 0;
        } else {
            firstPosition += firstVisible;
        }
    }
}
