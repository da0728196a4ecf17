/*
 * Hosts one content view per home-screen slot and picks its kind from the slot's data. bindSlot
 * stores the slot, derives the focus enlarge factor from its size and calls updateContent. Invalid
 * slots fall back to ItemUnKnowView; otherwise the current child is reused or replaced and then
 * given the matching data. The frame takes focus itself while blocking its children. On focus
 * changes it tells the content and animates its own scale, and setFocusRect widens a caller's rect
 * by the same factor.
 */
package com.welrania.haohuimai.business.home.child;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.zalnotix.tvlayout.TvFrameLayout;
import com.welrania.haohuimai.business.home.slot.SlotTypes;
import com.welrania.haohuimai.data.bean.LayoutPicture;
import com.welrania.haohuimai.data.bean.LayoutPure;
import com.welrania.haohuimai.data.bean.LayoutVideo;
import com.welrania.haohuimai.data.bean.Slot;
import com.welrania.haohuimai.utils.AppLogger;
import com.welrania.haohuimai.utils.ScaleAnimator;
import com.welrania.haohuimai.view.focus.OnFocusStateListener;

/**
 * A focusable cell that holds a single SlotContent. The content is swapped only when the slot type
 * changes, or when the unknown placeholder gives way to a valid slot.
 */
public class SlotFrameView extends TvFrameLayout implements OnFocusStateListener {
	/**
	 * The single child view being shown, or null before the first bind; each bind method adds the
	 * view to this frame before assigning it here.
	 */
	public SlotContent content = null;

	/**
	 * Only ENLARGE is checked; it turns on both the scale animation and the rect growth.
	 */
	private String focusMode = "ENLARGE";
	private Slot slot;
	private Rect focusRect = null;
	/**
	 * Focused scale factor; 1.1 until a slot is bound, then recomputed from the slot size.
	 */
	public float enlargeScale = 1.1f;

	public SlotFrameView(Context context) {
		super(context);
		init();
	}

	private void init() {
		setClickable(true);
		setFocusable(true);
		setFocusableInTouchMode(true);
		// 阻止子控件获取焦点
		setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
	}

	public void setSlot(Slot slot) {
		bindSlot(slot);
	}

	public void bindSlot(Slot slot) {
		// A null slot is ignored, leaving the previous slot and content in place.
		if (slot != null) {
			this.slot = slot;
			int maxSize = Math.max(this.slot.h, this.slot.w);
			// Grows the larger side by 45 pixels: a 400x300 slot gives 445/400 = 1.1125.
			enlargeScale = (maxSize + 45) / (float) maxSize;
			AppLogger.info("enlargeSize", "enlargeSize=" + enlargeScale);
			setId(slot.id);
			updateContent();
		}
	}

	/**
	 * 不同栅格显示不同类型的内容
	 * <p/>
	 * 如果slotType相同,则只更新里面的内容
	 * 如果slotType不同，则需要更新整个存储SlotContent的View
	 */
	private void updateContent() {
		if (!isSlotValid()) {
			AppLogger.info("SlotView", "setData is not Valid type slotId: " + slot.id);
			bindUnknown();
			return;
		}

		String slotType = slot.slotType;

		// Removes content of another type, or the unknown placeholder (which shares the "pure"
		// type), so that the bind methods below create the right view when content is null.
		if (content != null && (!content.getSlotType().equals(slotType) || content instanceof ItemUnKnowView)) {
			removeView((View) content);
			content = null;
		}

		// Each bind method creates its view only when content is null, so content of the same type
		// is reused and just refreshed.
		switch (slotType) {
			case "pure":
				bindPure();
				break;
			case "picture":
				bindPicture();
				break;
			case "slotVideo":
				bindVideo();
				break;
			default:
				bindUnknown();
				break;
		}
	}

	private void bindPicture() {
		if (content == null) {
			PictureSlotView view = new PictureSlotView(getContext(), slot.h);
			addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			content = view;
		}

		LayoutPicture data = slot.picture;
		// Missing data is replaced by an empty bean, so setData is never handed null here.
		if (null == data) {
			data = new LayoutPicture();
		}

		content.setData(data);
	}

	private void bindPure() {
		if (content == null) {
			ItemPureView view = new ItemPureView(getContext());
			addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			content = view;
		}

		LayoutPure data = slot.pure;
		if (null == data) {
			data = new LayoutPure();
		}

		content.setData(data);
	}

	private void bindVideo() {
		if (content == null) {
			// The video view takes its sizes from the slot and enlargeScale only when created, so
			// a later slot of the same type keeps the first one's sizes.
			VideoSlotView v = new VideoSlotView(getContext(), slot, enlargeScale);
			addView(v, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			content = v;
		}

		LayoutVideo data = slot.slotVideo;
		if (null == data) {
			data = new LayoutVideo();
		}

		content.setData(data);
	}

	private void bindUnknown() {
		// An existing unknown placeholder is kept and refreshed; any other content is removed
		// first.
		if (content != null && !(content instanceof ItemUnKnowView)) {
			removeView((View) content);
			content = null;
		}

		if (content == null) {
			ItemUnKnowView v = new ItemUnKnowView(getContext());
			addView(v, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			content = v;
		}

		// ItemUnKnowView ignores its data, so null is passed.
		content.setData(null);
	}

	public Slot getSlot() {
		return slot;
	}

	public String getSlotType() {
		// With no slot bound, an empty string is returned in place of null.
		return slot == null ? "" : slot.slotType;
	}

	public String getActionType() {
		return slot == null ? "" : slot.actionType;
	}

	private boolean isSlotValid() {
		// A slot counts as valid only when SlotTypes recognises both its action type and its media
		// type.
		return slot != null && SlotTypes.isActionType(slot.actionType) && SlotTypes.isMediaType(slot.slotType);
	}

	public boolean isValid() {
		// Once content exists, its answer wins, so a frame showing ItemUnKnowView reports invalid.
		return content != null ? content.isValid() : isSlotValid();
	}

	public void setFocusRect(Rect focusRect) {
		// Outside ENLARGE mode the deltas stay 0 and the rect is stored unchanged.
		int deltaX = 0;
		int deltaY = 0;

		if (focusRect != null) {
			if (focusMode.equals("ENLARGE")) {
				// Each side moves out by half the growth: a 400-wide rect at 1.1125 gives
				// (int)(400 * 0.1125 * 0.5) = 22.
				deltaX = (int) ((focusRect.right - focusRect.left) * (enlargeScale - 1.0f) * 0.5);
				deltaY = (int) ((focusRect.bottom - focusRect.top) * (enlargeScale - 1.0f) * 0.5);
			}

			// The caller's Rect is changed in place and kept by reference.
			focusRect.left -= deltaX;
			focusRect.top -= deltaY;
			focusRect.right += deltaX;
			focusRect.bottom += deltaY;

			this.focusRect = focusRect;
		}
	}

	public Rect getRect() {
		// Returns a copy, so callers cannot change the stored rect through it.
		return focusRect == null ? null : new Rect(focusRect.left, focusRect.top, focusRect.right, focusRect.bottom);
	}

	@Override
	public void onFocusStateChanged(boolean hasFocus) {
		if (null != content) {
			content.setFocused(hasFocus);
		}

		if (focusMode.equals("ENLARGE")) {
			ScaleAnimator.animateScale(this, hasFocus, 1.0f, enlargeScale, 200L);
		}
	}

}
