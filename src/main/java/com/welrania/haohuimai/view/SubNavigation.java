/*
 * Stacks an up arrow, a TvListView2 and a down arrow in a vertical column; the arrows show that
 * the list can scroll further. init builds the three children in that order. The list's scroll
 * listener and setItems both toggle the arrows' visibility. setItemWidth installs a focus listener
 * that forwards each move to a new position to the OnTranslationChangeListener.
 */
package com.welrania.haohuimai.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.zalnotix.tvlayout.TvLinearLayout;
import com.welrania.haohuimai.R;
import com.welrania.haohuimai.utils.LayoutUtils;

import java.util.List;

public class SubNavigation extends TvLinearLayout {

    public TvListView2 itemScrollLayout;

    private ImageView upArrow;
    private ImageView downArrow;

    private int lastPosition;

    private OnTranslationChangeListener translationListener;

    public SubNavigation(Context context) {
        super(context);
        init();
    }

    public SubNavigation(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        upArrow = new ImageView(getContext());
        upArrow.setScaleType(ImageView.ScaleType.FIT_CENTER);
        upArrow.setImageResource(R.drawable.ic_arrow_up);
        upArrow.setVisibility(GONE);

        // The arrows get a fixed height of 50 raw pixels, not converted through LayoutUtils the
        // way the list's scroll limit is.
        FrameLayout.LayoutParams lParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, 50);
        addView(upArrow, lParams);
        itemScrollLayout = new TvListView2(getContext());
        itemScrollLayout.setScrollLimit(LayoutUtils.INSTANCE.getRealHeight(120));
        addView(itemScrollLayout);
        itemScrollLayout.setOnScrollListener(new TvScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChanged(int scrollY) {
                // The up arrow shows once scrollY passes 100. The down arrow shows while more than
                // 50 of the maximum scroll distance remains and the list can still scroll.
                upArrow.setVisibility((scrollY <= 100) ? GONE : VISIBLE);
                int downScrollY = itemScrollLayout.getMaxScrollDistance() - scrollY;
                downArrow.setVisibility((downScrollY <= 50 || !itemScrollLayout.canScroll()) ? GONE : VISIBLE);
            }
        });
        downArrow = new ImageView(getContext());
        downArrow.setScaleType(ImageView.ScaleType.FIT_CENTER);
        downArrow.setImageResource(R.drawable.ic_arrow_down);
        downArrow.setVisibility(GONE);

        FrameLayout.LayoutParams dlParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, 50);
        dlParams.gravity = Gravity.BOTTOM;
        addView(downArrow, dlParams);
    }

    /**
     * 设置控件宽度
     */
    public void setItemWidth(int itemWidth) {
        MarginLayoutParams m = (MarginLayoutParams) itemScrollLayout.getLayoutParams();
        m.width = LayoutUtils.INSTANCE.getRealWidth(itemWidth);
        m.height = MarginLayoutParams.MATCH_PARENT;
        itemScrollLayout.setLayoutParams(m);

        // Each call registers this listener. lastPosition starts at 0, so the first focus on
        // position 0 sends nothing. It is also updated on focus loss, because hasFocus is not
        // checked.
        itemScrollLayout.addOnFocusChangeListener(new TvListView2.OnItemFocusChangeListener()
        {
            @Override
            public void onItemFocusChanged(View itemView, boolean hasFocus, int position)
            {
                if (position != lastPosition && translationListener != null) {
                    translationListener.onTranslated(itemView, position);
                }
                lastPosition = position;
            }

        });
    }


    /**
     * 设置背景资源
     */
    public void setChildViewBg(int drawableResId) {
        this.setBackgroundResource(drawableResId);
    }

    public void setItems(List<View> children, int currItemPosition) {
        if (itemScrollLayout != null) {
            itemScrollLayout.setItems(children, currItemPosition);

            if (children != null && children.size() > 0) {
                // Overflow is estimated from the first child's height times the number of
                // children. For example, five rows of 100 in a 400-high list give 500, so the down
                // arrow shows. Before the list is laid out its height is 0, so any positive row
                // height shows the arrow.
                int h = ((MarginLayoutParams) children.get(0).getLayoutParams()).height;
                if (downArrow != null) {
                    boolean moreThanScreen = h * children.size() > itemScrollLayout.getHeight();
                    downArrow.setVisibility(moreThanScreen ? VISIBLE : GONE);
                }
            }

        }
    }

    public int getChildPosition() {
        return itemScrollLayout.getCurrentPosition();
    }

    public View getItemView(int position) {
        return itemScrollLayout.getItemView(position);
    }

    public List<View> getItemList() {
        return itemScrollLayout.items;
    }

    public void setTranslationChangeListener(OnTranslationChangeListener translationListener) {
        this.translationListener = translationListener;
    }

    public interface OnTranslationChangeListener {
        void onTranslated(View translatedView, int childPosition);
    }

    @Override
    public View focusSearch(View focused, int direction) {
        return super.focusSearch(focused, direction);
    }
}
