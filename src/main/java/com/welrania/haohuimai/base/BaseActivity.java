package com.welrania.haohuimai.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;

import butterknife.ButterKnife;

import com.lordara.base.keypattern.KeyPattern;
import com.welrania.haohuimai.data.event.NetworkChangeEvent;
import com.welrania.haohuimai.utils.PrefsManager;
import com.welrania.haohuimai.view.Toaster;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.lang.ref.SoftReference;

/**
 * 根Activity
 */
public abstract class BaseActivity extends com.lordara.base.app.BaseActivity {
    protected String logTag = "";
    protected SoftHandler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 初始化Activity的Log标记
        logTag = "Mai_" + this.getClass().getSimpleName();
        // The window flag and feature are requested before setContentView, as window features must
        // be.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(getLayoutId());

        // Registered here and unregistered in onDestroy; anything else registering must be
        // balanced in the same way.
        EventBus.getDefault().register(this);
        // Views are bound after setContentView so the inflated layout can be found.
        ButterKnife.bind(this);
        handler = new SoftHandler(this);

        // Entering this remote key sequence opens the server switch dialog.
        registerKeyPatterns(new KeyPattern("10101010") {
            @Override
            public void onMatched(Activity activity) {
                showServerSwitchDialog(activity);
            }
        });

        // Subclass initialisation runs last, after views, events and the handler are ready.
        initData(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Toaster.cancel();
        EventBus.getDefault().unregister(this);
        // Drops pending messages so none reach a destroyed activity.
        handler.removeCallbacksAndMessages(null);
    }

    @Subscribe(threadMode = ThreadMode.PostThread)
    public void onNetworkChange(NetworkChangeEvent event) {
        if (event.networkOk) {
            onNetworkAvailable();
        } else {
            onNetworkUnavailable();
        }
    }

    protected void onNetworkUnavailable() {

    }

    protected void onNetworkAvailable() {

    }

    @Override
    protected String getPageName() {
      String activityName=  getActivityName();
      // An empty page name throws, so every activity must return a non-empty name.
      if(TextUtils.isEmpty(activityName))
      {
          throw new IllegalArgumentException("基础库要求每个activity要指定一个中文名称，请在getChineseName方法返回activity的中文名称");
      }
        return activityName;
    }

    protected abstract String getActivityName();

    private void showServerSwitchDialog(final Activity activity) {
        String title = PrefsManager.getInstance().getBoolean("ServerDebug") ? "当前服务器 线下" : "当前服务器 线上";

        // Checked before building the dialog so it is not shown on a closing window.
        if (activity.isDestroyed() || activity.isFinishing()) {
            return;
        }
        new AlertDialog.Builder(activity).setTitle(title)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setPositiveButton("切换到线下", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Clears preferences, stores the new server choice and kills the process
                        // so the next start reads it.
                        PrefsManager.getInstance().clear();
                        PrefsManager.getInstance().putBoolean("ServerDebug", true);
                        android.os.Process.killProcess(android.os.Process.myPid());
                    }
                })
                .setNegativeButton("切换到线上", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        PrefsManager.getInstance().clear();
                        PrefsManager.getInstance().putBoolean("ServerDebug", false);
                        android.os.Process.killProcess(android.os.Process.myPid());
                    }
                })
                .create().show();
    }

    protected abstract int getLayoutId();

    protected abstract void initData(Bundle savedInstanceState);

    protected void onHandleMessage(Message msg) {
    }

    /**
     * 持有Activity软引用的Handler
     */
    protected static class SoftHandler extends Handler {
        SoftReference<BaseActivity> activityRef;

        SoftHandler(BaseActivity a) {
            activityRef = new SoftReference<BaseActivity>(a);
        }

        @Override
        public void handleMessage(Message msg) {
            BaseActivity a = activityRef.get();
            if (a != null) {
                a.onHandleMessage(msg);
            }
        }
    }

}
