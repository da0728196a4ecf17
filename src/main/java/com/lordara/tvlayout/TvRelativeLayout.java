/*
 * Extends RelativeLayout so that its children, whether inflated or added in code, go through
 * LayoutResizer.resize with their layout params before RelativeLayout adds them.
 */
package com.lordara.tvlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

public class TvRelativeLayout extends RelativeLayout {

    public TvRelativeLayout(Context context) {
        super(context);
    }

    public TvRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TvRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * resize runs before super, so the add sees the params after resize has handled them.
     */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        LayoutResizer.resize(child, params);
        super.addView(child, index, params);
    }
}
