/*
 * A linear layout that, unless setNormal(true) has been called, paints a solid fill from
 * R.color.c_v02c and a translucent 12-pixel stroke over its whole area, beneath its children;
 * MessageDialog sets this flag.
 */
package com.zalnotix.ui.tv.app;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;

import com.zalnotix.tvlayout.TvLinearLayout;
import com.zalnotix.ui.res.R;

public class BorderLinearLayout extends TvLinearLayout {

    private GradientDrawable border;
    private boolean normal;

    public BorderLinearLayout(Context context) {
        super(context);
        setupBorder();
    }

    public BorderLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupBorder();
    }

    public void setNormal(boolean normal) {
        this.normal = normal;
        invalidate();
    }

    private void setupBorder() {
        // Clears the will-not-draw flag so that onDraw is called for this view group.
        setWillNotDraw(false);
        border = new GradientDrawable();
        border.setStroke(12, Color.parseColor("#1CFFFFFF"));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!normal) {
            canvas.drawColor(getResources().getColor(R.color.c_v02c));
            // Bounds are reset on every draw so the border follows the current size.
            border.setBounds(0, 0, getWidth(), getHeight());
            border.draw(canvas);
        }
    }
}
