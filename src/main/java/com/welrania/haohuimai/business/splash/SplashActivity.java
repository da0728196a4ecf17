/*
 * Launch screen that opens the home screen with a layout list fetched from the server. When the
 * network is up, it requests the layout list and a token and animates a loading image. The
 * activity observes only the layout request, and requestId lets onSuccess ignore stale responses.
 * The token request has its own observer that just stores the token, so home can open before or
 * without a token. A layout error, or no network, shows a retry toast.
 */
package com.welrania.haohuimai.business.splash;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.widget.ImageView;

import butterknife.Bind;

import com.lordara.base.nhttp.callback.HttpObserver;
import com.lordara.base.nhttp.http.HttpError;
import com.lordara.base.util.DeviceInfo;
import com.lordara.base.util.NetworkUtils;
import com.welrania.haohuimai.R;
import com.welrania.haohuimai.base.BaseActivity;
import com.welrania.haohuimai.business.home.HomeActivity;
import com.welrania.haohuimai.data.LayoutListReq;
import com.welrania.haohuimai.data.LayoutListResp;
import com.welrania.haohuimai.data.MallTokenReq;
import com.welrania.haohuimai.data.MallTokenResp;
import com.welrania.haohuimai.utils.AppLogger;
import com.welrania.haohuimai.utils.ServerClock;
import com.welrania.haohuimai.utils.TokenHelper;
import com.welrania.haohuimai.view.Toaster;

/**
 * 功能描述：启动页，访问网络并数据显示
 *
 */
public class SplashActivity extends BaseActivity implements HttpObserver {

    /**
     * The layout must give this image an AnimationDrawable, because initData and onStop cast its
     * drawable to that type.
     */
    @Bind(R.id.imgv_loading)
    ImageView imgvLoading;
    /**
     * Id of the latest layout-list request. Each new request overwrites it.
     */
    private String requestId;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_splash;
    }

    @Override
    protected String getActivityName() {
        return "启动页";
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        if (NetworkUtils.isConnected(this)) {
            requestLayoutList();
            requestMallToken();
            // The animation is started only when the requests were actually sent.
            AnimationDrawable drawable = (AnimationDrawable) imgvLoading.getDrawable();
            drawable.start();
        } else {
            showLoadError();
        }
    }

    @Override
    protected void onStop() {
        // This also runs when the animation never started, for example when there was no network
        // at launch.
        AnimationDrawable drawable = (AnimationDrawable) imgvLoading.getDrawable();
        drawable.stop();
        super.onStop();
    }

    /**
     * 供服务器接口使用的为设备生成的ID
     */
    private void requestMallToken() {
        String deviceId = DeviceInfo.getInstance().getDeviceId();
        if (deviceId == null) {
            // A missing device id falls back to "0", so the token request is still sent.
            deviceId = "0";
        }
        // For a whole-number time, integer division drops the remainder (123456 becomes "123"),
        // and concatenating with "" turns the result into a string.
        MallTokenReq req = new MallTokenReq(ServerClock.getServerTime() / 1000 + "", deviceId);
        req.execute(new HttpObserver() {
            @Override
            public void onSuccess(String requestId, Object data) {
                MallTokenResp mallTokenResp = (MallTokenResp) data;
                AppLogger.info(logTag, "token received");
                TokenHelper.setToken(mallTokenResp.getToken());
            }

            // Failures are ignored, and the token stays whatever TokenHelper held before.
            @Override
            public void onError(String requestId, int statusCode, HttpError error) {

            }
        }, MallTokenResp.class);
    }

    @Override
    protected void onNetworkAvailable() {
        // Only the layout list is requested again here. The token request is not repeated.
        requestLayoutList();
    }

    @Override
    protected void onNetworkUnavailable() {
        showLoadError();
    }

    private void requestLayoutList() {
        LayoutListReq req = new LayoutListReq(0, 0);
        requestId = req.execute(this, LayoutListResp.class);
    }

    @Override
    public void onSuccess(String requestId, Object data) {
        // A response whose id is not the latest one is dropped, so a request superseded by a
        // re-request cannot open home twice.
        if (requestId.equals(this.requestId)) {
            LayoutListResp responseObject = (LayoutListResp) data;
            AppLogger.info(logTag, "onHttpSuccess:" + responseObject);
            openHome(responseObject);
        }
    }

    private void openHome(LayoutListResp responseObject) {
        Intent intent = new Intent(this, HomeActivity.class);
        intent.putExtra("LayoutResp", responseObject);
        startActivity(intent);
        // Finishing removes the splash screen, so pressing back from home does not return to it.
        finish();
    }

    @Override
    public void onError(String requestId, int statusCode, HttpError error) {
        AppLogger.info(logTag, "sc=" + statusCode + ",error=" + error);
        // Every failure of the layout request lands here, because the token request has its own
        // observer.
        showLoadError();
    }

    private void showLoadError() {
        Toaster.showShort("获取数据失败\n请稍后重试，或者检查您的网络情况");
    }

}
