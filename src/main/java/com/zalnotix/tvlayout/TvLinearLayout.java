/*
 * LinearLayout that scales each child's size, margins, padding and text size with LayoutResizer's
 * default ratios inside addView, before the superclass attaches it.
 */
package com.zalnotix.tvlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public class TvLinearLayout extends LinearLayout {

    public TvLinearLayout(Context context) {
        super(context);
    }

    public TvLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        LayoutResizer.resize(child, params);
        super.addView(child, index, params);
    }
}
