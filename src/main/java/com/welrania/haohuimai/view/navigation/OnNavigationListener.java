package com.welrania.haohuimai.view.navigation;

/**
 * Callbacks from the navigation view; positions are container indexes.
 */
public interface OnNavigationListener {
    /**
     * 点击事件
     *
     * @param position 位置
     */
    void onItemClick(int position);

    /**
     * 状态改变事件
     * @param position 位置
     * @param isSelected 是否被选中
     * @param isFocused 是否被焦点
     */
    void onItemStateChanged(int position, boolean isSelected, boolean isFocused);
}
