package com.zalnotix.ui.tv.widget.layout;

/**
 * Host side that the layout manager can ask about drawing order and tell to redraw.
 */
public interface ChildDrawingListener {

    boolean isDrawingOrderEnabled();

    void invalidateDisplay();

}
