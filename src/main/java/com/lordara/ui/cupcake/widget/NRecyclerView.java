/*
 * RecyclerView that hands focus restoration and child drawing order to an NLayoutManager and
 * reports whether custom drawing order is enabled. The manager must be installed with
 * setMyLayoutManager, because the overrides call it without a null check.
 */
package com.lordara.ui.cupcake.widget;

import android.graphics.Point;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;

import java.util.ArrayList;

public class NRecyclerView extends RecyclerView implements DrawingOrderHost {

    private NLayoutManager customLayoutManager;
    public void setMyLayoutManager(NLayoutManager customLayoutManager) {
        this.customLayoutManager = customLayoutManager;
        // The host is set before setLayoutManager, so the manager can reach this view as soon as
        // it is attached.
        if (this.customLayoutManager != null) {
            this.customLayoutManager.setHost(this);
        }
        this.setLayoutManager(this.customLayoutManager);
    }

    @Override
    protected boolean onRequestFocusInDescendants(int direction, Rect previouslyFocusedRect) {
        logMessage("onRequestFocusInDescendants .... ");
        return customLayoutManager.requestFocusInDescendants(direction, previouslyFocusedRect);
    }

    @Override
    public boolean supportsDrawingOrder() {
        return isChildrenDrawingOrderEnabled();
    }

    @Override
    protected int getChildDrawingOrder(int childCount, int drawingPosition) {
        return customLayoutManager.remapChildDrawingIndex(this, childCount, drawingPosition);
    }

    /**
     * Scroll distance computed by the manager at the last focus alignment.
     */
    public Point getPendingScrollOffset() {
        return customLayoutManager.pendingScrollOffset();
    }

    private void logMessage(String logContent) {
        Log.d("NRecyclerView", logContent);
    }

    @Override
    public void requestChildFocus(View child, View focused) {
        super.requestChildFocus(child, focused);
        logMessage("requestChildFocus .... ");
    }

    @Override
    public View focusSearch(View focused, int direction) {
        return super.focusSearch(focused, direction);
    }

    @Override
    public void addFocusables(ArrayList<View> views, int direction, int focusableMode) {
        super.addFocusables(views, direction, focusableMode);
    }

    protected NRecyclerView() {
        super(null);
    }

}
