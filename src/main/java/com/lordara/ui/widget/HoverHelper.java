package com.lordara.ui.widget;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;

/**
 * Draws the shadow under a focused HoverView: a strip along the bottom of bounds that fades from
 * dark to transparent. bounds is the view's own rect, updated on every layout.
 */
public class HoverHelper {

    /**
     * In raw pixels, not scaled by density.
     */
    private static final int SHADOW_SIZE = 23;
    private static final int SHADOW_COLOR = Color.parseColor("#80000000");

    private final Rect bounds;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public HoverHelper(Rect bounds) {
        this.bounds = bounds;
    }

    public void draw(Canvas canvas) {
        // The strip lies inside bounds: bottom 500 draws from 477 to 500.
        int top = bounds.bottom - SHADOW_SIZE;
        // Rebuilt on each draw so it follows bounds after layout.
        paint.setShader(new LinearGradient(0, top, 0, bounds.bottom, SHADOW_COLOR, Color.TRANSPARENT, Shader.TileMode.CLAMP));
        canvas.drawRect(bounds.left, top, bounds.right, bounds.bottom, paint);
    }
}
