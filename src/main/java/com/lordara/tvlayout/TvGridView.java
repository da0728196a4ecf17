package com.lordara.tvlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

/**
 * Children added through this method are scaled once before they are attached.
 */
public class TvGridView extends GridView {

    public TvGridView(Context context) {
        super(context);
    }

    public TvGridView(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    public TvGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected boolean addViewInLayout(View child, int index, ViewGroup.LayoutParams params, boolean preventRequestLayout) {
        // GridView adds each new cell here (addView throws in an AdapterView). Must run before
        // super.addViewInLayout so the child is laid out with the scaled params.
        LayoutResizer.resize(child, params);
        return super.addViewInLayout(child, index, params, preventRequestLayout);
    }
}
