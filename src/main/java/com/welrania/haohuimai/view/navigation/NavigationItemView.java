/*
 * One navigation entry: an icon and a label inflated from R.layout.item_home_navigaiton into this
 * TvLinearLayout, with three looks that callers switch between. The focused and selected looks
 * differ only in background. The normal look also dims the icon and label to 40 percent opacity,
 * and every look sets the label to the same size.
 */
package com.welrania.haohuimai.view.navigation;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalnotix.tvlayout.TvLinearLayout;
import com.welrania.haohuimai.R;
import com.welrania.haohuimai.utils.LayoutUtils;

public class NavigationItemView extends TvLinearLayout {

    private ImageView iconView;
    private TextView msgView;

    public NavigationItemView(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.item_home_navigaiton, this);
        iconView = (ImageView) rootView.findViewById(R.id.iv_navi_icon);
        msgView = (TextView) rootView.findViewById(R.id.tv_navi_name);
        setFocusable(true);
        setClickable(true);
        setFocusableInTouchMode(true);
        // Lets children draw outside this view's bounds.
        setClipChildren(false);
    }

    public void setFocusedStyle() {
        setBackgroundResource(R.drawable.ic_navi_focus);
        msgView.setAlpha(1.0f);
        // The text size is in raw pixels from LayoutUtils.getRealSize(36) and is repeated in each
        // style, so switching looks keeps the same size.
        msgView.setTextSize(TypedValue.COMPLEX_UNIT_PX, LayoutUtils.INSTANCE.getRealSize(36));
        iconView.setAlpha(1.0f);
    }

    public void setSelectedStyle() {
        setBackgroundResource(R.drawable.shape_navi_selected);
        msgView.setAlpha(1.0f);
        msgView.setTextSize(TypedValue.COMPLEX_UNIT_PX, LayoutUtils.INSTANCE.getRealSize(36));
        iconView.setAlpha(1.0f);
    }

    public void setNormalStyle() {
        setBackgroundResource(R.drawable.shape_navi_normal);
        msgView.setAlpha(0.4f);
        msgView.setTextSize(TypedValue.COMPLEX_UNIT_PX, LayoutUtils.INSTANCE.getRealSize(36));
        iconView.setAlpha(0.4f);
    }

    public ImageView getIconView() {
        return iconView;
    }

    public TextView getMsgView() {
        return msgView;
    }
}
