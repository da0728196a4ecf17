/*
 * Plays one video, taken from a LayoutVideo in the launching intent, and at the same time requests
 * supplier details for a bottom info bar. Prepare and error callbacks come from the VideoView, and
 * success and failure come from the HTTP layer, matched by request key. When the player is
 * prepared, the bar is filled from supplierInfo if that request has already succeeded, and
 * otherwise from the LayoutVideo's own fields. Playback errors hide the bar, cancel this
 * activity's requests and show a message dialog. Leaving takes two back presses within 2500 ms.
 */
package com.welrania.haohuimai.business.home;

import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import butterknife.Bind;

import com.lordara.base.nhttp.RequestManager;
import com.lordara.base.nhttp.callback.HttpObserver;
import com.lordara.base.nhttp.http.HttpError;
import com.zalnotix.tvlayout.TvFrameLayout;
import com.welrania.haohuimai.R;
import com.welrania.haohuimai.base.BaseActivity;
import com.welrania.haohuimai.base.MessageDialogHelper;
import com.welrania.haohuimai.data.SupplierInfoReq;
import com.welrania.haohuimai.data.SupplierInfoResp;
import com.welrania.haohuimai.data.bean.LayoutVideo;
import com.welrania.haohuimai.utils.LayoutUtils;
import com.welrania.haohuimai.view.Toaster;

public class PlayVideoActivity extends BaseActivity implements MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener, HttpObserver {
    @Bind(R.id.video_view)
    VideoView mVideoView;
    @Bind(R.id.loading)
    View mLoadingView;
    @Bind(R.id.imgv_small_loading)
    ImageView loading;

    @Bind(R.id.fl_bottom_bar)
    TvFrameLayout flBar;

    @Bind(R.id.view_slogon)
    View tvSlogon;

    @Bind(R.id.tv_supplierNum)
    TextView tvPhone;

    @Bind(R.id.tv_disc_title)
    TextView tvTitle;

    @Bind(R.id.tv_disc_des)
    TextView tvDesc;

    /**
     * Holds the video URL, the supplier id and the fallback values for the bottom bar.
     */
    private LayoutVideo layoutVideo;

    /**
     * Key returned by execute; the HTTP callbacks compare against it so that results of other
     * requests reaching this observer are ignored.
     */
    private String supplierRequestKey;
    /**
     * Stays null until onSuccess arrives for the supplier request; updateBottomBar prefers it over
     * layoutVideo once it is set.
     */
    private SupplierInfoResp supplierInfo;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_play_video;
    }

    @Override
    protected String getActivityName() {
        return "轮播播放页";
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Precondition: the intent carries a parcelable under "LayoutVideo", as
        // SlotActions.openPlayVideo supplies, because its url is dereferenced immediately.
        layoutVideo = getIntent().getParcelableExtra("LayoutVideo");

        mVideoView.setVideoURI(Uri.parse(layoutVideo.url));

        // Playback itself starts in onResume; these listeners route readiness and failure back to
        // this activity.
        mVideoView.setOnPreparedListener(this);
        mVideoView.setOnErrorListener(this);
        loadSupplierInfo(layoutVideo.supplierId);
        ((AnimationDrawable) loading.getDrawable()).start();
    }

    @Override
    protected void onStop() {
        ((AnimationDrawable) loading.getDrawable()).stop();
        // Stops the loading animation started in initData; both casts require the ImageView's
        // drawable to be an AnimationDrawable.
        super.onStop();
    }

    private void loadSupplierInfo(int supplierId) {
        SupplierInfoReq req = new SupplierInfoReq(supplierId);
        supplierRequestKey = req.execute(this, SupplierInfoResp.class);
    }

    @Override
    public void onBackPressed() {
        exitOnDoubleBack();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mVideoView.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops playback as the activity is destroyed.
        mVideoView.stopPlayback();
    }

    /**
     * Starting at 0 puts the first press in the else branch, since the current time minus 0 is far
     * above 2500.
     */
    private long lastBackPressTime = 0;

    private void exitOnDoubleBack() {
        // Example: a press at t=10000 records the time and shows the toast; a press at 12000 gives
        // 2000 < 2500 and finishes; a press at 13000 instead gives 3000, so it toasts again and
        // restarts the window.
        if (System.currentTimeMillis() - lastBackPressTime < 2500) {
            finish();
        } else {
            lastBackPressTime = System.currentTimeMillis();
            Toaster.showShort("再按一次返回键退出播放");
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        flBar.setVisibility(View.GONE);
        // Cancels requests registered for this observer, so late supplier results are not applied
        // after a failed playback.
        RequestManager.INSTANCE.cancelRequest(this);
        mLoadingView.setVisibility(View.GONE);
        MessageDialogHelper.showMessageDialog(this, "获取视频失败\n请返回后重新播放，或检查您的网络情况", true);
        // Returning true marks the error as handled, so the VideoView does not fall back to its
        // own error handling.
        return true;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        flBar.setVisibility(View.VISIBLE);
        // Reads supplierInfo only at this moment, so the bar's source depends on whether the
        // supplier request finished before the video was prepared.
        updateBottomBar();
        mLoadingView.setVisibility(View.GONE);
    }

    private void updateBottomBar() {
        int height;
        String phone, discountTitle, discountDesc;
        // Example: if the request failed or is still pending, supplierInfo is null and height,
        // phone and discount texts come from layoutVideo.
        if (supplierInfo == null) {
            height = layoutVideo.height;
            phone = layoutVideo.supplierTel;
            discountTitle = layoutVideo.discountTitle;
            discountDesc = layoutVideo.discountDesc;
        } else {
            height = supplierInfo.supplier.getHeight();
            phone = supplierInfo.supplier.getTel();
            discountTitle = supplierInfo.supplier.getDiscountTitle();
            discountDesc = supplierInfo.supplier.getDiscountDesc();
        }

        ViewGroup.LayoutParams layoutParams = flBar.getLayoutParams();
        // The chosen height goes through LayoutUtils.getRealHeight before it becomes the bar's
        // layout height in pixels.
        layoutParams.height = LayoutUtils.INSTANCE.getRealHeight(height);
        flBar.setLayoutParams(layoutParams);

        tvPhone.setText(phone);
        // An empty or null title shows the slogan view in place of the title and description; a
        // non-empty one hides the slogan and fills both texts.
        if (TextUtils.isEmpty(discountTitle)) {
            tvSlogon.setVisibility(View.VISIBLE);
            tvTitle.setVisibility(View.GONE);
            tvDesc.setVisibility(View.GONE);
        } else {
            tvSlogon.setVisibility(View.GONE);
            tvTitle.setText(discountTitle);
            tvDesc.setText(discountDesc);
        }
    }

    @Override
    public void onSuccess(String requestKey, Object result) {
        // Only the supplier request's key is handled; its success also hides the loading view,
        // whichever of this or onPrepared comes first.
        if (requestKey.equals(supplierRequestKey)) {
            mLoadingView.setVisibility(View.GONE);
            supplierInfo = (SupplierInfoResp) result;
        }
    }

    @Override
    public void onError(String requestKey, int state, HttpError error) {
        if (requestKey.equals(supplierRequestKey)) {
            mLoadingView.setVisibility(View.GONE);
        }
    }
}
