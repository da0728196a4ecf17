/*
 * Scales a view's size, margins, absolute position, padding, text size and compound drawable
 * padding by LayoutRadio's width and height ratios. resize multiplies by the ratios and restore by
 * their reciprocals. reResizerView applies resize to the view's current params and requests a new
 * layout. Every value is rounded up, so resize followed by restore may not return the exact
 * original. Each call scales again, so resizing the same params twice compounds the effect.
 */
package com.lordara.tvlayout;

import android.os.Build;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.TextView;

import com.zalnotix.tvlayout.LayoutRadio;

public class LayoutResizer {
    private static final String TAG = "LayoutResizer";
    private static final int UNDEFINED_MARGIN = Integer.MIN_VALUE;

    private LayoutResizer() {}

    public static void resize(View view, ViewGroup.LayoutParams params) {
        calculate(view, params, LayoutRadio.RADIO_WIDTH, LayoutRadio.RADIO_HEIGHT);
    }

    public static void restore(View view, ViewGroup.LayoutParams params) {
        calculate(view, params, 1.0F / LayoutRadio.RADIO_WIDTH, 1.0F / LayoutRadio.RADIO_HEIGHT);
    }

    private static void calculate(View view, ViewGroup.LayoutParams params, float tempRadioW, float tempRadioH) {
        if (view == null || params == null) return;

        // Only positive sizes are scaled, so MATCH_PARENT (-1), WRAP_CONTENT (-2) and 0 stay as
        // they are. Example: width 100 at ratio 1.5 becomes 150.
        params.width = params.width > 0 ? ceil(params.width, tempRadioW) : params.width;
        params.height = params.height > 0 ? ceil(params.height, tempRadioH) : params.height;

        if (params instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams margin = (ViewGroup.MarginLayoutParams) params;

            int left = margin.leftMargin;
            int top = margin.topMargin;
            int right = margin.rightMargin;
            int bottom = margin.bottomMargin;
            // Read before left/right are scaled: a start or end margin not given reads as the left
            // or right margin it resolves to.
            int start = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 ? margin.getMarginStart() : 0;
            int end = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 ? margin.getMarginEnd() : 0;

            // UNDEFINED_MARGIN marks an unset margin and must stay unscaled.
            margin.leftMargin = left != UNDEFINED_MARGIN ? ceil(left, tempRadioW) : left;
            margin.topMargin = top != UNDEFINED_MARGIN ? ceil(top, tempRadioH) : top;
            margin.rightMargin = right != UNDEFINED_MARGIN ? ceil(right, tempRadioW) : right;
            margin.bottomMargin = bottom != UNDEFINED_MARGIN ? ceil(bottom, tempRadioH) : bottom;

            //支持Layout_direction属性
            // Given start/end margins replace left/right when the layout direction is resolved, so
            // they are scaled themselves.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && margin.isMarginRelative()) {
                // Start and end margins are horizontal, so they take the width ratio.
                margin.setMarginStart(ceil(start, tempRadioW));
                margin.setMarginEnd(ceil(end, tempRadioW));
            }
        }
        // 处理absolute
        if (params instanceof AbsoluteLayout.LayoutParams) {
            AbsoluteLayout.LayoutParams temp = (AbsoluteLayout.LayoutParams) params;
            // Absolute positions are scaled like sizes, x by width and y by height.
            temp.x = ceil(temp.x, tempRadioW);
            temp.y = ceil(temp.y, tempRadioH);
        }
        // 处理padding
        view.setPadding(ceil(view.getPaddingLeft(), tempRadioW), ceil(view.getPaddingTop(), tempRadioH),
                        ceil(view.getPaddingRight(), tempRadioW),ceil(view.getPaddingBottom(), tempRadioH));
        if(view instanceof TextView){
            TextView tvView =(TextView)view;
            // Text takes the mean of the two ratios, and the size is cut to an int before scaling.
            // Example: ratios 1.5 and 1.0 give 1.25, so 20.6 px becomes 20 and then 25.
            tvView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ceil((int)tvView.getTextSize(), (tempRadioW + tempRadioH)/2));
            tvView.setCompoundDrawablePadding(ceil(tvView.getCompoundDrawablePadding(), (tempRadioW + tempRadioH)/2));
        }
    }

    /**
     * Rounds toward positive infinity. Example: 101 × 0.5 = 50.5 gives 51, but -3 × 0.5 = -1.5
     * gives -1, so negative values move toward zero.
     */
    private static int ceil(int dimension, float multiple) {
        return (int) Math.ceil(dimension * multiple);
    }


    /**
     * Does nothing for a null view or a view without params. Otherwise it scales with the forward
     * ratios and calls requestLayout so the new values take effect.
     */
    public static void reResizerView(View view) {
        if (view == null || view.getLayoutParams() == null) {
            return;
        }
        calculate(view, view.getLayoutParams(), LayoutRadio.RADIO_WIDTH, LayoutRadio.RADIO_HEIGHT);
        view.requestLayout();
    }
}
