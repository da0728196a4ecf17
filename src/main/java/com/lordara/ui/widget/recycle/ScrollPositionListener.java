package com.lordara.ui.widget.recycle;

/**
 * 滚动位置监听，由 FocusRecyclerView 交给其布局管理器
 */
public interface ScrollPositionListener {
}
