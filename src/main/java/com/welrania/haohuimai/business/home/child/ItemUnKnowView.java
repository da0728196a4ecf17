/*
 * Stands in for slots whose action or media type is not recognised and shows an update placeholder
 * in place of content. It reports itself invalid, so SlotFrameView.isValid returns false while it
 * is shown.
 */
package com.welrania.haohuimai.business.home.child;

import android.content.Context;

import com.welrania.haohuimai.base.PlaceholderFactory;
import com.welrania.haohuimai.data.bean.LayoutPure;
import com.welrania.haohuimai.utils.GlideUtils;
import com.welrania.haohuimai.view.CornerMaskDrawable;

public class ItemUnKnowView extends ItemPureView {

	public ItemUnKnowView(Context context) {
		super(context);
	}

	@Override
	public String getSlotType() {
		return "pure";
	}

	@Override
	public boolean isValid() {
		return false;
	}

	@Override
	public void setData(LayoutPure data) {
		// The data argument is ignored and may be null; the same drawable is both placeholder and
		// error image, so it stays shown after the empty load.
		CornerMaskDrawable drawable = PlaceholderFactory.createUpdatePlaceholder(getContext());

		GlideUtils.with(getContext())
		          .load("")
		          .placeholder(drawable)
		          .error(drawable)
		          .into(this);
	}
}
