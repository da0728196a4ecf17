/*
 * GridLayout that passes each added child through LayoutResizer.resize, so its size, margins,
 * padding and text follow LayoutRadio's ratios.
 */
package com.lordara.tvlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;

public class TvGridLayout extends GridLayout {


    public TvGridLayout(Context context) {
        super(context);
    }

    public TvGridLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TvGridLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        // Scaling comes before super.addView so the child is first laid out with the scaled
        // params, which are changed in place.
        LayoutResizer.resize(child, params);
        super.addView(child, index, params);
    }
}
