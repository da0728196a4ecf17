/*
 * An outline-style text button. Unfocused, its text uses normalTextColor and a 2-pixel stroke of
 * the same colour surrounds a transparent fill; focused, the text turns focusedTextColor, the fill
 * becomes focusedColor and the stroke is removed. It measures 420×108 layout units scaled by
 * LayoutRadio and can zoom and round its corners.
 */
package com.zalnotix.ui.tv.widget.button;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.AppCompatTextView;

import com.zalnotix.tvlayout.LayoutRadio;

/**
 * 按钮样式 2
 */
public class CButton2 extends AppCompatTextView {

    private GradientDrawable background = new GradientDrawable();

    private boolean zoomEnable;
    private boolean roundCornerEnable;

    private int cornerRadius;

    private int normalTextColor;
    private int focusedTextColor;
    private int focusedColor;

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = (int)(LayoutRadio.RADIO_WIDTH * 420);
        int h = (int)(LayoutRadio.RADIO_HEIGHT * 108);

        // The size is fixed whatever the measure specs are, and the drawable bounds follow it.
        setMeasuredDimension(w, h);

        background.setBounds(0, 0, w, h);
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);

        if (focused) {
            setTextColor(focusedTextColor);
            background.setColor(focusedColor);
            // A zero stroke width removes the outline, so the filled shape has no border.
            background.setStroke(0, 0);
            if (zoomEnable) {
                this.animate().scaleX(1.1f).scaleY(1.1f).setDuration(250).start();
            }
        } else {
            setTextColor(normalTextColor);
            background.setColor(Color.TRANSPARENT);
            // Restores the outline in the text colour; until focus is first lost, the drawable has
            // no stroke at all.
            background.setStroke(2, normalTextColor);
            if (zoomEnable) {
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
        // Drawn before super.onDraw so the text is painted over the shape.
        background.draw(canvas);
        super.onDraw(canvas);
    }

    public void setZoomEnable(boolean zoomEnable) {
        this.zoomEnable = zoomEnable;
    }

    public void setRoundCornerEnable(boolean roundCornerEnable) {
        this.roundCornerEnable = roundCornerEnable;
    }

    protected CButton2() {
        super(null);
    }
}
