package com.lordara.tvlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Gallery;

/**
 * Children added to the gallery are scaled once, at the moment they are added.
 */
public class TvGallery extends Gallery {

    public TvGallery(Context context) {
        super(context);
    }

    public TvGallery(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    public TvGallery(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected boolean addViewInLayout(View child, int index, ViewGroup.LayoutParams params, boolean preventRequestLayout) {
        // Gallery adds its items here (addView throws in an AdapterView), and adds them again on
        // each layout, so only an item not laid out yet is scaled. Must run before
        // super.addViewInLayout so the child is laid out with the scaled params.
        if (!child.isLaidOut()) {
            LayoutResizer.resize(child, params);
        }
        return super.addViewInLayout(child, index, params, preventRequestLayout);
    }
}
