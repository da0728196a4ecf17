/*
 * A fixed-size text cell that draws a GradientDrawable background beneath its text and switches
 * between a focused and a normal pair of text and background colours whenever focus changes.
 * onFocusChanged picks the style, the two apply methods update the text colour and the drawable,
 * and onDraw paints the drawable across the whole view before the text. The position is only
 * stored so callers can read it back.
 */
package com.zalnotix.ui.tv.widget.combination;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.AppCompatTextView;

import com.zalnotix.tvlayout.LayoutRadio;

public class EpiGroupView extends AppCompatTextView {

    /**
     * Index kept for whoever creates the cell; nothing in this class reads it.
     */
    private int position;

    public void setPosition(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }

    private int normalTextColor;
    private int focusedTextColor;

    private int normalBackgroundColor;
    private int focusedBackgroundColor;

    private GradientDrawable backgroundDrawable = new GradientDrawable();

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Ignores the parent's measure specs: the size is always 338 by 100 design units, scaled
        // by the LayoutRadio factors.
        setMeasuredDimension((int) (338 * LayoutRadio.RADIO_WIDTH), (int) (100 * LayoutRadio.RADIO_HEIGHT));
    }

    public void applyFocusedStyle() {
        setTextColor(focusedTextColor);

        backgroundDrawable.setColor(focusedBackgroundColor);
        // A zero stroke width leaves the drawable without an outline in either style.
        backgroundDrawable.setStroke(0, 0);
    }

    public void applyNormalStyle() {
        setTextColor(normalTextColor);

        backgroundDrawable.setColor(normalBackgroundColor);
        backgroundDrawable.setStroke(0, 0);
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        if (focused) {
            applyFocusedStyle();
        } else {
            applyNormalStyle();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The drawable is sized to the view and drawn before super.onDraw, so the text appears on
        // top of it.
        backgroundDrawable.setBounds(0, 0, getWidth(), getHeight());
        backgroundDrawable.draw(canvas);

        super.onDraw(canvas);
    }

    protected EpiGroupView() {
        super(null);
    }
}
