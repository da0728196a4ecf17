/*
 * Wraps a row view so that its clicks, long clicks and focus changes go back to the adapter that
 * built it, and caches child view lookups by id.
 */
package com.welrania.haohuimai.base.b;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;

public class ViewHolder extends RecyclerView.ViewHolder implements View.OnFocusChangeListener, View.OnClickListener, View.OnLongClickListener {

    public View view;
    private BaseRecyclerAdapter adapter;

    /**
     * Package-private, so holders are made by the adapter in this package.
     */
    ViewHolder(View itemView, BaseRecyclerAdapter adapter) {
        super(itemView);
        this.view = itemView;
        this.adapter = adapter;
        itemView.setOnClickListener(this);
        itemView.setOnLongClickListener(this);
        itemView.setOnFocusChangeListener(this);
    }

    public View getView() {
        return view;
    }

    public <T extends View> T findView(int viewId) {

        // child views are cached in the item view's tag
        SparseArray<View> sparseArray = (SparseArray<View>) view.getTag();
        View v;

        // The tag must be null or a SparseArray; each id is looked up with findViewById once and
        // reused after, so the row's tag can't serve other uses.
        if (sparseArray == null) {
            sparseArray = new SparseArray<>();
            view.setTag(sparseArray);
        }
        v = sparseArray.get(viewId);
        if (v == null) {
            v = view.findViewById(viewId);
            sparseArray.put(viewId, v);
        }
        return (T) v;

    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        adapter.notifyItemFocusChange(this, hasFocus);
    }

    @Override
    public void onClick(View v) {
        adapter.notifyItemClick(this);
    }

    @Override
    public boolean onLongClick(View v) {
        return adapter.notifyItemLongClick(this);
    }


}
