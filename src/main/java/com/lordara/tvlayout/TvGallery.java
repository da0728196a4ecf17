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
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        // Must run before super.addView so the child is laid out with the scaled params.
        LayoutResizer.resize(child, params);
        super.addView(child, index, params);
    }
}
