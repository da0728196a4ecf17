/*
 * Slides a TextView in and out with TranslateAnimation. A TimerTask from getTimerTask posts a
 * slide-out to the UI thread unless stopped is set. onDraw starts a slide-in when startPending is
 * set while the state is OUT. onDraw also records the text view's width and height, which
 * createAnimation uses as the travel distance, so an animation built before the first draw travels
 * 0 pixels. Every animation shares the duration, a PowerInterpolator built from accelerateFactor,
 * and the single animationListener.
 */
package com.lordara.ui.widget;

import android.graphics.Canvas;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Interpolator;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import com.lordara.tvlayout.TvLinearLayout;

import java.util.TimerTask;
import java.util.Vector;

public class AutoSlideTextView extends TvLinearLayout {
    public enum Mode {VERTICAL, HORIZONTAL}

    public enum SlideState {IN, OUT}

    private String tag;

    private Vector<String> texts;

    private AutoSlideListener listener;

    private TextView textView;

    private int duration;

    private int dataIndex;

    private int slideDuration;

    private int accelerateFactor;

    private boolean repeat;

    private boolean startPending;

    private boolean stopped;

    private int viewWidth;

    private int viewHeight;

    private Mode mode;

    private AutoSlideTextView.SlideState slideState;

    protected AutoSlideTextView() {
        super(null);
    }

    private Animation.AnimationListener animationListener;

    private TimerTask getTimerTask() {
        return new TimerTask() {
            @Override
            public void run() {
                // TimerTask.run executes on the timer's background thread, so starting the
                // animation is posted to this view's UI thread.
                AutoSlideTextView.this.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!stopped) {
                            slideState = SlideState.OUT;
                            textView.startAnimation(createAnimation(mode, textView, slideState));
                        }
                    }
                });
            }
        };
    }

    public void setDuration(int duration) {
        // Seconds become milliseconds: 3 is stored as 3000, the value createAnimation passes to
        // setDuration.
        this.duration = duration * 1000;
    }

    public void setRepeat(boolean r) {
        repeat = r;
    }

    public void setMode(Mode m) {
        this.mode = m;
    }

    public void setAutoSlideTextViewListener(AutoSlideListener atvListener) {
        this.listener = atvListener;
    }

    public void setAccelerateInterpolator(int factor) {
        this.accelerateFactor = factor;
    }

    public TextView getAutoSlideTextView() {
        return textView;
    }

    private int getNextDataIndex() {
        // Wraps around: with 3 texts, index 2 resets to -1 so the pre-increment returns 0;
        // otherwise it returns dataIndex + 1.
        if (dataIndex == texts.size() - 1) {
            dataIndex = -1;
        }
        return ++dataIndex;
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        viewWidth = textView.getWidth();
        viewHeight = textView.getHeight();

        // Clearing startPending and switching to IN keeps later redraws from restarting the
        // slide-in.
        if (startPending && slideState == SlideState.OUT) {
            slideState = SlideState.IN;
            startPending = false;
            textView.startAnimation(createAnimation(mode, textView, slideState));
            Log.d(tag, "AutoSilde.onDraw.doIng()");
        }
    }

    private TranslateAnimation createAnimation(Mode mode, View targetView, SlideState slideState) {

        PowerInterpolator pInterpolator = new PowerInterpolator(this.accelerateFactor);

        TranslateAnimation translateAnimation;


        // Horizontal slides enter from the left (-width to 0) and leave to the right (0 to width);
        // vertical ones enter from below (height to 0) and leave upward (0 to -height).
        if (Mode.HORIZONTAL == mode) {
            if (SlideState.IN == slideState) {
                translateAnimation =
                        new TranslateAnimation(-viewWidth, 0, 0, 0);
            } else {
                translateAnimation =
                        new TranslateAnimation(0, viewWidth, 0, 0);
            }
        } else if (SlideState.IN == slideState) {
            translateAnimation =
                    new TranslateAnimation(0, 0, viewHeight, 0);
        } else {
            // slide out.
            translateAnimation =
                    new TranslateAnimation(0, 0, 0, -viewHeight);
        }

        translateAnimation.setInterpolator(pInterpolator);
        translateAnimation.setDuration(duration);
        translateAnimation.setAnimationListener(animationListener);

        return translateAnimation;
    }

    public class PowerInterpolator implements Interpolator {

        private final float factor;
        private final double power;

        /**
         * Progress t maps to t raised to twice the factor: factor 1 gives t squared, factor 2
         * gives t to the fourth, and factor 0 gives power 0, so pow returns 1 and the animation
         * jumps straight to its end.
         */
        public PowerInterpolator(float f) {
            factor = f;
            power = factor * 2f;
        }

        @Override
        public float getInterpolation(float input) {

            // Shortcut for the squared curve; pow(input, 2.0) would give the same value.
            if (factor == 1d) {
                return input * input;
            }

            return (float) Math.pow(input, power);
        }
    }

    public interface AutoSlideListener {
    }
}
