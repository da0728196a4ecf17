package com.lordara.ui.widget.recycle;

/**
 * 聚焦布局状态监听：布局管理器完成一次布局后回调
 */
public interface FocusLayoutStateListener {

    /**
     * GridLayoutManager calls this after each layout but not when the adapter is empty.
     */
    void onLayoutComplete();
}
