/*
 * Application base that runs library setup on one background thread, does extra setup only in the
 * main process, and tracks from activity callbacks whether the app is in front. Each pause queues
 * a check that waits 2 s and, if no resume came in between, asks the process list whether the app
 * is still foreground; a resume cancels that check. Each newly created activity gets the title
 * pageName*paramsJson on its first resume. When memory runs low, or after an activity is destroyed
 * and the app is not running, the version check and file downloads are cancelled.
 */
package com.lordara.base.app;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;

import com.facebook.stetho.Stetho;
import com.jaredrummler.android.processes.ProcessUtils;
import com.lordara.base.debug.CrashHandler;
import com.lordara.base.debug.logger.LogManager;
import com.lordara.base.ndownload.FileDownloader;
import com.lordara.base.nhttp.RequestManager;
import com.lordara.base.uimonitor.BlockCanary;
import com.lordara.base.util.AppHelper;
import com.lordara.base.util.AppInfoUtils;
import com.lordara.base.util.RomUtils;
import com.lordara.base.prefs.SharedPrefsManager;
import com.lordara.base.version.VCheckRequest;
import com.lordara.base.version.VManager;
import com.zalnotix.base.reporter.ActionReportPage;
import com.zalnotix.base.reporter.EventReporter;
import com.zalnotix.p2p.P2PManager;
import com.zalnotix.tvlayout.LayoutRadio;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public abstract class BaseApplication extends Application implements Application.ActivityLifecycleCallbacks {
    private static BaseApplication instance;

    private Handler      mainHandler;

    /**
     * Set by onActivityCreated and cleared by the next resume, so the title is written once per
     * created activity.
     */
    private boolean titlePending;
    private boolean debugMode;

    /**
     * Volatile because the foreground check reads and writes these on the executor thread while
     * the lifecycle callbacks write them on the main thread.
     */
    private volatile boolean paused;
    private volatile boolean foreground;

    /**
     * The queued or running foreground check; cancelled on resume and cancelled and replaced on
     * each pause.
     */
    private Future       backgroundTask;

    /**
     * One thread for setup tasks and foreground checks, so they run strictly in submission order.
     */
    private ExecutorService executor;

    private Runnable foregroundChecker = new Runnable() {

        @Override
        public void run() {

            // Wait 2 seconds in total, even if the sleep gets interrupted in between
            long start = SystemClock.uptimeMillis();
            boolean interrupted = false;
            long remaining = 2000L;

            do {
                try {
                    Thread.sleep(remaining);
                } catch (InterruptedException e) {
                    interrupted = true;
                }

                // If the sleep is interrupted 500 ms in, remaining becomes 2000 + start - (start +
                // 500) = 1500 and the loop sleeps again. A cancelled check therefore still holds
                // the single executor thread for the full 2 s.
                remaining = 2000L + start - SystemClock.uptimeMillis();
            } while (remaining > 0);

            // Finish immediately
            if (interrupted) {
                // Restores the flag the catch cleared, and leaves foreground unchanged.
                Thread.currentThread().interrupt();
                return;
            }

            // Checking for processes
            if (foreground && paused) {
                boolean isFg = ProcessUtils.isAppForeground();

                LogManager.debug("BaseApplication", "App isFg = " + isFg);

                if (isFg) {
                    foreground = true;
                    LogManager.debug("BaseApplication", "App still foreground");
                } else {
                    foreground = false;
                    // Going to the background is the point at which EventReporter is cleared.
                    EventReporter.INSTANCE.clear();
                    LogManager.debug("BaseApplication", "App went background");
                }
            } else {
                foreground = true;
                LogManager.debug("BaseApplication", "App still foreground");
            }
        }
    };

    /**
     * 默认false，子类可重写
     */
    protected boolean isDebug() {
        return false;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        initApp();
    }

    private void initApp() {
        instance = this;

        // Created here so its messages are handled on the thread running onCreate.
        mainHandler = new CleanupHandler(this);
        // Applies only to the thread running onCreate, not to threads created later.
        Thread.currentThread().setUncaughtExceptionHandler(CrashHandler.INSTANCE);

        // Assigned before the tasks below are submitted, so they read the final value.
        debugMode = AppHelper.isDebugBuild(this);

        final BaseApplication app = this;

        // Queued in every process. getConfigStore works here because instance was set above; the
        // reporter gets 5000 in debug builds and 0 otherwise.
        getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                RomUtils.setCachedOverseasFlag(isDebug());
                getConfigStore();

                LogManager.initLevel(app);

                RequestManager.INSTANCE.init(app, createRequestConfig());
                EventReporter.INSTANCE.init(app, debugMode ? 5000L : 0L, createReporterPage());
                P2PManager.INSTANCE.init(app);
                if (shouldInitVersion()) {
                    VManager.INSTANCE.init(app, createVersionConfig());
                }
            }
        });

        // The rest runs only in the process whose name equals the package name.
        if (TextUtils.equals(getPackageName(), com.lordara.base.util.ProcessUtils.getCurrentProcessName(this))) {

            // Queued behind the first task on the same thread, so Stetho and the install id start
            // only after the libraries are set up.
            getExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    if (debugMode) {
                        Stetho.initializeWithDefaults(app);
                    }
                    InstallId.getInstallId(app);
                }
            });

            RequestManager.INSTANCE.addHttpResponse(null);
            // Registered only here, so foreground tracking and activity titles exist only in the
            // main process.
            registerActivityLifecycleCallbacks(this);

            if (debugMode) {
                BlockCanary.install(this).start();
            }

            LayoutRadio.initRadio(this);

            // Subclass hook, called last and only in the main process.
            onSecondaryInit();
        }
    }

    @Override
    public void onTerminate() {
        if (debugMode) {
            BlockCanary.uninstall();
        }

        super.onTerminate();
    }

    public static BaseApplication getInstance() {
        if (instance == null) {
            throw new IllegalStateException("Application is not created.");
        }

        return instance;
    }

    public static synchronized SharedPrefsManager getConfigStore() {
        return AppHelper.getPrefsManager(getInstance());
    }

    protected void onSecondaryInit() {
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();

        releaseResources();
    }

    /**
     * Called from onLowMemory and from CleanupHandler when the app is no longer running.
     */
    public void releaseResources() {
        VManager.INSTANCE.cancel();
        FileDownloader.cancelAll();
    }

    //===============================================================        Activity回调周期的监听        ===============================================================//

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        LogManager.debug("BaseApplication", activity.getLocalClassName() + ".onActivityCreated() invoked.");
        titlePending = true;
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        LogManager.debug("BaseApplication", "onActivityResumed");
        paused = false;
        foreground = true;

        if (backgroundTask != null && !backgroundTask.isCancelled()) {
            // cancel(true) interrupts the check if it is already sleeping, and paused is now false
            // anyway, so that check will not mark the app as background.
            backgroundTask.cancel(true);
        }

        if (titlePending) {
            titlePending = false;

            // Checked only on the first resume after creation; any activity not extending
            // BaseActivity then fails with ClassCastException.
            if (!(activity instanceof BaseActivity)) {
                throw new ClassCastException("This Activity is not extends com.lordara.base.app.BaseActivity.");
            }

            BaseActivity context = (BaseActivity) activity;

            String key = context.getPageName();
            key = TextUtils.isEmpty(key) ? "" : key;

            Map<String, Object> value = context.getReportParams();
            String param = "";
            if (value != null && !value.isEmpty()) {
                try {
                    param = EventReporter.GSON.toJson(value);
                } catch (Exception e) {
                    e.printStackTrace();
                    param = "";
                }
            }

            // E.g. page Home with params {id=1} gives the title Home*{"id":1}; with no params, or
            // if serialisation throws, it is Home*.
            activity.setTitle(key + "*" + param);
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        scheduleForegroundCheck();
        LogManager.debug("BaseApplication", "onActivityPaused");
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        LogManager.debug("BaseApplication", activity.getLocalClassName() + ".onActivityDestroyed() invoked.");
        // Each destroyed activity posts its own cleanup message 2000 ms later, and messages are
        // not merged, so several destroys run the check several times.
        mainHandler.sendEmptyMessageDelayed(CleanupHandler.WHAT_CLEANUP, CleanupHandler.DELAY);
    }

    public boolean isDebugMode() {
        return debugMode;
    }

    public Handler getHandler() {
        return mainHandler;
    }

    private void scheduleForegroundCheck() {
        // Set before submitting so the new check sees it when it wakes.
        paused = true;

        if (backgroundTask != null && !backgroundTask.isCancelled()) {
            backgroundTask.cancel(true);
        }

        backgroundTask = getExecutor().submit(foregroundChecker);
    }

    private ExecutorService getExecutor() {
        if (executor == null) {
            executor = Executors.newSingleThreadExecutor();
        }

        return executor;
    }

    protected abstract RequestManager.Config createRequestConfig();

    public abstract ActionReportPage createReporterPage();

    public abstract VCheckRequest.Builder createVersionConfig();

    public abstract boolean shouldInitVersion();

    private static final class CleanupHandler extends Handler {
        private static final int WHAT_CLEANUP = 0x100;

        private static final int DELAY = 2000;

        /**
         * Weak, so pending delayed messages do not hold the application; a cleared reference drops
         * the message.
         */
        private WeakReference<BaseApplication> appRef;

        public CleanupHandler(BaseApplication context) {
            super();
            appRef = new WeakReference<>(context);
        }

        @Override
        public void handleMessage(Message msg) {
            BaseApplication app = appRef.get();

            if (app == null) {
                return;
            }

            switch (msg.what) {
                case WHAT_CLEANUP:
                    // Resources are released only when AppInfoUtils reports the package as not
                    // running.
                    boolean isAlive = AppInfoUtils.isAppRunning(app, app.getPackageName());
                    if (!isAlive) {
                        app.releaseResources();
                    }
                    break;

                default:
                    break;
            }
        }
    }
}
