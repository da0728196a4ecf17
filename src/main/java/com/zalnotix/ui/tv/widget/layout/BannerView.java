/*
 * A ViewPager whose key handling drops a repeated left or right press that arrives within 250 ms
 * of the last accepted press of the same direction.
 */
package com.zalnotix.ui.tv.widget.layout;

import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;

/**
 * @Description Banner 控件,忽略 250ms 内重复的左右按键
 */
public class BannerView extends ViewPager {

    private int lastKeyCode;
    private long lastKeyTime;
    private static final long LONG_PRESS_TIME = 250;

    @Override
    public boolean executeKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    // Example: left presses at 0, 100, 200 and 300 ms. The presses at 100 and 200
                    // are swallowed, and 300 passes because the time is measured from the last
                    // accepted press at 0.
                    if (lastKeyCode == KeyEvent.KEYCODE_DPAD_LEFT && SystemClock.uptimeMillis() - lastKeyTime < LONG_PRESS_TIME) {
                        return true;
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    if (lastKeyCode == KeyEvent.KEYCODE_DPAD_RIGHT && SystemClock.uptimeMillis() - lastKeyTime < LONG_PRESS_TIME) {
                        return true;
                    }
                    break;
            }
            // Only down events that get through reset the timer, so a held key passes at most once
            // per window.
            lastKeyTime = SystemClock.uptimeMillis();
        }
        // Recorded for every event, up events included, so a quick release and press of the same
        // arrow is still throttled.
        lastKeyCode = event.getKeyCode();
        return super.executeKeyEvent(event);

    }

    protected BannerView() {
        super(null);
    }
}
