/*
 * Grid view on BaseGridView that forwards row, orientation, scroll-strategy and listener settings
 * to mLayoutManager, then requests a layout where sizes change. It also draws a drawable thumb
 * over its content. draw paints the thumb along the right edge for vertical bars or along the
 * bottom edge for horizontal bars, placed from the layout manager's scroll bar offset. It does
 * this only while scrollable and scrollBarVisible are both true. A scroll bar drawable must be set
 * before any draw with a bar enabled, because draw uses it directly.
 */
package com.lordara.ui.widget;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import com.lordara.ui.widget.v17.BaseGridView;
import com.lordara.ui.widget.v17.GridLayoutManager;

/**
 * 此类已废弃。
 */
@Deprecated
public class HVGridView extends BaseGridView {

    ScrollStateListener scrollStateListener;


    private Drawable scrollBar;
    private int scrollBarWidth;
    private int scrollBarHeight;

    private boolean verticalScrollBarEnable;
    private boolean horizontalScrollBarEnable;

    private boolean scrollable;
    private boolean scrollBarVisible;


    public void setVerticalScrollBarEnable(boolean enable) {
        verticalScrollBarEnable = enable;
    }

    public void setHorizontalScrollBarEnable(boolean enable) {
        horizontalScrollBarEnable = enable;
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);

        if (verticalScrollBarEnable && scrollable && scrollBarVisible) {
            // Vertical thumb: scrollBarWidth wide against the right edge, scrollBarHeight long
            // starting at the offset the layout manager reports.
            scrollBar.setBounds(getWidth() - scrollBarWidth, mLayoutManager.getScrollBarTop(), getWidth(), mLayoutManager.getScrollBarTop() + scrollBarHeight);
            scrollBar.draw(canvas);

        }
        if (horizontalScrollBarEnable && scrollable && scrollBarVisible) {
            // The horizontal thumb reuses the same drawable across the bottom edge, so the
            // intrinsic width becomes its thickness and the intrinsic height its length along x.
            scrollBar.setBounds(mLayoutManager.getScrollBarLeft(), getHeight() - scrollBarWidth, mLayoutManager.getScrollBarLeft() + scrollBarHeight, getHeight());
            scrollBar.draw(canvas);
        }
    }


    /**
     * The drawable's intrinsic height sets the length of the thumb and is also passed to
     * setScrollBarLength.
     */
    public void setScrollBar(Drawable drawable) {
        scrollBar = drawable;
        scrollBarWidth = drawable.getIntrinsicWidth();
        scrollBarHeight = drawable.getIntrinsicHeight();
        mLayoutManager.setScrollBarLength(drawable.getIntrinsicHeight());
        invalidate();
    }


    /**
     * Only 0 and 1 are accepted; any other value throws before the layout manager is called.
     */
    public void setOrientation(int i) {
        if (i == VERTICAL || i == HORIZONTAL) {
            mLayoutManager.setOrientation(i);
        } else {
            throw new IllegalArgumentException("Invalid orientation");
        }
    }

    public void setScrollStrategy(int i) {
        // Only strategies 0 and 1 reach setFocusScrollStrategy; any other value throws
        // IllegalArgumentException first.
        if (i == 0 || i == 1) {
            this.setFocusScrollStrategy(i);
        } else {
            throw new IllegalArgumentException("Invalid scrollStrategy");
        }
    }

    public void setNumRows(int i) {
        // requestLayout makes the new row count, or the new row height below, take effect on the
        // next layout pass.
        mLayoutManager.setNumRows(i);
        requestLayout();
    }

    public void setRowHeight(int i) {
        mLayoutManager.setRowHeight(i);
        requestLayout();
    }

    public void setOnPositionListener(GridLayoutManager.OnPositionListener itemSelectListener) {
        mLayoutManager.setOnPositionListener(itemSelectListener);
    }

    public void setHVScrollStateChangeListener(ScrollStateListener scrollStateListener) {
        this.scrollStateListener = scrollStateListener;
    }

    public void setOnLayoutFinishedListener(GridLayoutManager.OnLayoutFinishedListener layoutFinishedListener) {
        mLayoutManager.setOnLayoutFinishedListener(layoutFinishedListener);

    }


    public interface ScrollStateListener {
    }

    public int getGridScrollOffsetX() {
        return mLayoutManager.getScrollOffsetX();
    }

    public int getGridScrollOffsetY() {
        return mLayoutManager.getScrollOffsetY();
    }
}
