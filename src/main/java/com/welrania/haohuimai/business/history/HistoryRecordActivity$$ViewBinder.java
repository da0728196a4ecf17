/*
 * Connects the history screen's @Bind fields to views using ButterKnife: bind finds each id in
 * source with findRequiredView, casts it with castView to the field's type and stores it on the
 * target, and unbind sets all seven fields back to null. The quoted field name passed with each id
 * goes into the error raised when a lookup or cast fails.
 */
package com.welrania.haohuimai.business.history;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.zalnotix.tvlayout.TvRelativeLayout;
import com.welrania.haohuimai.R;
import com.welrania.haohuimai.base.BaseTvFrameLayout;
import com.welrania.haohuimai.view.focus.DrawableFocusView;

public class HistoryRecordActivity$$ViewBinder<T extends HistoryRecordActivity>
        implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        // Reused for each lookup before its cast.
        View view;
        // class com.zalnotix.tvlayout.TvRelativeLayout
        view = finder.findRequiredView(source, R.id.tv_clean, "field 'tvClean'");
        // Every id here is required, so the bound layout must contain all of them.
        target.tvClean = (TvRelativeLayout) finder.castView(view, R.id.tv_clean, "field 'tvClean'");
        // class android.widget.TextView
        view = finder.findRequiredView(source, R.id.text_clean, "field 'textClean'");
        target.textClean = (TextView) finder.castView(view, R.id.text_clean, "field 'textClean'");
        // class android.widget.ImageView
        view = finder.findRequiredView(source, R.id.icon_clean, "field 'iconClean'");
        target.iconClean = (ImageView) finder.castView(view, R.id.icon_clean, "field 'iconClean'");
        // class android.widget.TextView
        view = finder.findRequiredView(source, R.id.tv_no_history, "field 'tvNoHistory'");
        target.tvNoHistory = (TextView) finder.castView(view, R.id.tv_no_history, "field 'tvNoHistory'");
        // class com.welrania.haohuimai.view.focus.DrawableFocusView
        view = finder.findRequiredView(source, R.id.focus_view, "field 'mFocusView'");
        target.mFocusView = (DrawableFocusView) finder.castView(view, R.id.focus_view, "field 'mFocusView'");
        // class android.view.ViewGroup
        view = finder.findRequiredView(source, R.id.lay_history, "field 'rootView'");
        // Cast only to ViewGroup, so any container works; the activity adds and removes its list
        // here.
        target.rootView = (ViewGroup) finder.castView(view, R.id.lay_history, "field 'rootView'");
        // class com.welrania.haohuimai.base.BaseTvFrameLayout
        view = finder.findRequiredView(source, R.id.parent, "field 'mParentView'");
        target.mParentView = (BaseTvFrameLayout) finder.castView(view, R.id.parent, "field 'mParentView'");
    }

    @Override
    public void unbind(T target) {
        // Clearing the fields lets the views be released once the target stops using them.
        target.tvClean = null;
        target.textClean = null;
        target.iconClean = null;
        target.tvNoHistory = null;
        target.mFocusView = null;
        target.rootView = null;
        target.mParentView = null;
    }
}
