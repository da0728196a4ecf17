package com.welrania.haohuimai.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;

import com.zalnotix.tvlayout.TvFrameLayout;

/**
 * 焦点搜索结果可由回调替换，全局焦点变化会通知回调
 */

public class BaseTvFrameLayout extends TvFrameLayout implements ViewTreeObserver.OnGlobalFocusChangeListener {

    private GlobalChangeCallback globalChangeCallback;

    public BaseTvFrameLayout(Context context) {
        super(context);
        registerFocusListener();
    }

    public BaseTvFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        registerFocusListener();
    }

    public BaseTvFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        registerFocusListener();
    }

    /**
     * Called from every constructor so each instance gets focus change notifications.
     */
    private void registerFocusListener() {
        getViewTreeObserver().addOnGlobalFocusChangeListener(this);
    }

    public void setOnGlobalChangeCallBack(GlobalChangeCallback callback) {
        globalChangeCallback = callback;
    }

    @Override
    public View focusSearch(View focused, int direction) {
        View ret = super.focusSearch(focused, direction);

        if (globalChangeCallback != null) {
            View newFocus = globalChangeCallback.resolveFocus(focused, ret, direction);

            // A null from the callback keeps the default focus result.
            ret = newFocus == null ? ret : newFocus;
        }

        return ret;
    }

    @Override
    public void onGlobalFocusChanged(View oldFocus, View newFocus) {
        if (globalChangeCallback != null) {
            globalChangeCallback.notifyFocusChanged(oldFocus, newFocus);
        }
    }

    public interface GlobalChangeCallback {

        View resolveFocus(View focused, View next, int direction);

        void notifyFocusChanged(View oldFocus, View newFocus);

    }
}
