/*
 * Extends ScrollView so that its child and the child's layout params go through
 * LayoutResizer.resize before the child is added.
 */
package com.lordara.tvlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

public class TvScrollView extends ScrollView {

    public TvScrollView(Context context) {
        super(context);
    }

    public TvScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TvScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * resize is called before ScrollView's own check that it holds a single child.
     */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        LayoutResizer.resize(child, params);
        super.addView(child, index, params);
    }
}
