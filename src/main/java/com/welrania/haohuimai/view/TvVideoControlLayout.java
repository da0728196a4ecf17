/*
 * A relative layout that can take the center, enter, left and right keys away from its children
 * and hand them to a single OnKeyInterceptListener. Other keys, and all keys while no listener is
 * set, go through normal dispatch.
 */
package com.welrania.haohuimai.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;

import com.zalnotix.tvlayout.TvRelativeLayout;

public class TvVideoControlLayout extends TvRelativeLayout {
    public TvVideoControlLayout(Context context) {
        super(context);
    }

    public TvVideoControlLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public interface OnKeyInterceptListener {
        void onKeyDownIntercepter(int keyCode, KeyEvent event);
        void onKeyUpIntercepter(int keyCode, KeyEvent event);
    }
    private OnKeyInterceptListener interceptor;

    public OnKeyInterceptListener getIntercepter() {
        return interceptor;
    }

    public void setIntercepter(OnKeyInterceptListener interceptor) {
        this.interceptor = interceptor;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean isIntercept = false;
        final int keyCode = event.getKeyCode();
        if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
            isIntercept = true;
        }
        if (isIntercept && interceptor != null) {
            // Key-up goes to the up callback, and every other action goes to the down callback.
            // Returning true keeps the event from the children in both cases.
            if (event.getAction() == KeyEvent.ACTION_UP) {
                interceptor.onKeyUpIntercepter(keyCode, event);
            } else {
                interceptor.onKeyDownIntercepter(keyCode, event);
            }
            return true;
        }
        return super.dispatchKeyEvent(event);
    }
}
