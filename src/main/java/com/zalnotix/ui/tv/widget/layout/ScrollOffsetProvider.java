package com.zalnotix.ui.tv.widget.layout;

import android.graphics.Point;

/**
 * Source of a scroll offset that has not been applied yet.
 */
public interface ScrollOffsetProvider {

    Point getPendingScrollOffset();
}
