package com.lordara.tvlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

public class TvListView extends ListView {

    public TvListView(Context context) {
        super(context);
    }

    public TvListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TvListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected boolean addViewInLayout(View child, int index, ViewGroup.LayoutParams params, boolean preventRequestLayout) {
        // ListView adds each new row here (addView throws in an AdapterView); the child's layout
        // params are rescaled by LayoutResizer before ListView attaches the child, so it is
        // attached with the adjusted params. Recycled rows are attached again without this.
        LayoutResizer.resize(child, params);
        return super.addViewInLayout(child, index, params, preventRequestLayout);
    }
}
