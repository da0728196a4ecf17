/*
 * Extends TableRow so that each added cell and its layout params go to LayoutResizer.resize before
 * TableRow adds the cell.
 */
package com.lordara.tvlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableRow;

public class TvTableRow extends TableRow {

    public TvTableRow(Context context) {
        super(context);
    }

    public TvTableRow(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        LayoutResizer.resize(child, params);
        super.addView(child, index, params);
    }
}
