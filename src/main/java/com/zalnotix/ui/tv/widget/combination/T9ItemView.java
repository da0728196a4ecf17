/*
 * A keypad key that draws a GradientDrawable background behind its text and reacts to focus. When
 * focused, the background is filled with the focus colour and the key grows to 1.1 times its size
 * over 250 ms. When unfocused, it gets a transparent fill with a 2-pixel outline and shrinks back.
 * onMeasure sizes both the view and the drawable, so the drawable's bounds are set before the
 * first draw.
 */
package com.zalnotix.ui.tv.widget.combination;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.AppCompatTextView;

import com.zalnotix.tvlayout.LayoutRadio;
import com.zalnotix.ui.res.R;

public class T9ItemView extends AppCompatTextView {

    public static int defaultWidth = 160;
    public static int defaultHeight = 160;
    /**
     * Each instance copies the static defaults when it is created, so changing defaultWidth or
     * defaultHeight affects only keys built afterwards.
     */
    private int itemWidth = defaultWidth, itemHeight = defaultHeight;

    /**
     * These are static, so all keys share the colours, and each constructor call loads them again.
     */
    private static int strokeColor;
    private static int focusColor;
    private GradientDrawable backgroundDrawable = new GradientDrawable();

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension((int) (itemWidth * LayoutRadio.RADIO_WIDTH), (int) (itemHeight * LayoutRadio.RADIO_HEIGHT));
        // Keeps the drawable's bounds equal to the scaled size, so onDraw can draw it without
        // sizing it.
        backgroundDrawable.setBounds(0, 0, (int) (itemWidth * LayoutRadio.RADIO_WIDTH), (int) (itemHeight * LayoutRadio.RADIO_HEIGHT));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        backgroundDrawable.draw(canvas);
        super.onDraw(canvas);
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        if (gainFocus) {
            backgroundDrawable.setColor(focusColor);
            backgroundDrawable.setStroke(0, 0);
            // The scale animation changes view properties, so the key looks bigger without its
            // measured size changing.
            animate().scaleX(1.1f).scaleY(1.1f).setDuration(250).start();
        } else {
            backgroundDrawable.setColor(Color.TRANSPARENT);
            backgroundDrawable.setStroke(2, strokeColor);
            animate().scaleX(1.0f).scaleY(1.0f).setDuration(250).start();
        }
    }

    protected T9ItemView() {
        super(null);
        // The idle outline and the focus fill take c_v01, as CButton4's border and focus fill do.
        strokeColor = getResources().getColor(R.color.c_v01);
        focusColor = getResources().getColor(R.color.c_v01);
    }
}
