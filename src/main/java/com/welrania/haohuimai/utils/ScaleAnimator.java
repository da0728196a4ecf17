/*
 * Runs matching scaleX and scaleY animations together on a view, from from to to when isUp and in
 * reverse otherwise; for example 1.0 to 1.1 grows the view, and the reverse shrinks it back.
 */
package com.welrania.haohuimai.utils;

import android.animation.ObjectAnimator;
import android.view.View;

/**
 * <p>
 * 缩放动画工具类
 */
public class ScaleAnimator {

    public static void animateScale(View view, boolean isUp, float from, float to, long duration) {
        float endTo = from;
        float startFrom = from;
        if (isUp) {
            endTo = to;
        } else {
            startFrom = to;
        }
        ObjectAnimator.ofFloat(view, "scaleX", startFrom, endTo).setDuration(duration).start();
        ObjectAnimator.ofFloat(view, "scaleY", startFrom, endTo).setDuration(duration).start();
    }
}
