/*
 * Lays out a picture cell as a vertical stack: an image on top and a fixed-height bottom bar
 * holding a title and a bold red description line. The constructor's height sets the total size,
 * and setupViews builds the image first so it sits above the bar. setData fills both text lines
 * and loads the image with rounded corners. setFocused toggles the selected state that lets the
 * single-line texts marquee-scroll when they overflow.
 */
package com.welrania.haohuimai.business.home.child;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalnotix.tvlayout.TvLinearLayout;
import com.welrania.haohuimai.R;
import com.welrania.haohuimai.base.PlaceholderFactory;
import com.welrania.haohuimai.data.bean.LayoutPicture;
import com.welrania.haohuimai.utils.GlideUtils;
import com.welrania.haohuimai.view.RoundedBitmapTransform;

/**
 * 显示Bottom Bar
 */
public class PictureSlotView extends TvLinearLayout implements SlotContent<LayoutPicture> {
	protected TextView titleView;
	protected TextView descView;
	protected TvLinearLayout bottomBar;
	protected ImageView image;

	/**
	 * Total cell height in pixels, given to the constructor and split between the image and the
	 * bar.
	 */
	private int height = 0;
	/**
	 * Bar height in pixels; the image gets the rest, so a height of 400 leaves 305 for the image.
	 */
	private int bottomHeight = 95;

	public PictureSlotView(Context context, int height) {
		super(context);
		// Must be assigned before setupViews runs, because createImage sizes the image from it.
		this.height = height;
		setupViews();
	}

	protected void setupViews() {
		setOrientation(LinearLayout.VERTICAL);
		createImage();
		createBottomBar();
	}

	private void createImage() {
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				height - bottomHeight);

		image = new ImageView(getContext());
		image.setScaleType(ImageView.ScaleType.CENTER_CROP);
		addView(image, params);
	}

	private void createBottomBar() {
		LinearLayout.LayoutParams barParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, bottomHeight);
		barParams.gravity = Gravity.BOTTOM;

		bottomBar = new TvLinearLayout(getContext());
		bottomBar.setOrientation(LinearLayout.VERTICAL);
		bottomBar.setBackgroundResource(R.drawable.bg_slot_bottom);
		addView(bottomBar, barParams);

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		params.setMargins(10,5,10,0);
		titleView = new TextView(getContext());
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 28);
		titleView.setTextColor(Color.parseColor("#e60c0c0c"));
		titleView.setSingleLine(true);
		// A single-line marquee only scrolls while the TextView is selected; the initial state
		// follows current focus and setFocused updates it later. A repeat limit of -1 keeps it
		// scrolling without end.
		titleView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
		titleView.setMarqueeRepeatLimit(-1);
		titleView.setSelected(isFocused());
		bottomBar.addView(titleView,params);

		LinearLayout.LayoutParams descParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		descParams.setMargins(10,0,10,0);
		descView = new TextView(getContext());
		descView.getPaint().setFakeBoldText(true);
		descView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 30);
		descView.setTextColor(Color.parseColor("#d83b46"));
		descView.setSingleLine(true);
		descView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
		descView.setSelected(isFocused());
		bottomBar.addView(descView,descParams);
	}

	@Override
	public boolean isValid() {
		return true;
	}

	@Override
	public void setData(LayoutPicture data) {
		// Null or empty text clears the line, so a reused view never keeps the previous slot's
		// title.
		if(TextUtils.isEmpty(data.title)){
			titleView.setText("");
		}else {
			titleView.setText(data.title);
		}

		// The description is handled the same way as the title.
		if(!TextUtils.isEmpty(data.desc)){
			descView.setText(data.desc);
		}else {
			descView.setText("");
		}

		GlideUtils.with(getContext())
		          .load(data.url)
		          .asBitmap()
		          .placeholder(PlaceholderFactory.createDefault(getContext()))
		          .transform(new RoundedBitmapTransform(getContext(), 6.0F, true))
		          .into(image);
	}

	@Override
	public String getSlotType() {
		return "picture";
	}

	@Override
	public void setFocused(boolean focused) {
		if (null != descView) {
			// Selecting both lines starts their marquee while focused and stops it on blur.
			descView.setSelected(focused);
		}
		if (null != titleView) {
			titleView.setSelected(focused);
		}
	}
}
