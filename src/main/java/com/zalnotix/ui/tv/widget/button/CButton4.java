/*
 * A self-initialising outline button built from a Context. initStyle() loads the text size and
 * colours from resources and applies the unfocused look before any focus event; onFocusChanged
 * then swaps the text colour, fill and stroke. Its width is the label width plus 144 layout units
 * and its height is 96 units, both scaled by LayoutRadio. Zoom on focus is on by default and
 * rounding is off; MessageDialog creates these for its buttons.
 */
package com.zalnotix.ui.tv.widget.button;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.AppCompatTextView;
import android.util.TypedValue;
import android.view.Gravity;

import com.zalnotix.tvlayout.LayoutRadio;
import com.zalnotix.ui.res.R;

/**
 * <pre>
 *      未获得焦点时，文字与边框同色，背景透明；
 *      获得焦点时，填充背景色并去掉边框。
 * </pre>
 */
public class CButton4 extends AppCompatTextView {

    private GradientDrawable background;

    private boolean zoomEnable = true;
    private boolean roundCornerEnable = false;

    private int textSize;

    /**
     * Given in layout units; initStyle scales it once by LayoutRadio.RADIO_AVERAGE.
     */
    private int cornerRadius = 48;

    private int normalTextColor;
    private int focusedTextColor;
    private int focusedBackgroundColor;
    private int highlightColor;

    public CButton4(Context context) {
        super(context);
        initStyle();
    }

    private void initStyle() {

        //焦点事件
        setFocusable(true);

        // |center
        this.setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL);

        // Raw pixel size, applied with COMPLEX_UNIT_PX below so it is not scaled again by density
        // or font scale.
        textSize = getResources().getDimensionPixelSize(R.dimen.t_04);
        focusedTextColor = getResources().getColor(R.color.c_t01);

        this.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

        background = new GradientDrawable();

        focusedBackgroundColor = getResources().getColor(R.color.c_v01);
        highlightColor = getResources().getColor(R.color.c_v01c);

        // un-focused color: text, border, background
        normalTextColor = getResources().getColor(R.color.c_v01);
        // Sets up the unfocused state here, since onFocusChanged runs only once focus actually
        // changes.
        setTextColor(normalTextColor);
        background.setColor(Color.TRANSPARENT);
        background.setStroke(2, normalTextColor);

        // The compound assignment truncates back to int: with RADIO_AVERAGE 0.75, 48 becomes 36.
        cornerRadius *= LayoutRadio.RADIO_AVERAGE;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        int w = (int)(getPaint().measureText(getText().toString()) + 144 * LayoutRadio.RADIO_WIDTH);
        int h = (int)(LayoutRadio.RADIO_HEIGHT * 96);
        setMeasuredDimension(w, h);

        background.setBounds(0, 0, w, h);
    }

    /**
     * An int overload, separate from View.setBackground(Drawable), that changes only the fill
     * colour; the next focus change overwrites it with the focused or transparent fill.
     */
    public void setBackground(int color) {
        background.setColor(color);
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        if (focused) {
            setTextColor(focusedTextColor);
            background.setColor(focusedBackgroundColor);
            // A stroke width of 0 removes the unfocused border while the button is filled.
            background.setStroke(0, 0);
            if (zoomEnable) {
                this.animate().scaleX(1.1f).scaleY(1.1f).setDuration(250).start();
            }
        } else {
            setTextColor(normalTextColor);
            background.setColor(Color.TRANSPARENT);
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
        background.draw(canvas);
        super.onDraw(canvas);
    }

    public void setZoomEnable(boolean zoomEnable) {
        this.zoomEnable = zoomEnable;
    }

    public void setRoundCornerEnable(boolean roundCornerEnable) {
        this.roundCornerEnable = roundCornerEnable;
    }
}
