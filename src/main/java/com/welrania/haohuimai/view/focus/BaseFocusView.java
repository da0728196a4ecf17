/*
 * Base for a non-focusable overlay view that draws one Drawable, supplied by a subclass, at a
 * rectangle in its own coordinates. showAt sets the bounds at once. moveTo instead runs a
 * decelerating ValueAnimator whose RectEvaluator blends the old and new rectangles on each frame
 * and passes every step to updateBounds. updateBounds invalidates the view, so onDraw paints the
 * drawable at its new place.
 */
package com.welrania.haohuimai.view.focus;

import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

import com.welrania.haohuimai.utils.AppLogger;

public abstract class BaseFocusView extends View{

    protected Drawable drawable;
    private Interpolator interpolator;
    private ValueAnimator animator;

    public BaseFocusView(Context context) {
        this(context, null);
    }

    public BaseFocusView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // The overlay must not take focus or clicks, or it would take D-pad navigation away from
        // the views it highlights.
        setFocusable(false);
        setFocusableInTouchMode(false);
        setClickable(false);

        interpolator = new DecelerateInterpolator();
    }


    protected void showAt(Rect newRect) {
        if (newRect == null) return;
        AppLogger.info("FocusView", "showAt: " + newRect.toString());
        this.updateBounds(newRect);
    }

    protected void moveTo(Rect oldRect, Rect newRect, long animationDuration) {
        if (newRect == null) return;

        AppLogger.info("FocusView", "moveTo newRect:" + newRect.toString());

        // Only one animation drives the bounds at a time; the new one starts from oldRect as
        // given, not from where a cancelled run had reached.
        if (animator != null && animator.isRunning()) {
            animator.cancel();
        }

        animator = ValueAnimator.ofObject(new RectEvaluator(), oldRect, newRect);
        animator.setInterpolator(interpolator);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Rect rect = (Rect) animation.getAnimatedValue();
                updateBounds(rect);
            }
        });
        animator.setDuration(animationDuration);
        animator.start();
    }

    protected void updateBounds(Rect rect) {
        // Without a drawable nothing is drawn, so bounds updates are dropped too.
        if (drawable == null) return;
        drawable.setBounds(rect);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (drawable == null) return;
        drawable.draw(canvas);
    }

    /**
     * Linear blend of each edge. Example: a left edge going from 0 to 100 at progress 0.5 gives
     * 50.
     */
    public static Rect interpolateRect(Rect start, Rect end, float progress) {
        // The cast truncates toward zero: going from 0 to 101 at 0.5 gives 50, not 51.
        int left = (int) (start.left + (end.left - start.left) * progress);
        int top = (int) (start.top + (end.top - start.top) * progress);
        int right = (int) (start.right + (end.right - start.right) * progress);
        int bottom = (int) (start.bottom + (end.bottom - start.bottom) * progress);
        return new Rect(left, top, right, bottom);
    }

    /**
     * Raw TypeEvaluator for ValueAnimator.ofObject; each frame allocates a new Rect through
     * interpolateRect.
     */
    static class RectEvaluator implements TypeEvaluator {

        @Override
        public Object evaluate(float fraction, Object startValue, Object endValue) {
            return interpolateRect((Rect) startValue, (Rect) endValue, fraction);
        }

    }
}
