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
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        // The child's layout params are rescaled by LayoutResizer before ListView attaches the
        // child, so it is attached with the adjusted params.
        LayoutResizer.resize(child, params);
        super.addView(child, index, params);
    }
}
