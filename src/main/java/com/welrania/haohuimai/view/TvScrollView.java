/*
 * A ScrollView for TV layouts that hides its scrollbar and slows flings to a third of their
 * velocity. When a child must be brought on screen, it scrolls scrollLimit pixels further than
 * needed, clamped to the content's ends. The same computation reports the predicted scroll
 * position to an optional OnScrollChangeListener, so the listener hears about a scroll before it
 * is applied.
 */
package com.welrania.haohuimai.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

import com.welrania.haohuimai.utils.AppLogger;
import com.welrania.haohuimai.utils.LayoutUtils;

public class TvScrollView extends ScrollView {
    /**
     * Extra margin for focus scrolling, taken from LayoutUtils.getRealWidth(80); setScrollLimit
     * changes it per instance.
     */
    protected static final int DEFAULT_SCROLL_LIMIT = LayoutUtils.INSTANCE.getRealWidth(80);

    private final Rect rect = new Rect();

    private int scrollLimit = DEFAULT_SCROLL_LIMIT;
    private OnScrollChangeListener scrollListener;

    public TvScrollView(Context context) {
        super(context);
        initScrollView();
    }

    public TvScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initScrollView();
    }

    public TvScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initScrollView();
    }

    private void initScrollView() {
        setVerticalScrollBarEnabled(false);
    }

    /**
     * 添加滚动监听事件
     */
    public void setOnScrollListener(OnScrollChangeListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    public void setScrollLimit(int limit) {
        this.scrollLimit = limit;
    }

    public int getMaxScrollDistance() {
        View child = getChildAt(0);
        // Negative when the content is shorter than the view; canScroll tests for that case.
        return child != null ? child.getBottom() - getHeight() : 0;
    }

    protected boolean canScroll() {
        View child = getChildAt(0);
        return child != null && getHeight() < child.getBottom();
    }

    @Override
    public void fling(int velocityY) {
        super.fling(velocityY / 3);
    }

    /**
     * 当滚动块的位置发生变化时，调整滚动的位置以及距离
     */
    @Override
    protected int computeScrollDeltaToGetChildRectOnScreen(Rect rect) {
        int dy = super.computeScrollDeltaToGetChildRectOnScreen(rect);
        if (dy > 0) {
            final int screenBottom = getHeight() + getScrollY();
            final int fadingEdge = getVerticalFadingEdgeLength();
            final int availableHeight = (rect.bottom < getChildAt(0).getHeight()) ? (screenBottom - fadingEdge) : screenBottom;
            // Example: super returns 30, scrollLimit is 80, child bottom is 2000, screenBottom is
            // 1800 and there is no fading edge, so min(110, 200) gives 110. With screenBottom at
            // 1950 the cap of 50 wins, so the view does not scroll past the content end.
            dy = Math.min(dy + scrollLimit, getChildAt(0).getBottom() - availableHeight);
        } else if (dy < 0) {
            // Upward, the result stops at the top: dy -30 with scrollY 60 gives max(-110, -60) =
            // -60.
            dy = Math.max(dy - scrollLimit, -getScrollY());
        }
        AppLogger.info("TVScrollView", "computeScrollDeltaToGetChildRectOnScreen distance: " + dy);
        notifyScroll(dy);
        return dy;
    }

    private void notifyScroll(final int distance) {
        if (distance == 0 || scrollListener == null) return;
        // Reports where scrollY will be once the delta is applied, not its current value.
        scrollListener.onScrollChanged(getScrollY() + distance);
    }

    public interface OnScrollChangeListener {
        void onScrollChanged(int scrollY);
    }

}
