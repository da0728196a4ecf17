/*
 * FrameLayout whose addView first scales the child's size, margins, padding and text size in place
 * with LayoutResizer's default ratios; adding again with the same params object scales them a
 * second time.
 */
package com.zalnotix.tvlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class TvFrameLayout extends FrameLayout {

    public TvFrameLayout(Context context) {
        super(context);
    }

    public TvFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TvFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        LayoutResizer.resize(child, params);
        super.addView(child, index, params);

    }
}
