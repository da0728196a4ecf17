/*
 * Extends RadioGroup so that each added child and its layout params go to LayoutResizer.resize
 * first.
 */
package com.lordara.tvlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

public class TvRadioGroup extends RadioGroup {

    public TvRadioGroup(Context context) {
        super(context);
    }

    public TvRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Runs before RadioGroup's own addView handling, which then receives the same params object.
     */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        LayoutResizer.resize(child, params);
        super.addView(child, index, params);
    }
}
