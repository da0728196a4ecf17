/*
 * Container built on this package's AbsoluteLayout that runs LayoutResizer.resize with the default
 * ratios on each child's params inside addView, before the superclass attaches it, so positions
 * given as left and top margins are scaled too.
 */
package com.zalnotix.tvlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class TvAbsoluteLayout extends AbsoluteLayout {

    public TvAbsoluteLayout(Context context) {
        super(context);
    }

    public TvAbsoluteLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TvAbsoluteLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        LayoutResizer.resize(child, params);
        super.addView(child, index, params);
    }
}
