/*
 * A text button drawn over a GradientDrawable that switches between normalColor and focusedColor
 * on focus changes. It can optionally zoom to 1.1× over 250 ms and round its corners at draw time.
 * Its size is fixed at 960×108 layout units scaled by LayoutRadio.
 */
package com.zalnotix.ui.tv.widget.button;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.AppCompatTextView;

import com.zalnotix.tvlayout.LayoutRadio;

/**
 * 按钮样式 0
 */
public class CButton0 extends AppCompatTextView {

    private GradientDrawable background = new GradientDrawable();
    private boolean zoomEnable;
    private boolean roundCornerEnable;

    private int cornerRadius;

    private int normalColor;
    private int focusedColor;

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The parent's measure specs are ignored; for example, a RADIO_WIDTH of 0.5 gives a width
        // of 480 pixels.
        int w = (int)(LayoutRadio.RADIO_WIDTH * 960);
        int h = (int)(LayoutRadio.RADIO_HEIGHT * 108);

        setMeasuredDimension(w, h);

        // Background bounds are set only here, so they track the measured size.
        background.setBounds(0, 0, w, h);
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        if (focused) {
            background.setColor(focusedColor);
            if (zoomEnable) {
                this.animate().scaleX(1.1f).scaleY(1.1f).setDuration(250).start();
            }
        } else {
            background.setColor(normalColor);
            if (zoomEnable) {
                // Scale is animated back to 1.0 only while zoom is enabled; disabling zoom while
                // focused leaves the view at 1.1.
                this.animate().scaleX(1.0f).scaleY(1.0f).setDuration(250).start();
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (roundCornerEnable) {
            background.setCornerRadius(cornerRadius);
        } else {
            background.setCornerRadius(0.f);
        }
        background.draw(canvas);
        super.onDraw(canvas);
    }

    public void setZoomEnable(boolean zoomEnable) {
        this.zoomEnable = zoomEnable;
    }

    public void setRoundCornerEnable(boolean roundCornerEnable) {
        this.roundCornerEnable = roundCornerEnable;
    }

    protected CButton0() {
        super(null);
    }
}
