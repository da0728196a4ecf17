/*
 * Shows progress as a bar image whose width follows the progress value, with a text label and a
 * thumb image placed relative to the bar's end. Every constructor calls initViews, which inflates
 * the layout once. updateIndicator recomputes all three positions together from one design-unit
 * width, which it converts through LayoutUtils.
 */
package com.welrania.haohuimai.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalnotix.tvlayout.TvFrameLayout;
import com.zalnotix.tvlayout.TvRelativeLayout;
import com.welrania.haohuimai.R;
import com.welrania.haohuimai.utils.LayoutUtils;

public class IndicatorSeekBar extends TvFrameLayout
{
    private TextView    indicatorText;
    private ImageView   progressImage;
    private ImageView   thumbImage;

    int progress = 0;

    public IndicatorSeekBar(Context context)
    {
        super(context);
        initViews();
    }

    public IndicatorSeekBar(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initViews();
    }

    public IndicatorSeekBar(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        initViews();
    }

    private void initViews()
    {
        // Clipping is off so that the label and the thumb can draw outside this view; their
        // margins can go negative.
        setClipChildren(false);
        setClipToPadding(false);

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        // The layout is inflated without attaching so it can be inserted at index 0 with full-size
        // params, beneath any other children.
        TvRelativeLayout indicatorSeekBarLayout = (TvRelativeLayout)LayoutInflater.from(getContext()).inflate(R.layout.layout_indicator_seekbar, this, false);
        addView(indicatorSeekBarLayout, 0, params);
        indicatorText = (TextView) indicatorSeekBarLayout.findViewById(R.id.tv_indicator);
        progressImage = (ImageView) indicatorSeekBarLayout.findViewById(R.id.iv_progress);
        thumbImage = (ImageView) indicatorSeekBarLayout.findViewById(R.id.iv_thumb);
    }

    public int getProgress() {
        return progress;
    }

    public void updateIndicator(String indicatorText, int progress)
    {
        progressImage.setVisibility(VISIBLE);

        this.progress = progress;

        RelativeLayout.LayoutParams progressParams = (RelativeLayout.LayoutParams) progressImage.getLayoutParams();
        // The width is computed in design units with integer math: progress 500 gives 805 and
        // progress 1 gives 1. The same pWidth anchors the label and the thumb below.
        int pWidth = progress * 1610 / 1000;
        progressParams.width = LayoutUtils.INSTANCE.getRealWidth(pWidth);
        progressParams.height  = LayoutUtils.INSTANCE.getRealHeight(14);
        progressImage.setLayoutParams(progressParams);
        progressImage.invalidate();

        RelativeLayout.LayoutParams indicatorParams = (RelativeLayout.LayoutParams) this.indicatorText.getLayoutParams();
        // The label's left margin sits 143 design units before the bar's end and the thumb's sits
        // 24 units before it, so both follow the bar. At progress 0 both margins are negative.
        indicatorParams.setMargins(LayoutUtils.INSTANCE.getRealWidth(pWidth) - LayoutUtils.INSTANCE.getRealWidth(143), 0, 0, 0);
        this.indicatorText.setText(indicatorText);
        this.indicatorText.setLayoutParams(indicatorParams);
        this.indicatorText.invalidate();

        RelativeLayout.LayoutParams thumbParams = (RelativeLayout.LayoutParams) thumbImage.getLayoutParams();
        thumbParams.setMargins(LayoutUtils.INSTANCE.getRealWidth(pWidth) - LayoutUtils.INSTANCE.getRealWidth(24),LayoutUtils.INSTANCE.getRealHeight(67), 0, 0);
        thumbImage.setLayoutParams(thumbParams);
        thumbImage.invalidate();
    }

    public void setIndicatorVisibility(int value)
    {
        indicatorText.setVisibility(value);
    }
}
