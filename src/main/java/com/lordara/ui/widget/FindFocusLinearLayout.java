/*
 * Sends focus that enters this layout to the view given by setView instead of searching the
 * children; onRequestFocusInDescendants always reports success, even when no view is set and
 * nothing gains focus.
 */
package com.lordara.ui.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.lordara.tvlayout.TvLinearLayout;

public class FindFocusLinearLayout extends TvLinearLayout {

    private View focusView;

    public FindFocusLinearLayout(Context context) {
        super(context);
    }

    public FindFocusLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected boolean onRequestFocusInDescendants(int direction, Rect previouslyFocusedRect) {
        if (focusView != null) {
            focusView.requestFocus();
        }
        return true;
    }

    public void setView(View view) {
        focusView = view;
    }
}
