/*
 * Extends LinearLayout so that each child and its layout params go to LayoutResizer.resize before
 * the normal add.
 */
package com.lordara.tvlayout;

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

    public TvLinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * ViewGroup's other addView overloads, layout inflation included, end in this one, so every
     * added child comes through here.
     */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        LayoutResizer.resize(child, params);
        super.addView(child, index, params);
    }
}
