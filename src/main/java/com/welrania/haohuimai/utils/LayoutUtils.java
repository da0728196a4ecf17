/*
 * Scales pixel sizes designed for a 1920x1080 screen to the real display. init reads the real
 * display size and stores width and height factors on the single enum instance, and every later
 * conversion multiplies by them. init must therefore run before any conversion; otherwise the
 * factors stay 1.0 and values pass through unchanged. getRealParams applies the conversions to a
 * view's layout params, and isChildView checks view ancestry.
 */
package com.welrania.haohuimai.utils;

import android.content.Context;
import android.graphics.Point;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

/**
 * <p>
 * 适配不同分辨率工具类 </br>
 * <p/>
 * 以1920x1080为设计尺寸，按实际屏幕尺寸换算像素值，达到适配不同分辨率的效果。
 */
public enum LayoutUtils {
    INSTANCE;

    private static final String TAG = "LayoutUtils";

    public int mScreenWidth = 1920;

    public int mScreenHeight = 1080;

    /**
     * 宽度适配因子
     */
    public float mAdjustWidth = 1.0f;

    /**
     * 高度适配因子
     */
    public float mAdjustHeight = 1.0f;

    /**
     * 初始化参数
     */
    public void init(Context context) {

        Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        Point size = new Point();
        display.getRealSize(size);

        mScreenWidth = size.x;
        mScreenHeight = size.y;
        // Example: a 1280x720 display gives 1280/1920 and 720/1080, both about 0.667.
        mAdjustWidth = (float) mScreenWidth / 1920;
        mAdjustHeight = (float) mScreenHeight / 1080;
        AppLogger.info(TAG, "mAdjustWidth: " + mAdjustWidth + " mAdjustHeight: " + mAdjustHeight);
    }

    public int getRealWidth(int x) {
        int width = (int) (mAdjustWidth * x);
        // Positive inputs never shrink to 0: x=1 at factor 0.667 truncates to 0 and is returned as
        // 1. Negative inputs are truncated toward zero, so -2 becomes -1, and are returned without
        // the clamp.
        if (x > 0) {
            if (width < 0) {
                return width;
            } else if (width < 1) {
                return 1;
            }
        }
        return width;
    }

    public int getRealHeight(int x) {
        int height = (int) (mAdjustHeight * x);
        if (x > 0) {
            if (height < 0) {
                return height;
            } else if (height < 1) {
                return 1;
            }
        }
        return height;
    }

    /**
     * Both this and getRealSize scale by the height factor, not the width factor, so a square
     * stays square whatever the screen's aspect ratio.
     */
    public float getFloatRealSize(float size) {
        return (mAdjustHeight * size);
    }

    public int getRealSize(int size) {
        return (int) (mAdjustHeight * size);
    }

    /**
     * Mutates and returns the same params object, so applying it twice scales twice. MATCH_PARENT
     * and WRAP_CONTENT sizes are kept, and margins are always scaled.
     */
    public ViewGroup.MarginLayoutParams getRealParams(ViewGroup.MarginLayoutParams params) {
        if (params.width != ViewGroup.LayoutParams.MATCH_PARENT && params.width != ViewGroup.LayoutParams.WRAP_CONTENT) {
            params.width = getRealWidth(params.width);
        }
        if (params.height != ViewGroup.LayoutParams.MATCH_PARENT && params.height != ViewGroup.LayoutParams.WRAP_CONTENT) {
            params.height = getRealHeight(params.height);
        }
        params.setMargins(
                getRealWidth(params.leftMargin),
                getRealHeight(params.topMargin),
                getRealWidth(params.rightMargin),
                getRealHeight(params.bottomMargin)
        );
        return params;
    }

    /**
     * 判断某一View是不是另一个View的子元素
     *
     * @param child  被校验的view
     * @param parent parent元素
     */
    public boolean isChildView(View child, View parent) {
        if (null == parent || null == child) {
            return false;
        }
        // The walk starts from the child's parent, so passing the same view as both arguments
        // returns false; it ends at the first parent that is not a View.
        View targetView = child;
        while (null != targetView.getParent() && targetView.getParent() instanceof View) {
            View parentView = (View) targetView.getParent();
            if (parentView.equals(parent)) {
                return true;
            }

            targetView = parentView;
        }

        return false;
    }
}
