/*
 * Plays one product video full screen on a TV, with an ad strip below it and remote-key controls.
 * The presenter is built from intent extras and answers through showVideo, renewVideo, showAd or
 * showOffline. Player listeners then drive the loading spinner, a progress indicator fed by a 200
 * ms poll, the completion dialog and the error dialogs. The center key toggles play and pause.
 * Holding left or right previews a seek on the indicator, and key-up performs it, with the jump
 * growing with hold time. onStop reports how long the video was watched.
 */
package com.welrania.haohuimai.business.videopage;

import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import butterknife.Bind;

import com.zalnotix.tvlayout.TvLinearLayout;
import com.zalnotix.ui.tv.app.TipDialog;
import com.welrania.haohuimai.R;
import com.welrania.haohuimai.base.BaseActivity;
import com.welrania.haohuimai.base.MessageDialogHelper;
import com.welrania.haohuimai.business.videopage.model.AdModel;
import com.welrania.haohuimai.utils.AppLogger;
import com.welrania.haohuimai.utils.PriceFormatter;
import com.welrania.haohuimai.utils.PrefsManager;
import com.welrania.haohuimai.utils.reporter.DplusReporter;
import com.welrania.haohuimai.view.IndicatorSeekBar;
import com.welrania.haohuimai.view.TvVideoControlLayout;
import com.welrania.haohuimai.view.Toaster;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 购物频道播放页面
 * <p>
 * 播放商品视频，底部展示商品广告信息；支持播放/暂停、长按快进快退。
 * </p>
 */
public class VideoPageActivity extends BaseActivity implements VideoPageContract.VideoPageView, TvVideoControlLayout.OnKeyInterceptListener {
    @Bind(R.id.loading)
    View loading;
    @Bind(R.id.imgv_small_loading)
    ImageView imgLoading;
    @Bind(R.id.imgv_play)
    ImageView imagePlay;//暂停之后的播放按钮
    @Bind(R.id.loading_bar)
    ImageView loadingView;
    @Bind(R.id.lay_controler)
    TvVideoControlLayout controlLayout;  //长按时快进，快退逻辑
    @Bind(R.id.video_main)
    VideoView videoView;
    @Bind(R.id.lay_bottom)
    TvLinearLayout layBottom;//广告内容
    @Bind(R.id.sb_progress)
    IndicatorSeekBar progressBar;
    private boolean dataLoaded;
    /**
     * Created in initViews. Message 1001 restarts the progress bar's 5-second hide timer and 1002
     * starts playback.
     */
    private Handler seekBarHandler;
    private Subscription progressSubscription;

    /**
     * Holds the most recently inflated ad view. onPrepared calls setVisibility on it with no null
     * check, so showAd has to run before the player is prepared.
     */
    private ViewGroup adView;

    /**
     * Read from the "CanPlay" extra (default false) and passed to the presenter's loadProductInfo.
     */
    private boolean canPlay;

    @Override
    public void accept(VideoPageContract.VideoPagePresenter presenter) {

    }

    private VideoPageContract.VideoPagePresenter presenter;// 业务
    private String durationText; //视频总时长(小时，分，秒）
    /**
     * Position in ms, refreshed by the poll only while playing. onResume and renewVideo seek back
     * to it, and key-up seeks are measured from it.
     */
    int currentPosition = 0;
    /**
     * Stays 0 until onPrepared sets it from the player. While it is 0, both key handlers return
     * early, so remote keys do nothing before the video is prepared.
     */
    int duration = 0;//视频总时长

    /**
     * Wall-clock ms of the latest onPrepared. onStop reports watch time only when it is above 0,
     * and each new prepare resets it.
     */
    long playStartTime = 0;
    long playStopTime = 0;

    private String videoSource = "";

    private int productId = -1;
    private int supplierId = -1;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_videopage;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        initViews();
        setPlayerListeners();
        readIntentExtras();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (currentPosition > 0) {
            videoView.seekTo(currentPosition);
            videoView.start();
        }
    }

    @Override
    protected String getActivityName() {
        return "播放页";
    }

    @Override
    protected void onStop() {
        ((AnimationDrawable) imgLoading.getDrawable()).stop();
        // Stops the 200 ms poll so it no longer touches views after the activity leaves the
        // screen.
        if (progressSubscription != null) {
            progressSubscription.unsubscribe();
        }
        if (playStartTime > 0) {
            playStopTime = System.currentTimeMillis();
            // Watch time is capped at the video length. For example, 300 s since prepare on a
            // 120000 ms video gives min(300, 120) = 120 s reported. A stay under 1 s reports
            // nothing.
            long totalTime = (playStopTime - playStartTime) / 1000;
            if (totalTime > 0) {
                int videoDuration = duration / 1000;
                DplusReporter.reportPlayDuration(presenter.getProduct(), presenter.getSupplier(), videoDuration, totalTime < videoDuration ? totalTime : videoDuration);
            }
        }
        presenter.run();
        super.onStop();
    }

    private void readIntentExtras() {
        // Missing extras fall back to -1 for both ids and false for canPlay. "Src" may be null,
        // and getReportParams passes it on unchanged.
        videoSource = this.getIntent().getStringExtra("Src");
        productId = getIntent().getIntExtra("ProductId", -1);
        supplierId = getIntent().getIntExtra("SupplierId", -1);
        canPlay = getIntent().getBooleanExtra("CanPlay", false);
        presenter = new VideoPagePresenterImpl(this);
        presenter.loadProductInfo(productId, supplierId, canPlay);
    }

    /**
     * 初始化控件，动画
     */
    private void initViews() {
        // The bar starts hidden. showSeekBar brings it back, and the 5-second countdown hides it
        // again.
        progressBar.setVisibility(View.GONE);
        seekBarHandler = new Handler() {
            // The countdown runs 5000 ms with 1000 ms ticks. Only onFinish does any work.
            CountDownTimer countDownTimer = new CountDownTimer(5000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                }

                @Override
                public void onFinish() {
                    //如果没有动作，5秒中后progressbar消失
                    if (progressBar.getVisibility() == View.VISIBLE)
                        progressBar.setVisibility(View.GONE);
                }
            };

            // Overriding dispatchMessage instead of handleMessage means only msg.what is examined.
            // A Runnable posted to this handler would not run.
            @Override
            public void dispatchMessage(Message msg) {
                switch (msg.what) {
                    case 1001: // 显示进度条：重新开始5秒倒计时
                        // Cancelling before starting makes every 1001 message restart the full 5
                        // seconds. Each key press or buffering end therefore keeps the bar up for
                        // another 5 s.
                        countDownTimer.cancel();
                        countDownTimer.start();
                        break;
                    case 1002: // 开始播放
                        AppLogger.info(logTag, "START_VIDEO");
                        videoView.start();
                        break;
                    default:
                        break;
                }
            }

        };
        ((AnimationDrawable) imgLoading.getDrawable()).start();
    }

    /**
     * 播放页监听: 事件处理
     */
    private void setPlayerListeners() {
        // controlLayout forwards remote key down and key up events to onKeyDownIntercepter and
        // onKeyUpIntercepter.
        controlLayout.setIntercepter(this);//长按快进、快退事件
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

            @Override
            public void onPrepared(MediaPlayer mp) {
                //首次播放时显示操作提示
                showFirstLaunchTip();
                adView.setVisibility(View.VISIBLE);

                progressBar.setVisibility(View.VISIBLE);
                progressBar.setIndicatorVisibility(View.VISIBLE);

                // mp.getDuration() gives ms. Both the text and the start time are refreshed on
                // every prepare, including after a renewVideo.
                duration = mp.getDuration();
                durationText = formatTime(duration);
                playStartTime = System.currentTimeMillis();

                // On the first prepare currentPosition is 0, so this shows "00:00:00 / total" at
                // 0. After renewVideo it shows the kept position instead.
                String curTimeText = formatTime(currentPosition);
                int percent = calcProgressPercent(currentPosition, duration);
                progressBar.updateIndicator(curTimeText + " / " + durationText, percent);

                // Starts the 5-second countdown that hides the bar shown just above.
                seekBarHandler.sendEmptyMessage(1001);

                // Polls every 200 ms on the main thread and refreshes the position only while
                // playing, so currentPosition keeps the last playing position during pause and
                // seek holds. The subscription is unsubscribed in onStop, and here before a new
                // prepare (a replay or a renewed url) replaces it.
                if (progressSubscription != null) {
                    progressSubscription.unsubscribe();
                }
                progressSubscription = Observable.interval(200, TimeUnit.MILLISECONDS)
                        .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Long>() {
                    @Override
                    public void call(Long tick) {
                        // 设置指示器（小的圆圈进度条）
                        if (videoView.isPlaying()) {
                            currentPosition = videoView.getCurrentPosition();
                            int percent = calcProgressPercent(currentPosition, duration);
                            String curTimeText = formatTime(currentPosition);
                            progressBar.updateIndicator(curTimeText + " / " + durationText, percent);
                        }

                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        throwable.printStackTrace();
                    }
                });
                // Runs on every prepare, so a renewed url saves history again.
                presenter.saveHistory();
            }
        });

        videoView.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                AppLogger.info(logTag, "videoView onInfo: code = " + what);
                // The loading spinner is hidden only if the player is actually playing.
                if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                    showLoading(true, false);
                } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END || what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                    if (mp.isPlaying()) {
                        seekBarHandler.sendEmptyMessage(1001);
                        setLoading(false);
                    }
                } else if (what == 902) {
                    AppLogger.debug(logTag, "网络超时：onInfo");
                    showToast("网络超时：onInfo");
                }
                // Returning true marks every info event as handled.
                return true;
            }
        });

        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                AppLogger.info(logTag, "videoView OnCompletion: create dialog");
                // The dialog offers replay or exit. The player itself is left stopped at the end.
                showCompletionDialog();
            }
        });

        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                AppLogger.debug(logTag, "videoView：onError = " + what);

                // The spinner is stopped before the dialog appears. Returning true keeps VideoView
                // from showing its own error dialog.
                setLoading(false);
                showErrorDialog("获取视频失败\n请返回后重新播放，或检查您的网络情况");
                return true;
            }
        });
    }


    @Override
    protected Map<String, Object> getReportParams() {
        Map<String, Object> params = new HashMap<>();
        params.put("来源", videoSource);
        params.put("商品ID", productId);
        params.put("供应商ID", supplierId);
        return params;
    }

    @Override
    protected void onNetworkAvailable() {
        dataLoaded = true;
    }

    @Override
    protected void onNetworkUnavailable() {
        dataLoaded = false;
        // Only the toast is shown. Playback is not stopped here.
        showToast("获取视频失败\n请返回后重新播放，或检查您的网络情况");
    }


    @Override
    public void onBackPressed() {
        AppLogger.info(logTag, "onBackPressed");
        // Back must be pressed twice within 2.5 s to leave; see handleBackExit.
        handleBackExit();
    }

    /**
     * 按键按下：确认键播放/暂停，长按左右键时更新快退/快进的进度条
     */
    @Override
    public void onKeyDownIntercepter(int keyCode, KeyEvent event) {
        // Keys are ignored until onPrepared has set a positive duration. This also keeps
        // calcProgressPercent from dividing by zero in the seek previews.
        if (videoView == null || duration <= 0) {
            return;
        }

        // Any handled key reveals the bar. For the play key, the 1001 message then starts the hide
        // timer.
        showSeekBar();
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_ENTER:
                AppLogger.info(logTag, "onKeyDownIntercepter: KEYCODE_DPAD_CENTER");
                // The report is sent before the state changes, so it reflects the action just
                // chosen. Durations are reported in whole seconds.
                if (!videoView.isPlaying()) {
                    DplusReporter.reportPlay(presenter.getProduct(), presenter.getSupplier(), duration / 1000);
                    resumePlayback();
                    seekBarHandler.sendEmptyMessage(1001);
                } else {
                    DplusReporter.reportPause(presenter.getProduct(), presenter.getSupplier(), duration / 1000);
                    pausePlayback();
                    // Pausing shows the play icon through pausePlayback and stops any buffering
                    // spinner, so the two never overlap.
                    setLoading(false);
                    showSeekBar();
                }
                return;
            case KeyEvent.KEYCODE_DPAD_LEFT:
                // keyDownTime 0 marks the first down event of a hold. Repeat events skip this
                // block, so the hold start time and the single pause happen once per hold.
                if (keyDownTime == 0) {
                    keyDownTime = System.currentTimeMillis();
                    if (videoView.isPlaying()) {
                        videoView.pause();
                    }
                    showSeekBar();
                }
                // Only the indicator moves while the key is held. The real seek happens in
                // onKeyUpIntercepter.
                updateRewindProgress();
                return;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                if (keyDownTime == 0) {
                    keyDownTime = System.currentTimeMillis();
                    if (videoView.isPlaying()) {
                        videoView.pause();
                    }
                    showSeekBar();
                }
                updateForwardProgress();
                AppLogger.info(logTag, "current progress: " + progressBar.getProgress());
                return;
            default:
                return;

        }
    }


    /**
     * 加载视频
     */
    @Override
    public void showVideo(String url) {
        // The full-screen loading view is hidden whether or not the url is usable.
        loading.setVisibility(View.GONE);
        if (url == null || TextUtils.isEmpty(url)) {
            showErrorDialog("获取视频失败\n请返回后重新播放，或检查您的网络情况");
            return;
        }
        DplusReporter.reportVideoPlay(videoSource, presenter.getProduct(), presenter.getSupplier());
        AppLogger.info(logTag, "setVideoUrl: get url；" + url);
        videoView.setVisibility(View.VISIBLE);
        // Playback starts at once. The spinner stays up until onInfo reports buffering end or
        // rendering start while playing.
        videoView.setVideoURI(Uri.parse(url));
        videoView.start();
        videoView.requestFocus();
        showLoading(true, false);
    }


    @Override
    public void renewVideo(String url) {
        if (url == null) {
            AppLogger.debug(logTag, "replayVideo error: url is null");
            return;
        }
        AppLogger.info(logTag, "---------replayVideo--------------- url: " + url);
        // Playing state is read before pausing, so the new source only auto-starts if the old one
        // was playing.
        boolean isPlaying = videoView.isPlaying();
        videoView.pause();
        videoView.setVideoURI(Uri.parse(url));
        // Seeking to currentPosition makes the new url continue from the last polled position
        // rather than from 0.
        videoView.seekTo(currentPosition);
        if (isPlaying) {
            videoView.start();
        }
    }

    @Override
    public void showOffline() {
        loading.setVisibility(View.GONE);
        showErrorDialog("非常抱歉该商品即将下架\n请浏览其他商品，谢谢");
        AppLogger.debug(logTag, "onInitDataError");
    }

    /**
     * 加载广告
     *
     * @param adInfo 广告信息
     * @param style  广告样式
     */
    @Override
    public void showAd(AdModel adInfo, int style) {
        // adInfo must not be null because toString is called on it. Any style other than 1, 2 or 3
        // falls back to the supplier-only layout.
        AppLogger.info(logTag, "setAdMsg: get adInfo；" + adInfo.toString());
        switch (style) {
            case 1:
                addAdStyle1(adInfo);
                break;
            case 2:
                addAdStyle2(adInfo);
                break;
            case 3:
                addAdStyle3(adInfo);
                break;
            default:
                addAdStyleHidden(adInfo);
                break;
        }
    }

    public void showToast(String msg) {
        Toaster.showShort(msg);
    }

    /*************************逻辑模块：启动，长按快进后退，视频播放完毕，错误**************************************************/


    /**
     * 更新快退后的进度条
     */
    private void updateRewindProgress() {
        // Example: a 1000 ms hold gives step 20 and a 200000 ms jump back. From 150000 ms that
        // goes below 0, so the indicator shows 0.
        int durationStepSec = 10;
        int step = calcSeekStep(keyDownTime, 50);
        int timeDiff = durationStepSec * 1000;
        // The player is paused at the start of the hold, so its current position stays fixed and
        // each repeat computes from the same base.
        int timePosition = videoView.getCurrentPosition() - step * timeDiff;
        if (timePosition <= 0) {
            timePosition = 0;
        }
        int progress = calcProgressPercent(timePosition, duration);
        progressBar.updateIndicator(formatTime(timePosition) + " / " + durationText, progress);
    }

    /**
     * 更新快进后的进度条
     */
    private void updateForwardProgress() {
        // Example: a 600 ms hold gives step 1, so the preview is 10000 ms ahead. The result is
        // clamped to duration.
        int durationStepSec = 10;
        int step = calcSeekStep(keyDownTime, 50);
        AppLogger.info(logTag, "onKeyDownIntercepter: step " + step);
        int totalSec = step * durationStepSec;
        int timeDiff = totalSec * 1000;
        int timePosition = videoView.getCurrentPosition() + timeDiff;
        if (timePosition >= duration) {
            timePosition = duration;
        }
        AppLogger.info(logTag, "onKeyDownIntercepter: timePosition " + timePosition);
        int progress = calcProgressPercent(timePosition, duration);
        // Progress is in permille. The redraw is skipped when the new value equals the bar's
        // current one.
        if (progress == progressBar.getProgress()) {
            return;
        }
        AppLogger.debug(logTag, "forwardProgress curTime: " + formatTime(timePosition));
        progressBar.updateIndicator(formatTime(timePosition) + " / " + durationText, progress);
    }

    private TipDialog mDialog;

    private void showCompletionDialog() {
        // The dialog and its key listener are built once and reused for every completion.
        if (mDialog == null) {
            mDialog = new TipDialog(this, true);
            mDialog.setMessage("视频播放完了，按“确认/OK键”重播\n连按2次“返回键”退出播放");
            mDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                         @Override
                         public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                             // Only ACTION_UP is acted on, so one press triggers once and does not
                             // fire again on its down event.
                             if (event.getAction() == KeyEvent.ACTION_UP && (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_ESCAPE)) {
                                 AppLogger.info(logTag, "onkey: keycode = " + keyCode);
                                 // The return is reported even though the first back press only
                                 // shows the exit toast.
                                 DplusReporter.reportReturn(presenter.getProduct(), presenter.getSupplier(), duration / 1000);
                                 handleBackExit();
                                 return true;
                             } else if (event.getAction() == KeyEvent.ACTION_UP && (keyCode == KeyEvent.KEYCODE_DPAD_CENTER
                                     || keyCode == KeyEvent.KEYCODE_ENTER)) {
                                 DplusReporter.reportReplay(presenter.getProduct(), presenter.getSupplier(), duration / 1000);
                                 // resume followed by resumePlayback restarts the finished video,
                                 // and the dialog is dismissed.
                                 videoView.resume();
                                 resumePlayback();
                                 dialog.dismiss();
                                 return true;
                             }
                             // Other keys return false and fall through to the dialog's default
                             // handling.
                             return false;
                         }
                     }
            );
        }
        mDialog.show();
    }

    /**
     * 第一次启动时加载提示
     */
    private void showFirstLaunchTip() {
        // The flag defaults to true and is set false after the first toast, so the tip appears
        // only once per install.
        boolean isFirst = PrefsManager.getInstance().getBooleanWithDefault("IsFirstLaunch", true);
        if (!isFirst) {
            return;
        }
        Toaster.showLong("“确认/OK”可以播放或暂停，“左键”快退，“右键”快进，连按两次“返回键”退出播放");
        PrefsManager.getInstance().putBoolean("IsFirstLaunch", false);
    }

    /**
     * 设置加载动画状态，显示时同时显示进度条
     *
     * @param show 是否显示加载动画
     */
    private void setLoading(boolean show) {
        // When the play icon is visible, the spinner view is not made visible, but its animation
        // is still started. Showing always reveals the seek bar too.
        if (show) {
            if (imagePlay.getVisibility() != View.VISIBLE) {
                loadingView.setVisibility(View.VISIBLE);
            }
            ((AnimationDrawable) loadingView.getDrawable()).start();
            showSeekBar();
        } else {
            loadingView.setVisibility(View.GONE);
            ((AnimationDrawable) loadingView.getDrawable()).stop();
        }
    }

    /**
     * 设置加载动画状态
     *
     * @param show        是否显示加载动画
     * @param showLoading 显示加载动画时是否同时显示进度条
     */
    private void showLoading(boolean show, boolean showLoading) {
        // Same as setLoading, except the seek bar is revealed only when showLoading is true.
        if (show) {
            if (imagePlay.getVisibility() != View.VISIBLE) {
                loadingView.setVisibility(View.VISIBLE);
            }
            ((AnimationDrawable) loadingView.getDrawable()).start();
            if (showLoading)
                showSeekBar();

        } else {
            loadingView.setVisibility(View.GONE);
            ((AnimationDrawable) loadingView.getDrawable()).stop();
        }
    }

    /**
     * 广告样式：样式和高度都不一样；
     *
     * @param adInfo 广告信息
     */
    private void addAdStyle1(AdModel adInfo) {
        String supplier = "";
        String prodCode = "";
        String prodName = "";
        String price = "";
        String discountTitle = "";
        String discountDesc = "";
        Integer adHeight = adInfo.getHeight();

        adView = (ViewGroup) getLayoutInflater().inflate(R.layout.lay_ad_style1, null);
        // This style starts INVISIBLE. The other styles are left as inflated, and onPrepared makes
        // each one visible.
        adView.setVisibility(View.INVISIBLE);
        // The height is passed as pixels with full width. Without it, the view was inflated with
        // no parent and carries no layout params, so layBottom's addView supplies defaults.
        if (adHeight != null) {
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, adHeight);//广告高度
            adView.setLayoutParams(lp);
        }

        TextView tvSupplier = (TextView) adView.findViewById(R.id.tv_supplierNum);
        TextView tvPrice = (TextView) adView.findViewById(R.id.tv_price);
        TextView tvProdCode = (TextView) adView.findViewById(R.id.tv_productCode);
        TextView prodNameView = (TextView) adView.findViewById(R.id.tv_productName);
        TextView discDesView = (TextView) adView.findViewById(R.id.tv_disc_des);
        TextView tvDiscTitle = (TextView) adView.findViewById(R.id.tv_disc_title);

        prodNameView.setSelected(true);
        discDesView.setSelected(true);

        supplier = adInfo.getPhoneNum();
        // getPrice() must be non-null because floatValue unboxes it. The formatted price gets a
        // "元" suffix.
        price = PriceFormatter.format(adInfo.getPrice().floatValue());
        prodCode = adInfo.getProductCode();
        prodName = adInfo.getProductName();
        discountTitle = adInfo.getDiscountTitle();
        discountDesc = adInfo.getDiscountDesc();

        tvSupplier.setText(supplier);
        tvPrice.setText(price + "元");
        tvProdCode.setText(prodCode);
        prodNameView.setText(prodName);
        tvDiscTitle.setText(discountTitle);
        discDesView.setText(discountDesc);

        // The view is appended, not swapped, so each call to showAd adds another ad to layBottom.
        layBottom.addView(adView);
    }

    private void addAdStyle2(AdModel adInfo) {
        String supplier = "";
        String discountTitle = "";
        String discountDesc = "";
        Integer adHeight = adInfo.getHeight();

        adView = (ViewGroup) getLayoutInflater().inflate(R.layout.lay_ad_style2, null);
        if (adHeight != null) {
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, adHeight);//广告高度
            adView.setLayoutParams(lp);
        }

        TextView tvSupplier = (TextView) adView.findViewById(R.id.tv_supplierNum);
        TextView discDesView = (TextView) adView.findViewById(R.id.tv_disc_des);
        TextView tvDiscTitle = (TextView) adView.findViewById(R.id.tv_disc_title);

        discDesView.setSelected(true);
        supplier = adInfo.getPhoneNum();
        discountTitle = adInfo.getDiscountTitle();
        discountDesc = adInfo.getDiscountDesc();

        tvSupplier.setText(supplier);
        tvDiscTitle.setText(discountTitle);
        discDesView.setText(discountDesc);

        layBottom.addView(adView);
    }

    private void addAdStyle3(AdModel adInfo) {
        String supplier = "";
        String prodCode = "";
        String prodName = "";
        String price = "";
        Integer adHeight = adInfo.getHeight();

        adView = (ViewGroup) getLayoutInflater().inflate(R.layout.lay_ad_style3, null);

        if (adHeight != null) {
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, adHeight);//广告高度
            adView.setLayoutParams(lp);
        }

        TextView tvSupplier = (TextView) adView.findViewById(R.id.tv_supplierNum);
        TextView tvPrice = (TextView) adView.findViewById(R.id.tv_price);
        TextView tvProdCode = (TextView) adView.findViewById(R.id.tv_productCode);
        TextView prodNameView = (TextView) adView.findViewById(R.id.tv_productName);
        prodNameView.setSelected(true);

        supplier = adInfo.getPhoneNum();
        price = PriceFormatter.format(adInfo.getPrice().floatValue());
        prodCode = adInfo.getProductCode();
        prodName = adInfo.getProductName();

        tvSupplier.setText(supplier);
        tvPrice.setText(price + "元");
        tvProdCode.setText(prodCode);
        prodNameView.setText(prodName);

        layBottom.addView(adView);
    }

    /**
     * 默认样式：只显示供应商信息
     *
     * @param adInfo 广告信息
     */
    private void addAdStyleHidden(AdModel adInfo) {
        String supplier = "";
        Integer adHeight = adInfo.getHeight();

        // This style reuses the style-2 layout, hiding its discount block and showing the slogan
        // view in its place.
        adView = (ViewGroup) getLayoutInflater().inflate(R.layout.lay_ad_style2, null);

        if (adHeight != null) {
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, adHeight);//广告高度
            adView.setLayoutParams(lp);
        }

        TextView tvSupplier = (TextView) adView.findViewById(R.id.tv_supplierNum);
        View layDiscount = adView.findViewById(R.id.lay_discount);
        View slogonView = adView.findViewById(R.id.view_slogon);

        slogonView.setVisibility(View.VISIBLE);
        layDiscount.setVisibility(View.GONE);

        supplier = adInfo.getPhoneNum();

        tvSupplier.setText(supplier);

        layBottom.addView(adView);
    }


    /**
     * Starting is skipped when already playing. The play icon is hidden only if it is currently
     * shown.
     */
    private void resumePlayback() {
        if (videoView.isPlaying()) {
            return;
        } else {
            videoView.start();
            if (imagePlay.isShown()) {
                imagePlay.setVisibility(View.GONE);
            }
        }

    }

    /**
     * A no-op unless playing. A pause shows the play icon, which showLoading and setLoading check.
     */
    private void pausePlayback() {
        if (videoView.isPlaying()) {
            videoView.pause();
            if (!imagePlay.isShown()) {
                imagePlay.setVisibility(View.VISIBLE);
            }
        } else {
            return;
        }

    }

    private void showErrorDialog(String msg) {
        MessageDialogHelper.showMessageDialog(this, msg, true);
    }

    /**
     * Only reveals the bar. Hiding is left to the countdown in seekBarHandler.
     */
    private void showSeekBar() {
        if (progressBar.getVisibility() == View.VISIBLE) {
            AppLogger.info(logTag, "seekbar is shown");
            return;
        }
        AppLogger.info(logTag, "set seebar visible");
        progressBar.setVisibility(View.VISIBLE);
    }

    /**
     * 依据当前进度条的位置来计算其百分比（1000为进度最大值）
     *
     * @param position 时间，单位毫秒
     * @param duration 总时间，单位毫秒
     * @return 0～1000
     */
    private int calcProgressPercent(long position, long duration) {
        // The division is done on longs, so the fraction is dropped before conversion. For
        // example, 30000 ms of 120000 ms gives 250 of 1000. duration must not be 0, since long
        // division by zero throws.
        double percent = position * 1000 / duration;
        return (int) percent;
    }

    private long keyDownTime = 0L;

    /**
     * Returns how many 10-second jumps a hold is worth. A hold under 700 ms counts as 0 and is
     * raised to 1. Longer holds give one step per msTimePerStep ms: a 1000 ms hold at 50 ms per
     * step gives 20.
     */
    private int calcSeekStep(long downTime, int msTimePerStep) {
        final long ShortPressMs = 700L;
        final long timeDiff = System.currentTimeMillis() - downTime;
        final long pressTime = timeDiff < ShortPressMs ? 0L : timeDiff;
        // pressTime is cast to int before the division.
        int step = (int) pressTime / msTimePerStep;
        if (step < 0) {
            step = 0;
        } else if (step == 0) {
            step++;
        }
        return step;
    }

    /**
     * 按键抬起：跳转到快退/快进后的位置并继续播放
     */
    @Override
    public void onKeyUpIntercepter(int keyCode, KeyEvent event) {
        // duration here is only checked against 0, unlike the key-down guard.
        if ((videoView != null && duration != 0)) {

            int durationStepSec = 10; //每一步快进或后退10秒
            if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                int step = calcSeekStep(keyDownTime, 50);
                AppLogger.info(logTag, "onKeyUpIntercepter: step " + step);

                int timeDiff = durationStepSec * 1000 * step;
                // The seek base is currentPosition, the last position polled while playing. It
                // ignores any drift during the paused hold.
                int timePosition = currentPosition - timeDiff;
                if (timePosition <= 0) {
                    timePosition = 0;
                }
                AppLogger.info(logTag, "onKeyUpIntercepter: timePosition " + timePosition);
                // Example: a 2000 ms hold gives step 40 and a 400000 ms jump. Going forward from
                // 60000 ms in a 300000 ms video, the seek is clamped to 300000.
                videoView.seekTo(timePosition);
                resumePlayback();
                seekBarHandler.sendEmptyMessage(1001);
                // keyDownTime is reset after each seek so the next press starts a fresh hold and
                // pauses again.
                keyDownTime = 0;
                // The reported skip is 10 seconds times step, so step 20 reports 200.
                DplusReporter.reportFastBackward(presenter.getProduct(), presenter.getSupplier(), duration / 1000, durationStepSec * step * 1000 / 1000);

            } else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {

                int step = calcSeekStep(keyDownTime, 50);
                AppLogger.info(logTag, "onKeyUpIntercepter: step " + step);

                int timeDiff = durationStepSec * 1000 * step;
                int timePosition = currentPosition + timeDiff;
                if (timePosition >= duration) {
                    timePosition = duration;
                }
                AppLogger.info(logTag, "onKeyUpIntercepter: timePosition " + timePosition);
                videoView.seekTo(timePosition);
                resumePlayback();
                seekBarHandler.sendEmptyMessage(1001);
                keyDownTime = 0;
                AppLogger.info(logTag, "current progress: " + progressBar.getProgress());
                DplusReporter.reportFastForward(presenter.getProduct(), presenter.getSupplier(), duration / 1000, durationStepSec * step * 1000 / 1000);
            }
        }
    }


    /**
     * 毫秒转换为字符串
     *
     * @param timeMs //毫秒
     * @return //转换的字符串 00:00:00
     */
    private String formatTime(int timeMs) {
        // Hours, minutes and seconds are each padded to two digits. For example, 3725000 ms gives
        // 3725 s, which is "01:02:05". Under 60 s, only seconds are set: 45000 ms gives
        // "00:00:45".
        String timeText = "-- : -- : --";
        StringBuilder timeTmp = new StringBuilder();
        int time = timeMs / 1000;
        int minute = 0;
        int hour = 0;
        int second = 0;
        if (time >= 60) {
            // Hours are not capped, so 100 hours or more print with three digits.
            hour = time / 3600;
            minute = time % 3600 / 60;
            second = (time % 3600) % 60;
        } else {
            second = time;
        }
        if (hour < 10) {
            timeTmp.append("0");
        }
        timeTmp.append(hour).append(":");
        if (minute < 10) {
            timeTmp.append("0");
        }
        timeTmp.append(minute).append(":");
        if (second < 10) {
            timeTmp.append("0");
        }
        timeTmp.append(second);
        timeText = timeTmp.toString();
        return timeText;
    }

    private long lastBackTime = 0L;

    /**
     * The first press stores its time and shows a toast. Another press within 2500 ms finishes the
     * activity, and a slower one restarts the window.
     */
    private void handleBackExit() {
        long now = System.currentTimeMillis();
        if (now - lastBackTime < 2500) {
            finish();
        } else {
            lastBackTime = now;
            showToast("再按一次返回键退出播放");
        }
    }

}
