/*
 * RecyclerView holder that scales its item view's params, padding and text size once, at
 * construction, and requests a new layout.
 */
package com.zalnotix.tvlayout;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * ClassName: TvViewHolder <br/>
 * Description: ViewHolder. <br/>
 */
public class TvViewHolder extends RecyclerView.ViewHolder {

    public TvViewHolder(View itemView) {
        super(itemView);
        LayoutResizer.reSizeView(itemView);
    }
}
