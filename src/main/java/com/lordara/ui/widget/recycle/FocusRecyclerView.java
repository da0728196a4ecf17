/*
 * A RecyclerView for D-pad driven screens that hands layout, focus placement, child drawing order,
 * focus-frame drawing and key navigation to a pluggable FocusLayoutManager. The constructor
 * installs the manager, gives it a reference back to this view and sets its starting position.
 * Spacing and padding setters update both this view's decoration or padding and the manager, so
 * the two stay in step. Navigation key presses arriving within 70 ms of the last accepted press
 * are swallowed unless skipKeyDelay is set. The focus frame is painted either over the items or
 * under them, depending on drawBefore.
 */
package com.lordara.ui.widget.recycle;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;

@SuppressLint("ViewConstructor")
public class FocusRecyclerView extends RecyclerView {
    private FocusLayoutManager layoutManager;
    private OffsetItemDecoration offsetDecoration;
    /**
     * When false (the default), the frame is painted in draw() after children and decorations, so
     * it sits on top. When true, it is painted in onDraw(), which runs before children are drawn,
     * so items cover it.
     */
    private boolean drawBefore;    // 是否在 item 绘制前绘制焦点框
    /**
     * Wall-clock time in ms of the last ACTION_DOWN that got through the throttle.
     */
    private long lastKeyEventTime;
    /**
     * When true, dispatchKeyEvent skips both the throttle and the manager's onKeyNavigation call.
     */
    boolean skipKeyDelay;

    public FocusRecyclerView(Context context, FocusLayoutManager layoutManager, int initPosition) {
        super(context);
        init(context, layoutManager, initPosition);
    }

    /**
     * Order matters: the manager must be installed before attach() hands it this view, and both
     * happen before it receives the initial position.
     */
    private void init(Context context, FocusLayoutManager layoutManager, int initPosition) {
        this.layoutManager = layoutManager;
        setLayoutManager(this.layoutManager);
        this.layoutManager.attach(this);
        this.layoutManager.setInitPosition(initPosition);

        // The view takes focus itself only if no descendant accepts it. Descendant focus requests
        // go to onRequestFocusInDescendants and from there to the manager.
        setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);
        // Without this, the getChildDrawingOrder override is never consulted.
        setChildrenDrawingOrderEnabled(true);

        // The decoration pads every item equally on all four sides. With setItemMargin(10), each
        // item gets 10 px per side, so adjacent items end up 20 px apart.
        offsetDecoration = new OffsetItemDecoration();
        addItemDecoration(offsetDecoration);

        //目前没有动画
        getItemAnimator().setAddDuration(0);
        // Zero durations make item changes take effect at once, with no animation.
        getItemAnimator().setChangeDuration(0);
        getItemAnimator().setMoveDuration(0);
        getItemAnimator().setRemoveDuration(0);
    }

    @Override
    protected boolean onRequestFocusInDescendants(int direction, Rect previouslyFocusedRect) {
        // The manager alone decides which child gets focus and whether focus was taken.
        return layoutManager.handleRequestFocus(this, direction, previouslyFocusedRect);
    }

    /**
     * 设置子项之间的间距(每个子项的四个方向上应用相同的间距)
     *
     * @param space 间距
     */
    public void setItemMargin(int space) {
        // The decoration offsets and the manager's spacing get the same values so its measurements
        // match the real offsets.
        offsetDecoration.setMargins(space, space);
        layoutManager.setItemSpacing(space, space);
    }

    public void setItemSpacing(int horizontal, int vertical) {
        offsetDecoration.setMargins(horizontal, vertical);
        layoutManager.setItemSpacing(horizontal, vertical);
    }

    /**
     * 添加滚动位置监听
     *
     * @param listener 位置监听器
     */
    public void setScrollPositionListener(ScrollPositionListener listener) {
        layoutManager.setScrollPositionListener(listener);
    }

    /**
     * 监听聚焦布局状态
     *
     * @param listener listener
     */
    public void setFocusLayoutStateListener(FocusLayoutStateListener listener) {
        layoutManager.setFocusLayoutStateListener(listener);
    }


    /**
     * 设置布局内边距
     *
     * @param left   left
     * @param top    top
     * @param right  right
     * @param bottom bottom
     */
    public void setLayoutPadding(int left, int top, int right, int bottom) {
        this.setPadding(left, top, right, bottom);
        // The manager is given the padding separately because it positions children itself.
        layoutManager.setPaddingOffsets(left, top, right, bottom);
    }

    /**
     * 设置重心
     *
     * @param gravity 重心常量
     */
    public void setGravity(int gravity) {
        layoutManager.setGravity(gravity);
    }

    public int getPendingScrollX() {
        return layoutManager.getPendingScrollX();
    }

    public int getPendingScrollY() {
        return layoutManager.getPendingScrollY();
    }

    public void setDrawBefore(boolean drawBefore) {
        this.drawBefore = drawBefore;
    }

    @Override
    public void draw(Canvas c) {
        super.draw(c);
        if (!drawBefore) layoutManager.drawFocus(c);
    }

    @Override
    public void onDraw(Canvas c) {
        super.onDraw(c);
        if (drawBefore) layoutManager.drawFocus(c);
    }

    public void setSkipKeyDelay(boolean skipKeyDelay) {
        this.skipKeyDelay = skipKeyDelay;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (skipKeyDelay) {
            return super.dispatchKeyEvent(event);
        }
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            long currentTime = System.currentTimeMillis();
            // Example: a DPAD press 50 ms after the last accepted press returns true here, so
            // neither the manager nor super sees it. One 80 ms later passes and resets the
            // timestamp. Non-navigation key presses are never dropped, but they still reset the
            // timestamp.
            if (currentTime - lastKeyEventTime < 70 && isNavigationKey(event)) {
                return true;
            }
            lastKeyEventTime = currentTime;
        }
        // This runs for every event that reaches it, including ACTION_UP events, which bypass the
        // throttle entirely.
        layoutManager.onKeyNavigation(event);
        return super.dispatchKeyEvent(event);
    }

    private boolean isNavigationKey(KeyEvent event) {
        int keyCode = event.getKeyCode();
        return keyCode == KeyEvent.KEYCODE_DPAD_LEFT ||
                keyCode == KeyEvent.KEYCODE_DPAD_RIGHT ||
                keyCode == KeyEvent.KEYCODE_DPAD_UP ||
                keyCode == KeyEvent.KEYCODE_DPAD_DOWN;
    }

    @Override
    protected int getChildDrawingOrder(int childCount, int i) {
        // The manager maps each draw step i (0..childCount-1) to the index of the child drawn at
        // that step.
        return layoutManager.getChildDrawingOrder(this, childCount, i);
    }

    public boolean isDrawingOrderEnabled() {
        return isChildrenDrawingOrderEnabled();
    }

    @Override
    public boolean requestFocus(int direction, Rect previouslyFocusedRect) {
        return super.requestFocus(direction, previouslyFocusedRect);
    }

    @Override
    public void requestChildFocus(View child, View focused) {
        super.requestChildFocus(child, focused);
    }

    @Override
    public View focusSearch(View focused, int direction) {
        return super.focusSearch(focused, direction);
    }

    /**
     * Implementations hold the navigation state; this view only forwards calls to them and keeps
     * no focus state of its own.
     */
    public static abstract class FocusLayoutManager extends RecyclerView.LayoutManager {
        /**
         * 默认选中位置
         * @param initPosition initPosition
         */
        public abstract void setInitPosition(int initPosition);

        /**
         * 设置每个item的边距
         * @param marginX
         * @param marginY
         */
        public abstract void setItemSpacing(int marginX ,int marginY);

        /**
         * 设置父布局的内边距
         * @param left left
         * @param top top
         * @param right right
         * @param bottom bottom
         */
        public abstract void setPaddingOffsets(int left, int top, int right , int bottom);

        /**
         * 绘制焦点框
         * @param c Canvas
         */
         public abstract void drawFocus(Canvas c);

        /**
         * 方向键
         * @param event KeyEvent
         */
        public abstract void onKeyNavigation(KeyEvent event);

        /**
         * attach
         * @param recycler FocusRecyclerView
         */
        public abstract void attach(FocusRecyclerView recycler);

        /**
         * 获取子view的绘制顺序
         * @param parent RecyclerView
         * @param childCount 总数
         * @param childIndex 已经绘制的数量
         * @return int
         */
        public abstract int getChildDrawingOrder(RecyclerView parent, int childCount, int childIndex);

        /**
         * 焦点布局状态
         * @param listener listener
         */
        public abstract void setFocusLayoutStateListener(FocusLayoutStateListener listener);


        /**
         * 滚动位置监听
         * @param listener listener
         */
        public abstract void setScrollPositionListener(ScrollPositionListener listener);

        public abstract int getPendingScrollX();

        public abstract int getPendingScrollY();

        public abstract void setGravity(int gravity);

        public abstract boolean handleRequestFocus(RecyclerView parent, int direction, Rect previouslyFocusedRect);
    }

    /**
     * A non-static inner class, so it can only be created by an instance of the view. Margins are
     * 0 until a setter is called.
     */
    private class OffsetItemDecoration extends ItemDecoration {
        int marginX;
        int marginY;

        public void setMargins(int marginX, int marginY) {
            this.marginX = marginX;
            this.marginY = marginY;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, State state) {
            // Every item gets the same offsets whatever its position, so edge items are also inset
            // from the view's borders.
            outRect.set(marginX, marginY, marginX, marginY);
        }
    }
}
