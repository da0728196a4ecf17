package com.zalnotix.tvlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A FrameLayout whose LayoutParams take a left/top offset, which positions children by margins the
 * way absolute coordinates would.
 */
public class AbsoluteLayout extends FrameLayout {


    public AbsoluteLayout(Context context) {
        super(context);
    }

    public AbsoluteLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AbsoluteLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Width and height pass through unchanged; the position is carried in leftMargin and
     * topMargin.
     */
    public static class LayoutParams extends FrameLayout.LayoutParams {

        /**
         * Creates a new set of layout parameters with the specified width
         * and height.
         *
         * @param width  the width, either {@link #FILL_PARENT},
         *               {@link #WRAP_CONTENT} or a fixed size in pixels
         * @param height the height, either {@link #FILL_PARENT},
         *               {@link #WRAP_CONTENT} or a fixed size in pixels
         */
        public LayoutParams(
                int width, int height,int leftMargin,int topMargin) {
            super(width, height);
            this.leftMargin = leftMargin;
            this.topMargin = topMargin;
        }
    }

}
