/*
 * Connects PlayVideoActivity's view fields to the views found by ID in the given source. Each
 * field is looked up as a required view, so a missing ID makes the finder fail with the quoted
 * field description rather than leave a null field. unbind clears the same eight fields again.
 */
package com.welrania.haohuimai.business.home;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import butterknife.ButterKnife;

import com.zalnotix.tvlayout.TvFrameLayout;
import com.welrania.haohuimai.R;

public class PlayVideoActivity$$ViewBinder<T extends PlayVideoActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The third argument names the target field, and the finder uses it in its error text when
    // this ID is absent from source.
    view = finder.findRequiredView(source, R.id.video_view, "field 'mVideoView'");
    // castView converts the found view to the field's declared type, here VideoView.
    target.mVideoView = finder.castView(view, R.id.video_view, "field 'mVideoView'");
    view = finder.findRequiredView(source, R.id.imgv_small_loading, "field 'loading'");
    target.loading = finder.castView(view, R.id.imgv_small_loading, "field 'loading'");
    view = finder.findRequiredView(source, R.id.fl_bottom_bar, "field 'flBar'");
    target.flBar = finder.castView(view, R.id.fl_bottom_bar, "field 'flBar'");
    view = finder.findRequiredView(source, R.id.view_slogon, "field 'tvSlogon'");
    // tvSlogon is declared as a plain View, so the found view is assigned without castView.
    target.tvSlogon = view;
    view = finder.findRequiredView(source, R.id.tv_supplierNum, "field 'tvPhone'");
    target.tvPhone = finder.castView(view, R.id.tv_supplierNum, "field 'tvPhone'");
    view = finder.findRequiredView(source, R.id.tv_disc_title, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, R.id.tv_disc_title, "field 'tvTitle'");
    view = finder.findRequiredView(source, R.id.tv_disc_des, "field 'tvDesc'");
    target.tvDesc = finder.castView(view, R.id.tv_disc_des, "field 'tvDesc'");
    view = finder.findRequiredView(source, R.id.loading, "field 'mLoadingView'");
    // mLoadingView is also a plain View and is assigned directly.
    target.mLoadingView = view;
  }

  /**
   * Sets to null exactly the eight fields that bind assigned, so the activity stops holding these
   * views after unbinding.
   */
  @Override public void unbind(T target) {
    target.mVideoView = null;
    target.loading = null;
    target.flBar = null;
    target.tvSlogon = null;
    target.tvPhone = null;
    target.tvTitle = null;
    target.tvDesc = null;
    target.mLoadingView = null;
  }
}
