/*
 * HorizontalScrollView that scales its content child's size, margins, padding and text size with
 * LayoutResizer's default ratios inside addView, before the superclass attaches it, changing the
 * passed params object in place.
 */
package com.zalnotix.tvlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;

public class TvHorizontalScrollView extends HorizontalScrollView {

    public TvHorizontalScrollView(Context context) {
        super(context);
    }

    public TvHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TvHorizontalScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        LayoutResizer.resize(child, params);
        super.addView(child, index, params);
    }
}
