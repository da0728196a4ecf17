/*
 * A FrameLayout that draws a focus highlight through a ViewFocusDecorator and animates the
 * decorator's focus rectangle from a background looper thread. Attaching to a window starts a
 * thread that creates an AnimationHandler on its own looper, and detaching quits that looper. Each
 * what-0 message invalidates the view and calls stepAnimation, which moves the decorator's rect
 * and queues the next frame with a delay that grows as the step count rises. After step 100, a
 * what-1 message makes the main-thread handler post the listener's onAnimationEnd 100 ms later.
 * onDraw hands the canvas to the decorator without a null check, so a decorator must be set before
 * the first draw.
 */
package com.lordara.ui.widget.flow;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;

import java.lang.ref.SoftReference;

/**
 * Multiple use for motion focus drawing
 */

public class ViewFocusDrawer extends FrameLayout {

    /**
     * Bound to the main looper, so onAnimationEnd reaches the listener on the UI thread even
     * though the animation runs on the background looper.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * The listener is read when this runs, not when it is posted, so a listener set or cleared
     * during the 100 ms delay decides who is called.
     */
    private Runnable notifyRunnable = new Runnable() {
        @Override
        public void run() {
            if (scrollStateListener != null) {
                scrollStateListener.onAnimationEnd();
            }
        }
    };

    /**
     * Runs the focus animation on the background looper started on attach; the soft reference keeps
     * the handler from holding the drawer strongly. What 0 steps one frame, what 1 ends the run.
     */
    private static class AnimationHandler extends Handler {
        private SoftReference<ViewFocusDrawer> drawerRef;

        public AnimationHandler(ViewFocusDrawer drawer) {
            super();
            drawerRef = new SoftReference<>(drawer);
        }

        @Override
        public void handleMessage(Message msg) {
            // Once the soft reference is cleared, get returns null and the message is dropped
            // without effect.
            ViewFocusDrawer drawer = drawerRef.get();
            if(drawer != null) {
                switch (msg.what) {
                    case 0:
                        // postInvalidate, not invalidate, because this runs on the looper thread
                        // rather than the UI thread.
                        drawer.postInvalidate();
                        drawer.stepAnimation();
                        break;
                    case 1:
                        // Falls through to the empty default, so nothing else runs.
                        drawer.scheduleNotify();
                    default:
                }
            }
        }
    }

    private ViewFocusDecorator viewFocusDecorator;
    private AnimationHandler animationHandler;
    private Interpolator interpolator;

    private Rect startRect;
    private RectF rectDelta;

    private int animationStep;

    ScrollStateListener scrollStateListener;

    public interface ScrollStateListener {
        void onAnimationEnd();
    }

    public ViewFocusDrawer(Context context) {
        super(context);
        setup();
    }

    public ViewFocusDrawer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setup();
    }

    private void setup() {
        // FrameLayout skips onDraw by default; clearing this flag lets onDraw reach the decorator.
        setWillNotDraw(false);
        interpolator = new DecelerateInterpolator(1.7f);
        startRect = new Rect();
        rectDelta = new RectF();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // animationHandler stays null until this thread runs; the null check in
        // onDetachedFromWindow covers a detach that happens before then.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Looper.prepare();
                // Handler() with no looper binds to the looper prepared just above, so
                // handleMessage and stepAnimation run on this thread.
                animationHandler = new AnimationHandler(ViewFocusDrawer.this);
                Looper.loop();
            }
        }).start();
    }

    /**
     * Ends the looper thread, which holds this view; attaching again starts a new one.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (animationHandler != null) {
            animationHandler.getLooper().quit();
        }
    }

    public void setViewFocusDecorator(ViewFocusDecorator decorator) {
        this.viewFocusDecorator = decorator;
    }

    /**
     * Post-increment: the test uses the old count, so frames run for counts 1 to 100 and the next
     * call sends what 1. The delay tiers use the new count: 1 ms up to 50, 2 ms for 51 to 69, 5 ms
     * for 70 to 89, and 7 ms for 90 to 100. For example, at step 40 the edges use
     * getInterpolation(0.4) and the next frame is queued 1 ms later.
     */
    private void stepAnimation() {
        if (animationStep++ < 100) {
            Rect rect = viewFocusDecorator.getFocusRect();
            // A null rect queues no further message, so the run stops without sending what 1 and
            // the listener is not told.
            if (rect != null) {
                float factor = interpolator.getInterpolation(animationStep / 100f);
                // Each edge moves from startRect by its delta, scaled by both the step count and
                // the eased fraction.
                rect.set((int) (startRect.left + rectDelta.left * animationStep * factor),
                        (int) (startRect.top + rectDelta.top * animationStep * factor),
                        (int) (startRect.right + rectDelta.right * animationStep * factor),
                        (int) (startRect.bottom + rectDelta.bottom * animationStep * factor));
                if (animationStep <= 50) {
                    animationHandler.sendEmptyMessageDelayed(0, 1);
                } else if (animationStep < 70) {
                    animationHandler.sendEmptyMessageDelayed(0, 2);
                } else if (animationStep < 90) {
                    animationHandler.sendEmptyMessageDelayed(0, 5);
                } else {
                    animationHandler.sendEmptyMessageDelayed(0, 7);
                }
            }
        } else {
            animationHandler.sendEmptyMessageDelayed(1, 1);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        viewFocusDecorator.drawFocus(canvas);
    }

    public void setScrollStateListener(ScrollStateListener listener) {
        this.scrollStateListener = listener;
    }

    private void scheduleNotify() {
        // This is called on the looper thread; posting to mainHandler moves the callback to the UI
        // thread.
        mainHandler.postDelayed(notifyRunnable, 100);
    }

}
