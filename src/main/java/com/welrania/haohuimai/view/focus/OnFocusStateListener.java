/*
 * Callback with one flag telling whether something is now focused.
 */
package com.welrania.haohuimai.view.focus;

public interface OnFocusStateListener {
    void onFocusStateChanged(boolean isFocused);
}
