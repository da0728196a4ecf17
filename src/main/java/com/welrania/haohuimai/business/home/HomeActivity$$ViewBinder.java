/*
 * Connects HomeActivity to its layout by looking up four views by resource id, casting them into
 * the activity's fields, and attaching a click handler to the history entrance view. bind must run
 * before the activity touches those fields.
 */
package com.welrania.haohuimai.business.home;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.welrania.haohuimai.R;

public class HomeActivity$$ViewBinder<T extends com.welrania.haohuimai.business.home.HomeActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // A required lookup fails when the view is absent, and the quoted text names the field in
        // that failure message.
        view = finder.findRequiredView(source, R.id.parent, "field 'mParentView'");
        target.mParentView = finder.castView(view, R.id.parent, "field 'mParentView'");
        view = finder.findRequiredView(source, R.id.navigation, "field 'mNavigationView'");
        target.mNavigationView = finder.castView(view, R.id.navigation, "field 'mNavigationView'");
        view = finder.findRequiredView(source, R.id.container, "field 'mScrapLayout'");
        target.mScrapLayout = finder.castView(view, R.id.container, "field 'mScrapLayout'");
        view = finder.findRequiredView(source, R.id.focus_view, "field 'mFocusView'");
        target.mFocusView = finder.castView(view, R.id.focus_view, "field 'mFocusView'");
        view = finder.findRequiredView(source, R.id.history_entrance, "method 'onHistoryEntranceClick'");
        // The debouncing listener ignores repeat clicks that arrive in quick succession before
        // forwarding the click to the activity.
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override public void doClick(
                            View p0
                    ) {
                        target.onHistoryEntranceClick(p0);
                    }
                });
    }

    /**
     * Only the four view fields are cleared here, and the click listener stays attached to the
     * history entrance view.
     */
    @Override
    public void unbind(T target) {
        target.mParentView = null;
        target.mNavigationView = null;
        target.mScrapLayout = null;
        target.mFocusView = null;
    }
}
