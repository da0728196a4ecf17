package com.welrania.haohuimai;

import android.app.Activity;

import com.lordara.base.app.BaseApplication;
import com.lordara.base.app.InstallId;
import com.lordara.base.debug.CrashHandler;
import com.lordara.base.debug.ExtraTask;
import com.lordara.base.nhttp.RequestManager;
import com.lordara.base.util.SystemPropertyUtils;
import com.lordara.base.version.VCheckRequest;
import com.umeng.analytics.MobclickAgent;
import com.zalnotix.base.reporter.ActionReportPage;
import com.welrania.haohuimai.config.ServerConfig;
import com.welrania.haohuimai.utils.AppLogger;
import com.welrania.haohuimai.utils.FeatureFlags;
import com.welrania.haohuimai.utils.LayoutUtils;
import com.welrania.haohuimai.utils.PrefsManager;
import com.welrania.haohuimai.utils.reporter.CommonParams;

import java.lang.ref.WeakReference;

/**
 * 主应用
 */
public class MainApplication extends BaseApplication {
    private static WeakReference<Activity> currentActivityRef;

    @Override
    protected void onSecondaryInit() {
        super.onSecondaryInit();
        // After a crash all preferences are cleared except the server switch, so the process keeps
        // using the same server.
        CrashHandler.INSTANCE.setExtraTask(new ExtraTask() {
            @Override
            public void onCrash(Thread t, Throwable e) {
                // keep only the server switch when clearing preferences after a crash
                final boolean isTestServer = PrefsManager.getInstance().getBoolean("ServerDebug");
                PrefsManager.getInstance().clear();
                PrefsManager.getInstance().putBoolean("ServerDebug", isTestServer);
            }
        });

        // The install id is given to setHost as the host value.
        ServerConfig.setHost(InstallId.getInstallId(this));
        MobclickAgent.setDebugMode(!FeatureFlags.isEnabled());
        LayoutUtils.INSTANCE.init(getApplicationContext());
        RequestManager.INSTANCE.setRequestAssertData(AppFlags.DEBUG);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        super.onActivityResumed(activity);
        // Held weakly so a finished activity can still be garbage collected.
        currentActivityRef = new WeakReference<Activity>(activity);
    }

    /**
     * Returns the most recently resumed activity, or null if none was resumed yet or it has been
     * collected.
     */
    public static Activity getCurrentActivity() {
        return currentActivityRef == null ? null : currentActivityRef.get();
    }

    @Override
    protected RequestManager.Config createRequestConfig() {
        // Read when the request config is built, so a server switch only applies after the process
        // restarts.
        final boolean isTestServer = PrefsManager.getInstance().getBoolean("ServerDebug");
        AppLogger.info("isOffline", "initHost,isOffline=" + isTestServer);
        return new RequestManager.Config()
                .setDomainName("mall-api.example")
                .setEnableHostFilter(false)
                .setOffline(isTestServer)
                .setOfflineDomainName(SystemPropertyUtils.getSystemProperty("ro.mos.testhost", "192.168.1.199"));
    }

    @Override
    public ActionReportPage createReporterPage() {
        return new ActionReportPage((short) 3841, CommonParams.getParams());
    }

    @Override
    public VCheckRequest.Builder createVersionConfig() {
        // Returns no version request builder even though version init is on.
        return null;
    }

    @Override
    public boolean shouldInitVersion() {
        return true;
    }
}
