/*
 * Connects SplashActivity's loading-image field to its view. bind looks up the required view with
 * id imgv_loading in the source and casts it into the field. unbind sets the field back to null so
 * the activity no longer holds the view.
 */
package com.welrania.haohuimai.business.splash;

import android.view.View;

import butterknife.ButterKnife;

import com.welrania.haohuimai.R;

public class SplashActivity$$ViewBinder<T extends com.welrania.haohuimai.business.splash.SplashActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.imgv_loading, "field 'imgvLoading'");
    target.imgvLoading = finder.castView(view, R.id.imgv_loading, "field 'imgvLoading'");
  }

  @Override public void unbind(T target) {
    target.imgvLoading = null;
  }
}
