package com.lordara.ui.widget.v17;

import android.support.v7.widget.RecyclerView;

/**
 * Plain stand-in for BaseGridView of the project's leanback (leanback-v17) fork, which is not
 * served: a RecyclerView holding the grid layout manager mLayoutManager, with only the members the
 * deprecated HVGridView calls.
 */
public abstract class BaseGridView extends RecyclerView {

    protected final GridLayoutManager mLayoutManager = new GridLayoutManager();

    private int focusScrollStrategy;

    protected BaseGridView() {
        super(null);
    }

    public void setFocusScrollStrategy(int scrollStrategy) {
        focusScrollStrategy = scrollStrategy;
    }
}
