/*
 * Binds the activity's eight view fields for ButterKnife. bind looks up each required view in the
 * source by its resource id and casts it to the field's type, and unbind nulls the same fields.
 * findRequiredView takes a description string for its failure message, so a layout missing any of
 * these ids makes binding throw rather than leave a field null.
 */
package com.welrania.haohuimai.business.videopage;

import android.view.View;

import butterknife.ButterKnife;

import com.welrania.haohuimai.R;

public class VideoPageActivity$$ViewBinder<T extends VideoPageActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.loading, "field 'loading'");
    // loading is declared as a plain View, so it is assigned directly. Every other field goes
    // through castView to reach its declared widget type.
    target.loading = view;
    view = finder.findRequiredView(source, R.id.imgv_small_loading, "field 'imgLoading'");
    target.imgLoading = finder.castView(view, R.id.imgv_small_loading, "field 'imgLoading'");
    view = finder.findRequiredView(source, R.id.imgv_play, "field 'imagePlay'");
    target.imagePlay = finder.castView(view, R.id.imgv_play, "field 'imagePlay'");
    view = finder.findRequiredView(source, R.id.loading_bar, "field 'loadingView'");
    target.loadingView = finder.castView(view, R.id.loading_bar, "field 'loadingView'");
    view = finder.findRequiredView(source, R.id.lay_controler, "field 'controlLayout'");
    target.controlLayout = finder.castView(view, R.id.lay_controler, "field 'controlLayout'");
    view = finder.findRequiredView(source, R.id.video_main, "field 'videoView'");
    target.videoView = finder.castView(view, R.id.video_main, "field 'videoView'");
    view = finder.findRequiredView(source, R.id.lay_bottom, "field 'layBottom'");
    target.layBottom = finder.castView(view, R.id.lay_bottom, "field 'layBottom'");
    view = finder.findRequiredView(source, R.id.sb_progress, "field 'progressBar'");
    target.progressBar = finder.castView(view, R.id.sb_progress, "field 'progressBar'");
  }

  /**
   * Clears exactly the fields that bind set, so the activity holds no view references after
   * unbinding.
   */
  @Override public void unbind(T target) {
    target.loading = null;
    target.imgLoading = null;
    target.imagePlay = null;
    target.loadingView = null;
    target.controlLayout = null;
    target.videoView = null;
    target.layBottom = null;
    target.progressBar = null;
  }
}
