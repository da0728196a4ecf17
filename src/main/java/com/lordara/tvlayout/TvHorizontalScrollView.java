/*
 * HorizontalScrollView that passes its added child through LayoutResizer.resize, so the child's
 * size, margins, padding and text follow LayoutRadio's ratios.
 */
package com.lordara.tvlayout;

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
        // Must run before super.addView so the child is first laid out with the scaled params.
        // Reusing the same params object for another call would scale them again.
        LayoutResizer.resize(child, params);
        super.addView(child, index, params);
    }
}
