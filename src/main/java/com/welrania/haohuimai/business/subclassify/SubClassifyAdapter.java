/*
 * Binds Product items into fixed-size grid cells, each showing a rounded image, the product name
 * and a price prefixed with a yuan sign. When a cell gains focus, its title switches to a marquee
 * that starts half a second later through a main-thread Handler. Losing focus restores end
 * truncation and stops the scrolling at once. The width and height given at construction are
 * reported back unchanged through the size hooks.
 */
package com.welrania.haohuimai.business.subclassify;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.welrania.haohuimai.R;
import com.welrania.haohuimai.base.PlaceholderFactory;
import com.welrania.haohuimai.base.b.BaseRecyclerAdapter;
import com.welrania.haohuimai.base.b.ViewHolder;
import com.welrania.haohuimai.data.bean.Product;
import com.welrania.haohuimai.utils.GlideUtils;
import com.welrania.haohuimai.utils.PriceFormatter;
import com.welrania.haohuimai.view.RoundedBitmapTransform;

public class SubClassifyAdapter extends BaseRecyclerAdapter<Product> {

    private Context context;
    private int itemWidth;
    private int itemHeight;

    public SubClassifyAdapter(Context context, int itemWidth, int itemHeight) {
        this.context = context;
        this.itemWidth = itemWidth;
        this.itemHeight = itemHeight;
        // Bound to the main looper so the delayed marquee start runs on the UI thread, which is
        // the only thread allowed to touch the TextView.
        this.handler = new Handler(Looper.getMainLooper());
    }


    @Override
    protected int getLayoutId() {
        return R.layout.item_subclass_item;
    }

    @Override
    protected int getItemWidth() {
        return itemWidth;
    }

    @Override
    protected int getItemHeight() {
        return itemHeight;
    }

    @Override
    protected void bindItem(final ViewHolder holder, Product item, int position) {
        // A null item returns before any view is touched, so a recycled cell keeps whatever it
        // showed last.
        if (item == null) {
            return;
        }
        final ImageView iv_image = holder.findView(R.id.iv_image);
        final TextView tv_title = holder.findView(R.id.tv_title);
        final TextView tv_desc = holder.findView(R.id.tv_desc);

        // The placeholder stays visible until the bitmap arrives, and dontAnimate keeps the swap
        // from fading in; the image is passed through RoundedBitmapTransform with 6.0F before
        // display.
        GlideUtils.with(context)
                .load(item.picture)
                .asBitmap()
                .dontAnimate()
                .placeholder(PlaceholderFactory.createDefault(context))
                .transform(new RoundedBitmapTransform(context, 6.0F, true))
                .into(iv_image);

        tv_title.setText(item.name);
        // The price is unboxed with floatValue, so item.price must be non-null or this line
        // throws; the text is the yuan sign followed by whatever PriceFormatter returns.
        tv_desc.setText(String.format("¥%s", PriceFormatter.format(item.price.floatValue())));
    }

/**
 * One handler is shared by all cells, so delayed marquee starts from several items queue on the
 * same main thread.
 */
Handler handler;

    @Override
    protected void notifyItemFocusChange(final ViewHolder holder, boolean hasFocus) {
        super.notifyItemFocusChange(holder, hasFocus);
        final TextView tv_title = holder.findView(R.id.tv_title);
        final ViewGroup lay = holder.findView(R.id.lay_mask);
        if (hasFocus) {
            tv_title.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            // A repeat limit of -1 makes the marquee loop for as long as it runs.
            tv_title.setMarqueeRepeatLimit(-1);
        } else {
            tv_title.setEllipsize(TextUtils.TruncateAt.END);
        }
        if (hasFocus) {
            // start the marquee a little after the item gained focus
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (tv_title != null) {
                        tv_title.setSelected(true);
                    }
                }
            }, 500);
        } else {
            // Deselecting right away stops any running marquee, and the END ellipsis set above
            // takes over.
            tv_title.setSelected(false);
        }


    }
}
