package com.zalnotix.ui.tv.widget.layout;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.View;

import com.zalnotix.ui.tv.util.LogUtils;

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
    public void c(RecyclerView.Recycler recycler, RecyclerView.State state) {
        final int parentBottom = C() - G();
        final View topChild;
        final int childTop;
        if (y() > 0) {
            topChild = i(0);
            childTop = topChild.getTop();
        } else {
            topChild = null;
            childTop = E();
        }

        a(recycler);

        int childLeft = D();
        int childRight = B() - F();

        // Fills down from firstPosition until the parent bottom is passed or the adapter runs out,
        // so the last item may be only partly visible.
        for (int i = 0, bottom = childTop; firstPosition + i < state.f() && bottom < parentBottom; i++) {
            View child = recycler.c(firstPosition + i);

            b(child, i);
            a(child, 0, 0);

            int childBottom = bottom + g(child);

            a(child, childLeft, bottom, childRight, childBottom);
            bottom = childBottom;
        }

    }

    @Override
    public RecyclerView.LayoutParams a() {
        return new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public boolean g() {
        return true;
    }

    @Override
    public int b(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int delta = 0;

        if (y() == 0) {
            return delta;
        }

        int left = D();
        int right = B() - F();

        //this is a scroll up
        if (dy < 0) {

            //Loop until we have exhausted the dy for which we need to scroll
            while (delta > dy) {

                //Take top measurements from the top-most child
                final View topView = i(0);

                //Calculate how much of the top view is hidden above the visible screen
                int overhang = Math.min(delta - dy, Math.max(-i(topView), 0));
                //We need to subtract this overhang, because we're going to be scrolling down our content
                delta -= overhang;

                //Scroll our content down
                k(overhang);

                //Stop at the first item or once dy is exhausted
                if (firstPosition <= 0 || delta <= dy) {
                    break;
                }

                //Grab a view for the new top child
                View newTopView = recycler.c(--firstPosition);
                b(newTopView, 0);
                a(newTopView, 0, 0);

                //Layout the new child above the previous top child
                final int bottom = i(topView);
                a(newTopView, left, bottom - g(newTopView), right, bottom);
            }
        } else if (dy > 0) { //this is a scroll down

            final int parentBottom = C();

            while (delta < dy) {

                int bottom = k(i(y() - 1));

                // Negative so content moves up, limited to what the bottom child extends past the
                // parent bottom.
                int overhang = -Math.min(dy - delta, Math.max(bottom - parentBottom, 0));
                delta -= overhang;
                k(overhang);

                //Stop once dy is exhausted or the last item is laid out
                if (delta >= dy || state.f() <= firstPosition + y()) {
                    break;
                }

                //Append the next item below the bottom child
                View bottomView = recycler.c(firstPosition + y());
                bottom = k(i(y() - 1));
                b(bottomView);
                a(bottomView, 0, 0);
                a(bottomView, left, bottom, right, bottom + g(bottomView));
            }
        }

        //Recycle any views that are outside our field of view
        recycleOffscreenViews(recycler);

        return delta;
    }

    @Override
    public View a(View focused, int direction, RecyclerView.Recycler recycler, RecyclerView.State state) {
        LogUtils.d(this, "onFocusSearchFailed ... ");

        if (y() == 0) {
            return null;
        }

        int left = D();
        int right = B() - F();

        if ((direction == View.FOCUS_UP) || (direction == View.FOCUS_BACKWARD)) {

            // itemHeight is always positive, so the loop ends only at the first item or on a
            // focusable view.
            while (firstPosition > 0 && 0 < itemHeight) {

                View view = recycler.c(--firstPosition);

                int viewBottom = i(i(0));
                b(view, 0);
                a(view, 0, 0);

                a(view, left,
                        viewBottom - g(view),
                        right, viewBottom);

                if (view.isFocusable()) {
                    return view;
                }
            }

        }

        if ((direction == View.FOCUS_DOWN) || (direction == View.FOCUS_FORWARD)) {

            for (int position = firstPosition + y(); position < state.f() && 0 < itemHeight; position++) {

                View view = recycler.c(position);

                int fillViewTop = k(i(y() - 1));
                b(view);
                a(view, 0, 0);

                a(view, left, fillViewTop, right,
                        fillViewTop + g(view));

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
        final int childCount = y();
        final int parentLeft = B();
        final int parentRight = C();

        int firstVisible = 0;
        int lastVisible = 0;
        boolean visibleFound = false;

        for (int i = 0; i < childCount; i++) {
            View v = i(i);
            if (v.hasFocus() || (j(v) >= 0 && h(v) <= parentLeft && k(v) >= 0 && i(v) <= parentRight)) {
                if (!visibleFound) {
                    visibleFound = true;
                    firstVisible = i;
                }
                lastVisible = i;
            }
        }

        for (int i = childCount - 1; i > lastVisible; i--) {
            a(i, recycler);
        }

        for (int i = firstVisible - 1; i >= 0; i--) {
            a(i, recycler);
        }

        if (y() == 0) {
            firstPosition = 0;
        } else {
            firstPosition += firstVisible;
        }
    }
}
