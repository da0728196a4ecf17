/*
 * Looks up each view the activity needs by id in the given source, casts it to its field's type
 * and stores it on the target, so bind must run before any of those fields are read. The
 * default-sort and price-sort views also get click listeners that forward to the activity's
 * handlers. unbind sets every field that bind assigned back to null, but the click listeners stay
 * on the views.
 */
package com.welrania.haohuimai.business.subclassify;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.welrania.haohuimai.R;

public class SubClassifyActivity$$ViewBinder<T extends com.welrania.haohuimai.business.subclassify.SubClassifyActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when the id is missing from the source, and the description string
    // names the field in that error.
    view = finder.findRequiredView(source, R.id.parent, "field 'mParentView'");
    target.mParentView = finder.castView(view, R.id.parent, "field 'mParentView'");
    view = finder.findRequiredView(source, R.id.navigation, "field 'mNavigationView'");
    target.mNavigationView = finder.castView(view, R.id.navigation, "field 'mNavigationView'");
    view = finder.findRequiredView(source, R.id.container, "field 'mContainer'");
    target.mContainer = finder.castView(view, R.id.container, "field 'mContainer'");
    view = finder.findRequiredView(source, R.id.focus_view, "field 'mFocusView'");
    target.mFocusView = finder.castView(view, R.id.focus_view, "field 'mFocusView'");
    view = finder.findRequiredView(source, R.id.btn_sub_default, "field 'btnDefSort' and method 'onDefSortClick'");
    target.btnDefSort = finder.castView(view, R.id.btn_sub_default, "field 'btnDefSort'");
    // DebouncingOnClickListener drops further clicks until the main thread has handled the current
    // one, so a double press triggers the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDefSortClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.sub_price_sort, "field 'btnPriceSort' and method 'onPriceSortClick'");
    target.btnPriceSort = finder.castView(view, R.id.sub_price_sort, "field 'btnPriceSort'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPriceSortClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_sub_count, "field 'tvCount'");
    target.tvCount = finder.castView(view, R.id.tv_sub_count, "field 'tvCount'");
    // No cast is needed here because mEmptyView is declared as a plain View.
    view = finder.findRequiredView(source, R.id.empty, "field 'mEmptyView'");
    target.mEmptyView = view;
    view = finder.findRequiredView(source, R.id.loading, "field 'mLoadingView'");
    target.mLoadingView = view;
    view = finder.findRequiredView(source, R.id.imgv_small_loading, "field 'loading'");
    target.loading = finder.castView(view, R.id.imgv_small_loading, "field 'loading'");
  }

  @Override
  public void unbind(T target) {
    target.mParentView = null;
    target.mNavigationView = null;
    target.mContainer = null;
    target.mFocusView = null;
    target.btnDefSort = null;
    target.btnPriceSort = null;
    target.tvCount = null;
    target.mEmptyView = null;
    target.mLoadingView = null;
    target.loading = null;
  }
}
