/*
 * Shows a slot's image alone, center-cropped to fill the cell, with rounded corners drawn over a
 * rounded placeholder. SlotFrameView creates it for slots of type "pure" and drives it through the
 * SlotContent methods, and it always reports itself valid.
 */
package com.welrania.haohuimai.business.home.child;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.widget.ImageView;

import com.welrania.haohuimai.base.PlaceholderFactory;
import com.welrania.haohuimai.data.bean.LayoutPure;
import com.welrania.haohuimai.utils.GlideUtils;
import com.welrania.haohuimai.view.RoundedBitmapTransform;

public class ItemPureView extends AppCompatImageView implements SlotContent<LayoutPure> {

	public ItemPureView(Context context) {
		super(context);
		initView();
	}

	private void initView() {
		setScaleType(ImageView.ScaleType.CENTER_CROP);
	}

	@Override
	public boolean isValid() {
		return true;
	}

	@Override
	public void setData(LayoutPure data) {
		// dontAnimate shows the loaded image at once instead of fading it in over the placeholder.
		GlideUtils.with(getContext())
		          .load(data.url)
		          .placeholder(PlaceholderFactory.createRounded(getContext()))
		          .dontAnimate()
		          .bitmapTransform(new RoundedBitmapTransform(getContext(), 8.0F))
		          .into(this);
	}

	@Override
	public String getSlotType() {
		return "pure";
	}

	@Override
	public void setFocused(boolean focused) {

	}
}
