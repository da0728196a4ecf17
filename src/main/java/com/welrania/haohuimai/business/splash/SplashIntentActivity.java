/*
 * Routes an incoming intent to a target page and decides what follows when that page closes.
 * Without a "type" extra, it hands off to SplashActivity and finishes. With a "type" extra,
 * onResume sends one token request, and both its success and its failure call routeToTarget.
 * routeToTarget picks the page from the type and starts it for result with code 2000. When that
 * page returns, onActivityResult reopens SplashActivity if stay is still true, then finishes.
 * Separately, initData starts an update check through VManager.
 */
package com.welrania.haohuimai.business.splash;

import android.content.Intent;
import android.os.Bundle;

import com.lordara.base.nhttp.callback.HttpObserver;
import com.lordara.base.nhttp.http.HttpError;
import com.lordara.base.util.DeviceInfo;
import com.lordara.base.version.VManager;
import com.lordara.base.version.listener.AutoUpdateCheckListener;
import com.welrania.haohuimai.R;
import com.welrania.haohuimai.base.ActivityVersionHandler;
import com.welrania.haohuimai.base.BaseActivity;
import com.welrania.haohuimai.business.subclassify.SubClassifyActivity;
import com.welrania.haohuimai.business.videopage.VideoPageActivity;
import com.welrania.haohuimai.data.MallTokenReq;
import com.welrania.haohuimai.data.MallTokenResp;
import com.welrania.haohuimai.utils.AppLogger;
import com.welrania.haohuimai.utils.ServerClock;
import com.welrania.haohuimai.utils.TokenHelper;

/**
 * 功能描述：销毁自己，或者打开相应的页面
 *
 */
public class SplashIntentActivity extends BaseActivity {

    /**
     * Whether to reopen SplashActivity once the target page returns. It comes from the "stay"
     * extra (default true), and the "home" type forces it to false.
     */
    private boolean stay = true;

    /**
     * Set once the token request is sent, so a later resume does not route a second time.
     */
    private boolean tokenRequested = false;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_splash;
    }

    @Override
    protected String getActivityName() {
        return "跳转页面";
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // The update check runs independently of routing.
        VManager.INSTANCE.check(new AutoUpdateCheckListener(this, new ActivityVersionHandler(this)));
    }

    @Override
    protected void onResume() {
        super.onResume();
        Intent intent = getIntent();
        if (intent.hasExtra("type")) {
            // This is re-read on every resume. onActivityResult runs before onResume, so the false
            // set by the "home" case is still in place when it is checked.
            stay = intent.getBooleanExtra("stay", true);
            // Routing waits for the one token request; it routes whether or not a token came back,
            // since only the video page needs one and it shows its own error without.
            if (!tokenRequested) {
                tokenRequested = true;
                requestMallToken();
            }
        } else {
            // With no "type" extra this is a plain launch, so control passes straight to the
            // normal splash screen.
            Intent in = new Intent(this, SplashActivity.class);
            startActivity(in);
            finish();
        }
    }

    private void routeToTarget() {
        Intent intent = getIntent();
        Intent sIntent = null;
        // A type other than the three cases leaves sIntent null.
        switch (intent.getStringExtra("type")) {
            case "video":
                // Both ids must be present. If either is missing, sIntent stays null and no page
                // is started.
                if (intent.hasExtra("productId") && intent.hasExtra("supplierId")) {
                    // The -1 defaults apply only when the extra holds no int.
                    int productId = intent.getIntExtra("productId", -1);
                    int supplierId = intent.getIntExtra("supplierId", -1);
                    // If "from" is absent, Src is passed as null.
                    String from = intent.getStringExtra("from");
                    sIntent = new Intent(this, VideoPageActivity.class);
                    sIntent.putExtra("ProductId", productId);
                    sIntent.putExtra("SupplierId", supplierId);
                    sIntent.putExtra("CanPlay", true);
                    sIntent.putExtra("Src", from);
                }
                break;
            case "subclass":
                if (intent.hasExtra("typeId") && intent.hasExtra("typeName")) {
                    int typeId = intent.getIntExtra("typeId", -1);
                    String typeName = intent.getStringExtra("typeName");
                    String from = intent.getStringExtra("from");
                    sIntent = new Intent(this, SubClassifyActivity.class);
                    sIntent.putExtra("TypeId", typeId);
                    sIntent.putExtra("TypeName", typeName);
                    sIntent.putExtra("Src", from);
                }
                break;
            case "home":
                // SplashActivity is itself the target here, so stay is cleared to stop
                // onActivityResult from opening a second one.
                stay = false;
                sIntent = new Intent(this, SplashActivity.class);
                break;
        }
        if (sIntent != null) {
            // Code 2000 is the value onActivityResult checks before reopening the splash screen.
            startActivityForResult(sIntent, 2000);
        } else {
            // Nothing is started here, and this activity is not finished, so it remains on screen.
            AppLogger.info(logTag, "数据配置错误");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        AppLogger.info(logTag, "isStay=" + stay);
        // The result code is ignored. Only the request code and the stay flag decide whether the
        // splash screen reopens.
        if (requestCode == 2000 && stay) {
            Intent sIntent = new Intent(this, SplashActivity.class);
            // CLEAR_TOP reuses an existing SplashActivity in the task by removing the activities
            // above it, instead of stacking a new copy.
            sIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(sIntent);
        }
        // The activity finishes after every result, whether or not the splash screen was reopened.
        finish();
    }

    private void requestMallToken() {
        String deviceId = DeviceInfo.getInstance().getDeviceId();
        if (deviceId == null) {
            // A null device id is sent as "0".
            deviceId = "0";
        }
        MallTokenReq req = new MallTokenReq(ServerClock.getServerTime() / 1000 + "", deviceId);
        req.execute(new HttpObserver() {
            @Override
            public void onSuccess(String requestId, Object data) {
                MallTokenResp mallTokenResp = (MallTokenResp) data;
                AppLogger.info(logTag, "token received");
                TokenHelper.setToken(mallTokenResp.getToken());
                // Routing waits until the token is stored, so the target page starts with it
                // available.
                routeToTarget();
            }

            @Override
            public void onError(String requestId, int statusCode, HttpError error) {
                // A failed token request still routes, so the target page opens without a fresh
                // token.
                routeToTarget();
            }
        }, MallTokenResp.class);
    }

}
