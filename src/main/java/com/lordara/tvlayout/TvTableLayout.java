/*
 * Extends TableLayout so that each added child and its layout params go to LayoutResizer.resize
 * before TableLayout adds the child.
 */
package com.lordara.tvlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableLayout;

public class TvTableLayout extends TableLayout {

    public TvTableLayout(Context context) {
        super(context);
    }

    public TvTableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        LayoutResizer.resize(child, params);
        super.addView(child, index, params);
    }
}
