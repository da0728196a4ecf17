/*
 * Scales a view's layout params and padding in place by a width ratio and a height ratio, rounding
 * each product up. The paths without ratios use LayoutRadio.RADIO_WIDTH and RADIO_HEIGHT; the Tv
 * containers call resize from addView, and TvViewHolder calls reSizeView on its item view. Because
 * the params object itself is changed, running this twice on the same params scales twice.
 */
package com.zalnotix.tvlayout;

import android.os.Build;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * 布局适配工具
 */
public class LayoutResizer {

    private static final String TAG = "LayoutResizer";

    /**
     * Value that represents an undefined margin.
     */
    private static final int UNDEFINED_MARGIN = Integer.MIN_VALUE;

    private LayoutResizer() {
    }

    /**
     * Auto adjust layout
     * @param view View extends {@link View}
     * @param lp LayoutParams extends {@link ViewGroup.LayoutParams}
     */
    public static void resize(View view, ViewGroup.LayoutParams lp) {
        calculate(view, lp, LayoutRadio.RADIO_WIDTH, LayoutRadio.RADIO_HEIGHT);
    }

    public static void resize(View view, ViewGroup.LayoutParams lp, float widthRadio, float heightRadio) {
        calculate(view, lp, widthRadio, heightRadio);
    }

    private static void calculate(
            View child, ViewGroup.LayoutParams lp, float widthRadio, float heightRadio) {

        if (child != null && lp != null) {
            // width height  根据屏幕比例调整
            lp.width = lp.width > 0 ? ceil(lp.width, widthRadio) : lp.width;
            lp.height = lp.height > 0 ? ceil(lp.height, heightRadio) : lp.height;
            // supper.resize MarginLayoutParams
            if (lp instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) lp;
                // 解析 左 上 右 下 margin
                int leftMargin = layoutParams.leftMargin;
                int topMargin = layoutParams.topMargin;
                int rightMargin = layoutParams.rightMargin;
                int bottomMargin = layoutParams.bottomMargin;
                // Read before left/right are scaled: a start or end margin not given reads as the
                // left or right margin it resolves to.
                int marginStart = Build.VERSION.SDK_INT >= 17 ? layoutParams.getMarginStart() : 0;
                int marginEnd = Build.VERSION.SDK_INT >= 17 ? layoutParams.getMarginEnd() : 0;
                // 根据左上右下屏幕比例调整
                leftMargin = leftMargin != UNDEFINED_MARGIN ? ceil(leftMargin, widthRadio) : leftMargin;
                topMargin = topMargin == UNDEFINED_MARGIN ? topMargin : ceil(topMargin, heightRadio);
                rightMargin = rightMargin == UNDEFINED_MARGIN ? rightMargin : ceil(rightMargin, widthRadio);
                bottomMargin = bottomMargin == UNDEFINED_MARGIN ? bottomMargin : ceil(bottomMargin, heightRadio);
                layoutParams.leftMargin = leftMargin;
                layoutParams.topMargin = topMargin;
                layoutParams.rightMargin = rightMargin;
                layoutParams.bottomMargin = bottomMargin;
                // supper.resize start end
                // Given start/end margins replace left/right when the layout direction is resolved,
                // so they are scaled themselves.
                if (Build.VERSION.SDK_INT >= 17 && layoutParams.isMarginRelative()) {
                    layoutParams.setMarginStart(ceil(marginStart, widthRadio));
                    layoutParams.setMarginEnd(ceil(marginEnd, widthRadio));
                }
            }
            // supper.resize AbsoluteLayout.LayoutParams
            if (lp instanceof android.widget.AbsoluteLayout.LayoutParams) {
                android.widget.AbsoluteLayout.LayoutParams absoluteLayoutParams = (android.widget.AbsoluteLayout.LayoutParams) lp;
                absoluteLayoutParams.x = ceil(absoluteLayoutParams.x, widthRadio);
                absoluteLayoutParams.y = ceil(absoluteLayoutParams.y, heightRadio);
            }
            // 内边距调整
            child.setPadding(ceil(child.getPaddingLeft(), widthRadio),
                    ceil(child.getPaddingTop(), heightRadio),
                    ceil(child.getPaddingRight(), widthRadio),
                    ceil(child.getPaddingBottom(), heightRadio));

            if (child instanceof TextView){
                TextView tv = ((TextView) child);
                // Text size is read in pixels, truncated to int, scaled by the mean of both ratios
                // and set back in pixels; e.g. 24.6 px with ratios 1.5 and 1.0 gives ceil(24 *
                // 1.25) = 30.
                tv.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                        ceil((int) tv.getTextSize(),(widthRadio + heightRadio) / 2));
                tv.setCompoundDrawablePadding(
                        ceil(tv.getCompoundDrawablePadding(),(widthRadio + heightRadio) / 2));
            }
        }
    }

    /**
     * Rounds up, so a positive value at a positive ratio never drops below 1, e.g. 33 at 1.5 gives
     * 50; -4.5 rounds toward zero to -4.
     */
    private static int ceil(int source, float radio){
        return (int) Math.ceil(source * radio);
    }

    /**
     * Scales the view's current params, then requests layout so the change takes effect; a null
     * view or view without params is left alone.
     */
    public static void reSizeView(View child){
        if (child != null){
            ViewGroup.LayoutParams lp = child.getLayoutParams();
            if (lp != null){
                calculate(child, lp, LayoutRadio.RADIO_WIDTH, LayoutRadio.RADIO_HEIGHT);
                child.requestLayout();
            }
        }
    }

}
