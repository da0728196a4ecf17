/*
 * Scrolls a frame of placed children vertically with a Scroller as D-pad focus moves between them.
 * After each layout, measureContent records the content height and the top of every item index
 * from the children's ItemLayoutParams. Key events that no child consumes go through
 * handleKeyEvent and moveFocus: these pick the next view with FocusFinder, get a scroll delta from
 * computeScrollDelta, and animate it through computeScroll. computeScrollDelta and scrollToIndex
 * both move focusIndex, but only computeScrollDelta tells the OnItemChangeListeners.
 */
package com.welrania.haohuimai.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.SparseIntArray;
import android.view.FocusFinder;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Scroller;

import com.zalnotix.tvlayout.TvFrameLayout;
import com.welrania.haohuimai.utils.AppLogger;
import com.welrania.haohuimai.utils.LayoutUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 自定义布局
 */
public class ScrapLayout extends TvFrameLayout {
    private Scroller scroller;
    private List<OnItemChangeListener> listeners;
    public int focusIndex = 0;
    private int contentHeight = 0;
    /**
     * 距离控件上下边缘的距离
     */
    private int scrollLimit = LayoutUtils.INSTANCE.getRealHeight(300);
    private boolean canScroll = false;

    public ScrapLayout(Context context) {
        super(context);
        init();
    }

    public ScrapLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        scroller = new Scroller(getContext());
        // Field initializers run before this body, so this replaces the default of 1000 given to
        // screenHeight.
        screenHeight = LayoutUtils.INSTANCE.mScreenHeight;
    }

    public void setScrollLimit(int scrollLimit) {
        this.scrollLimit = scrollLimit;
    }

    public int getMaxScrollDistance() {
        // Returns zero while the content fits. Otherwise it returns how far scrollY can travel:
        // content 2400 in a 1000-high view gives 1400.
        return canScroll && getChildCount() > 0 ? contentHeight - getHeight() : 0;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        measureContent();
    }

    /**
     * Every direct child must carry ItemLayoutParams, because the cast is unchecked. When several
     * children share an index, the last one sets that index's top. The content height is the
     * lowest child bottom plus the bottom padding and that child's bottom margin.
     */
    private void measureContent() {
        contentHeight = 0;
        indexTops.clear();
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            ItemLayoutParams params = (ItemLayoutParams) child.getLayoutParams();
            if (indexTops.get(params.index) != params.indexTop) {
                indexTops.put(params.index, params.indexTop);
            }
            int bottom = child.getBottom() + getPaddingBottom();
            contentHeight = Math.max(contentHeight, bottom + params.bottomMargin);
        }
        canScroll = contentHeight > getHeight();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Children and the default focus handling see the key first; only an unconsumed event
        // reaches handleKeyEvent.
        return super.dispatchKeyEvent(event) || handleKeyEvent(event);
    }

    private final Rect tempRect = new Rect();

    public boolean handleKeyEvent(KeyEvent event) {
        boolean handled = false;
        tempRect.setEmpty();
        // Only key-down D-pad presses are acted on, and only while the content overflows;
        // otherwise the event stays unhandled.
        if (canScroll && event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_DPAD_UP:
                    handled = moveFocus(View.FOCUS_UP);
                    break;
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    handled = moveFocus(View.FOCUS_DOWN);
                    break;
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    handled = moveFocus(View.FOCUS_LEFT);
                    break;
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    handled = moveFocus(View.FOCUS_RIGHT);
                    break;
            }
        }
        return handled;
    }

    private boolean isViewWithinScreen(View newFocusedView, int offset) {
        newFocusedView.getDrawingRect(tempRect);
        offsetDescendantRectToMyCoords(newFocusedView, tempRect);
        // The visible window is widened by offset above and below. moveFocus passes the whole
        // scroll range, so any view within that reach of the current window counts.
        return tempRect.bottom + offset >= getScrollY()
                && tempRect.top - offset <= getScrollY() + getHeight();
    }

    public boolean moveFocus(int direction) {
        View oldFocus = null;
        View currentFocus = findFocus();
        if (currentFocus != this) {
            oldFocus = currentFocus;
        }
        View nextFocus = FocusFinder.getInstance().findNextFocus(this, oldFocus, direction);
        if (nextFocus != null) {
            // A found target always consumes the key, even when it is out of reach and focus stays
            // where it is. The delta is computed and the scroll started before requestFocus, from
            // the scroll position at that moment.
            if (isViewWithinScreen(nextFocus, getMaxScrollDistance())) {
                nextFocus.getDrawingRect(tempRect);
                offsetDescendantRectToMyCoords(nextFocus, tempRect);
                int from = computeScrollDelta(tempRect, nextFocus);
                smoothScrollBy(0, from);
                nextFocus.requestFocus(direction);
            } else {
                AppLogger.info("ScrapLayout", "is not Within Delta Of Screen");
            }
            return true;
        }
        return false;
    }

    private int screenHeight = 1000;

    public final void smoothScrollBy(int dx, int dy) {
        int duration = 500;
        // A move of more than half the screen height runs 900 ms instead of 500.
        if (Math.abs(dy) > screenHeight / 2) {
            duration *= 1.8f;
        }
        startScroll(dx, dy, duration);
    }

    public final void startScroll(int dx, int dy, int duration) {
        if (getChildCount() == 0) {
            return;
        }
        // The scroller only holds the animation and computeScroll applies each frame.
        // postInvalidateOnAnimation is what starts that frame loop.
        scroller.startScroll(getScrollX(), getScrollY(), dx, dy, duration);
        postInvalidateOnAnimation();
    }

    private ItemLayoutParams findItemParams(View v) {
        if (v == null) {
            return null;
        }
        // Climbs to the ancestor that is a direct child of this layout, whose params carry the
        // item index. Any other params give null.
        View cv = v;
        while (cv.getParent() != null && cv.getParent() instanceof View
                && cv.getParent() != this) {
            cv = (View) cv.getParent();
        }
        return cv.getLayoutParams() instanceof ItemLayoutParams ?
                (ItemLayoutParams) cv.getLayoutParams() : null;
    }

    protected int computeScrollDelta(Rect rect, View child) {
        if (getChildCount() == 0) {
            return 0;
        }
        int from = 0;
        ItemLayoutParams params = findItemParams(child);
        if (params != null) {
            // A call with a child from another index updates focusIndex and notifies listeners,
            // including calls made from getViewRect.
            if (params.index != focusIndex) {
                notifyItemChanged(params);
                focusIndex = params.index;
            }

            int height = getHeight();
            int screenTop = getScrollY();
            int screenBottom = screenTop + height;
            // First case: the group's top through the rect bottom plus scrollLimit fits in one
            // screen. The view then scrolls so the group top meets the screen top, never above
            // scroll 0. With height 1000, scrollLimit 300, indexTop 800 and rect.bottom 1300,
            // offset is 800, so the delta is 800 minus scrollY.
            int offset = rect.bottom + scrollLimit - params.indexTop;
            if (offset <= height) {
                int topDelta = 0;
                topDelta -= screenTop - params.indexTop;
                from += Math.max(topDelta, -getScrollY());
            } else if (rect.bottom + scrollLimit > screenBottom && rect.top > screenTop) {
                // need to move down to get it in view: move down just enough so
                // that the entire rectangle is in view (or at least the first
                // screen size chunk).
                int bottomDelta = 0;
                // The downward step adds scrollLimit as a margin below the rect. It is capped at
                // contentHeight minus the screen bottom, so it never scrolls past the end.
                if (rect.height() > height) {
                    // just enough to get screen size chunk on
                    bottomDelta += rect.top - screenTop;
                } else {
                    // get entire rect at bottom of screen
                    bottomDelta += rect.bottom - screenBottom;
                }
                from += Math.min(bottomDelta + scrollLimit,
                        contentHeight - screenBottom);
            } else if (rect.top - scrollLimit < screenTop && rect.bottom < screenBottom) {
                // need to move up to get it in view: move up just enough so that
                // entire rectangle is in view (or at least the first screen
                // size chunk of it).
                int topDelta = 0;
                // The upward step subtracts scrollLimit as a margin and is floored at minus
                // scrollY, so it never scrolls above the top.
                if (rect.height() > height) {
                    // screen size chunk
                    topDelta -= screenBottom - rect.bottom;
                } else {
                    // entire rect at top
                    topDelta -= screenTop - rect.top;
                }
                from += Math.max(topDelta - scrollLimit, -getScrollY());
            }
        }
        return from;
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            invalidate();
        }
    }

    private void offsetToParent(View view, Rect rect) {
        View cv = view;
        while (cv.getParent() != null && cv.getParent() instanceof View
                && cv.getParent() != this) {
            View parent = (View) cv.getParent();
            // Each ancestor between the view and this layout must have MarginLayoutParams. Their
            // left and top margins are added to move the rect into this layout's frame.
            MarginLayoutParams margin = (MarginLayoutParams) parent.getLayoutParams();
            rect.offset(margin.leftMargin, margin.topMargin);
            cv = parent;
        }
    }

    public Rect getViewRect(View childView, float offset) {
        if (childView == null) {
            return null;
        }
        MarginLayoutParams margin = (MarginLayoutParams) childView.getLayoutParams();
        int width = margin.width;
        int height = margin.height;

        // offset grows the rect by that fraction of its size, split over both sides: width 200
        // with offset 0.1 adds 10 on the left and 10 on the right. The horizontal edges include
        // this layout's own left; the vertical edges do not.
        int offsetW = (int) (width * offset / 2f);
        int offsetH = (int) (height * offset / 2f);

        int left = offset == 0f ? margin.leftMargin + getLeft()
                : margin.leftMargin - offsetW + getLeft();
        int top = offset == 0f ? margin.topMargin
                : margin.topMargin - offsetH;
        int right = offset == 0f ?
                margin.leftMargin + getLeft() + width
                : margin.leftMargin + width + offsetW + getLeft();
        int bottom = offset == 0f ? margin.topMargin + height
                : margin.topMargin + height + offsetH;

        Rect rect = new Rect(left, top, right, bottom);
        offsetToParent(childView, rect);
        // When idle, this starts the scroll that a focus change on childView needs and shifts the
        // rect by that delta and the current scrollY. During a scroll, it shifts the rect by the
        // scroll's final Y instead. Either way the rect tracks where the view will end up on
        // screen.
        if (canScroll) {
            if (scroller.isFinished()) {
                tempRect.setEmpty();
                childView.getDrawingRect(tempRect);
                offsetDescendantRectToMyCoords(childView, tempRect);
                int scrollDelta = computeScrollDelta(tempRect, childView);
                if (scrollDelta != 0) {
                    startScroll(0, scrollDelta, 500);
                }
                int delta = getScrollY();
                rect.top = rect.top - scrollDelta - delta;
                rect.bottom = rect.bottom - scrollDelta - delta;
            } else {
                rect.top -= scroller.getFinalY();
                rect.bottom -= scroller.getFinalY();
            }
        }
        return rect;
    }

    private void notifyItemChanged(ItemLayoutParams params) {
        if (listeners != null) {
            for (OnItemChangeListener listener : listeners) {
                listener.onItemChanged(params);
            }
        }
    }

    /**
     * Maps an item index to its group top from measureContent; a missing index reads as 0.
     */
    private SparseIntArray indexTops = new SparseIntArray();

    /**
     * Scrolling down goes to the index top, capped at the remaining content; scrolling up is
     * floored at scroll 0. focusIndex changes without notifying listeners, and scrolling to the
     * current index does nothing.
     */
    public void scrollToIndex(int index) {
        if (focusIndex == index) {
            return;
        }
        int height = getHeight();
        int scrollY = getScrollY();
        int from = 0;
        if (focusIndex < index) {
            from += indexTops.get(index) - scrollY;
            from = Math.min(from, contentHeight - (height + scrollY));
        } else if (focusIndex > index) {
            from -= scrollY - indexTops.get(index);
            from = Math.max(from, -getScrollY());
        }
        smoothScrollBy(0, from);
        focusIndex = index;
    }

    public void addOnItemChangeListener(OnItemChangeListener item) {
        if (listeners == null) {
            listeners = new ArrayList<>();
        }
        // The list is created on the first add, and duplicate listeners are ignored.
        if (!listeners.contains(item)) {
            listeners.add(item);
        }
    }

    public interface OnItemChangeListener {
        void onItemChanged(ItemLayoutParams params);
    }

    public static class ItemLayoutParams extends FrameLayout.LayoutParams {
        public int index;
        int indexTop;
        public int focusId;
        public String title;

        public ItemLayoutParams(int index, int indexTop, int focusId, int width, int height, String title) {
            super(width, height);
            this.index = index;
            this.indexTop = indexTop;
            this.focusId = focusId;
            this.title = title;
        }

        @Override
        public String toString() {
            return "LayoutParams{" +
                    "mIndex=" + index +
                    ", mIndexTop=" + indexTop +
                    ", mFocusId=" + focusId +
                    ", mTitle='" + title + '\'' +
                    '}';
        }
    }

}
