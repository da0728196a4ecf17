/*
 * Connects the app to the MobclickAgent analytics SDK and sends binary events over UDP or TCP.
 * init turns on the SDK calls only when the manifest has a non-empty UMENG_APPKEY, and it stores
 * the context that the common data and log tags need. On each onResume, the page name is read from
 * the activity title on a three-thread pool and a page event goes out when the page has changed.
 * report runs each event as its own task on that pool, sending to a host built from the event's
 * fields or the defaults. The public init with a non-null ActionReportPage must run before
 * onResume or clear, because both use mReportPage.
 */
package com.zalnotix.base.reporter;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.lordara.base.app.InstallId;
import com.lordara.base.debug.logger.LogManager;
import com.lordara.base.util.AppHelper;
import com.lordara.base.util.MetaDataUtils;
import com.lordara.base.util.RomUtils;
import com.lordara.base.util.SystemPropertyUtils;
import com.lordara.base.util.ValueUtils;
import com.umeng.analytics.MobclickAgent;
import com.umeng.analytics.dplus.UMADplus;

import java.io.DataOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public enum EventReporter {

    INSTANCE;

    public static final Gson GSON = new Gson();

    /**
     * Written by onResume on the caller's thread and read by reportPage on a pool thread; volatile
     * makes that write visible to the pool thread.
     */
    private volatile boolean mCanReportPage;
    /**
     * True only when the UMENG_APPKEY meta-data is non-empty; it gates every MobclickAgent session
     * call and reporterDplus.
     */
    private boolean mCanDplus;
    private Context mContext;
    /**
     * Built lazily and only inside the synchronized getCommonData.
     */
    private DefaultCommonData mCommonData;

    /**
     * Gives reportPage the last page, event id, action name, common map and extra object; the
     * public init rejects null for it.
     */
    private ActionReportPage mReportPage;

    /**
     * One task object is reused for every resume; setAty replaces its activity reference each time
     * before it is queued.
     */
    private final ReportPageTask mReportPageTask = new ReportPageTask();

    /**
     * Page reports and network sends share three threads, so tasks can run at the same time and
     * may finish in a different order than they were queued.
     */
    private ExecutorService mThreadPool = Executors.newFixedThreadPool(3);

    private String mAppPkg = "";

    /**
     * Set on a pool thread by reportPage and read through isOtherApp.
     */
    private boolean mIsOtherApp;

    private static final String TAG = "EventReporter";

    private static final String TAG_REPORTER_PAGE = "**** ReporterPage ****";

    /**
     * Default hosts are prefix + "." + postfix; for example, a UDP send with no overrides, a blank
     * system property and a domestic ROM goes to "event.domestic.example".
     */
    private static final String PREFIX_HOST_TCP = "evt";
    private static final String PREFIX_HOST_UDP = "event";
    private static final String POSTFIX_HOST_DOMESTIC = "domestic.example";
    private static final String POSTFIX_HOST_OVERSEA = "oversea.example";
    /**
     * Read once when the class loads; when it is not blank it replaces both regional postfixes.
     */
    private static final String POSTFIX_LICENSE_HOST = SystemPropertyUtils.getSystemProperty("ro.mos.host", null);
    /**
     * Used when an event's port is zero or negative.
     */
    private static final int DEFAULT_PORT = 8080;

    /**
     * Stored as the last page when none was recorded.
     */
    private static final String OTHER_APP = "其他App";

    /**
     * Throws NullPointerException before any state is set if providerReportPage is null.
     */
    public void init(Context context, long sessionMillis, ActionReportPage providerReportPage) {
        if (providerReportPage == null) {
            throw new NullPointerException("The actionReportPage can't be null. You have to implement initReportPage in BaseApplication. ");
        }
        this.mReportPage = providerReportPage;
        init(context, sessionMillis);
    }

    /**
     * The channel falls back to Build.MODEL both when the meta-data is missing and when it is
     * empty.
     */
    private void init(Context context, long sessionMillis) {
        String appkey = MetaDataUtils.getMetaString(context, "UMENG_APPKEY", "");
        mCanDplus = !TextUtils.isEmpty(appkey);
        if (mCanDplus) {
            String channel = MetaDataUtils.getMetaString(context, "LINKIN_CHANNEL", Build.MODEL);
            if (TextUtils.isEmpty(channel)) {
                channel = Build.MODEL;
            }
            init(context, new MobclickAgent.UMAnalyticsConfig(context, appkey, channel, MobclickAgent.EScenarioType.E_UM_ANALYTICS_OEM));
            // Zero or negative values become 30000 ms.
            if (sessionMillis <= 0) {
                sessionMillis = 1000L * 30;
            }
            MobclickAgent.setSessionContinueMillis(sessionMillis);
        } else {
            // Without an app key, only the context and package name are recorded; no SDK call is
            // made.
            init(context, null);
        }
    }

    private void init(Context context, MobclickAgent.UMAnalyticsConfig config) {
        // A null context leaves mContext null and mAppPkg at "", which getCommonData and the UDP
        // log tag then use.
        if (context != null) {
            this.mContext = context;
            this.mAppPkg = context.getPackageName();
            if (config != null) {
                MobclickAgent.startWithConfigure(config);
                MobclickAgent.setDebugMode(AppHelper.isDebugBuild(context));
            }
        }
    }

    /**
     * context must be an Activity, or the cast throws ClassCastException; no page work happens
     * until the queued task runs.
     */
    public void onResume(Context context, boolean canReportPage) {
        if (mCanDplus) {
            MobclickAgent.onResume(context);
        }
        mCanReportPage = canReportPage;
        // The activity is held only weakly, so an activity that has already been collected is
        // skipped instead of being reported.
        mThreadPool.execute(mReportPageTask.setAty((Activity) context));
    }

    /**
     * Exceptions from the SDK are caught and printed, so a failed error report does not reach the
     * caller.
     */
    public void reporterError(String errorMessage) {
        try {
            MobclickAgent.reportError(mContext, errorMessage);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void reporterError(Throwable e) {
        try {
            MobclickAgent.reportError(mContext, e);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Synchronized so that concurrent callers build only one DefaultCommonData; callers receive
     * the cached object's own data map.
     */
    final synchronized HashMap<String, Object> getCommonData() {
        if (mCommonData == null) {
            mCommonData = new DefaultCommonData(getContext());
        }
        return mCommonData.data;
    }


    /**
     * The title format is "page*extra": a title "Home*tab2" gives currPage "Home" and extra
     * "tab2", and any further segments are ignored. Runs on a pool thread.
     */
    private void reportPage(Activity aty) {
        // Reset on every call; it becomes true only when no last page was recorded.
        mIsOtherApp = false;
        String allName = aty.getTitle().toString().trim();
        LogManager.info(TAG, "ReporterPage Aty Data : " + allName);

        String[] nameArr = null;
        try {
            nameArr = allName.split("\\*");
        } catch (Exception e) {
            e.printStackTrace();
            reporterError("ReporterPage Exception : " + e.getCause() + " aty data : " + allName);
        }

        // A title of "*" splits into zero parts and returns here, while an empty title yields one
        // empty part and throws below.
        if (nameArr == null || nameArr.length == 0) {
            return;
        }
        String currPage = nameArr[0];
        if (TextUtils.isEmpty(currPage)) {
            throw new NullPointerException("The name of activity can't be null or no content.You have to implement getActivityName in BaseActivity.");
        }
        String extra = "";
        if (nameArr.length >= 2) {
            extra = nameArr[1];
        }

        String lastPage = mReportPage.getLastPage();
        if (TextUtils.isEmpty(lastPage)) {
            // No previous page recorded: treat the user as coming from another app
            lastPage = OTHER_APP;
            mReportPage.setLastPage(OTHER_APP);
            mIsOtherApp = true;
        }
        LogManager.info(TAG, "ReporterPage currPage : " + currPage + " , lastPage : " + lastPage + " , canReporterPage : " + mCanReportPage);

        // Resuming the same page again sends nothing and leaves the recorded pages as they are.
        if (!TextUtils.equals(currPage, lastPage)) {
            mReportPage.setReportPage(currPage);
            // When page reporting is off, the page is still recorded below, so the next change is
            // compared against it.
            if (mCanReportPage) {
                // UDP_DPLUS makes UDPReportEventTask build the action object and also track it
                // through reporterDplus.
                new UDPEvent(mReportPage.getEventId())
                        .addActionName(mReportPage.getActionName())
                        .addCommonData(mReportPage.getCommon())
                        .addExtObj(mReportPage.getExtra(extra))
                        .setReporterVersion(ReporterVersion.UDP_DPLUS)
                        .setLogTag(TAG_REPORTER_PAGE)
                        .report();
            }
            mReportPage.setLastPage(currPage);
        }
    }

    /**
     * Forgets the last reported page, so the next resumed page counts as coming from another app.
     */
    public final void clear() {
        mReportPage.setLastPage("");
    }

    /**
     * Pausing does no page work; it only forwards to the SDK when an app key exists.
     */
    public void onPause(Context context) {
        if (mCanDplus) {
            MobclickAgent.onPause(context);
        }
    }

    /**
     * Only null selects the default, so an empty string is kept and yields a host like
     * ".domestic.example".
     */
    private String prefixHost(String prefixHost, boolean isUdp) {
        return null == prefixHost ? (isUdp ? PREFIX_HOST_UDP : PREFIX_HOST_TCP) : prefixHost;
    }

    /**
     * Precedence: an explicit postfix, then the system property, then overseas or domestic as
     * chosen by RomUtils.
     */
    private String postfixHost(String postfixHost) {
        return null == postfixHost ? (ValueUtils.isBlank(POSTFIX_LICENSE_HOST) ? (RomUtils.isLivetvOrOverseas() ? POSTFIX_HOST_OVERSEA : POSTFIX_HOST_DOMESTIC) : POSTFIX_LICENSE_HOST)
                : postfixHost;
    }

    /**
     * An explicit host wins; otherwise, a TCP event with all fields null on an overseas ROM with a
     * blank property goes to "evt.oversea.example".
     */
    private String host(String prefixHost, String postfixHost, String host, boolean isUdp) {
        return null == host ? (prefixHost(prefixHost, isUdp) + "." + postfixHost(postfixHost)) : host;
    }

    /**
     * For example, 0 becomes 8080 and 9000 stays 9000; ports above 65535 pass through and fail
     * later in InetSocketAddress.
     */
    private int port(int port) {
        return port <= 0 ? DEFAULT_PORT : port;
    }

    /**
     * Any event that is not a UDPEvent is cast to TCPEvent, so another Event subclass throws
     * ClassCastException on the caller's thread.
     */
    protected void report(Event event) {
        if (event instanceof UDPEvent) {
            mThreadPool.execute(new UDPReportEventTask((UDPEvent) event));
        } else {
            mThreadPool.execute(new TCPReportEventTask((TCPEvent) event));
        }
    }

    /**
     * Synchronized so that one event's super properties are registered and tracked before
     * another's begin. Later puts overwrite earlier ones: uuid, then common data, then
     * extraCommon.
     */
    private synchronized void reporterDplus(String eventName,
                                            Map<String, Object> extraCommon,
                                            Map<String, Object> extraInfo) {
        if (mCanDplus) {
            Context context = getContext();
            Map<String, Object> userMap = new HashMap<>(5);
            userMap.put("uuid", InstallId.getInstallId(context));
            userMap.putAll(getCommonData());
            if (extraCommon != null && !extraCommon.isEmpty()) {
                userMap.putAll(extraCommon);
            }
            for (Map.Entry<String, Object> entry : userMap.entrySet()) {
                UMADplus.registerSuperProperty(context, entry.getKey(), entry.getValue());
            }
            UMADplus.track(context, eventName, extraInfo);
        }
    }

    /**
     * Replaces the page's common map contents in place; calls made before a page provider is set
     * are ignored.
     */
    public synchronized void setReporterPageCommon(Map<String, Object> common) {
        if (mReportPage != null) {
            mReportPage.getCommon().clear();
            mReportPage.getCommon().putAll(common);
        }
    }

    private final class UDPReportEventTask implements Runnable {
        private final UDPEvent event;
        private String mUdpLogtag;

        UDPReportEventTask(UDPEvent event) {
            this.event = event;
            // Uses the event's own tag if it has one, otherwise "udp", followed by the package;
            // for example, package "a.b" with no tag gives "udp ( a.b )".
            String splitPkg = " ( " + EventReporter.this.mAppPkg + " )";
            String logTag = event.getLogTag();
            mUdpLogtag = TextUtils.isEmpty(EventReporter.this.mAppPkg) ? "udp" : "udp" + splitPkg;
            mUdpLogtag = TextUtils.isEmpty(logTag) ? mUdpLogtag : logTag + splitPkg;
        }

        @Override
        public void run() {
            DatagramSocket ds = null;
            try {
                // The object must be built before getBytes below reads it. Both branches then send
                // the same way.
                switch (event.getReporterVersion()) {
                    case ReporterVersion.UDP_DPLUS:
                        event.createActionObject();
                        if (!TextUtils.isEmpty(event.mActionObject.actionName)) {
                            ActionObject actionObject = event.mActionObject;
                            reporterDplus(actionObject.actionName, actionObject.common, actionObject.extra);
                        }
                        break;
                    default:
                        event.createEventObject();
                        break;
                }
                byte[] content = event.getBytes();
                String prefix = event.getPrefix();
                String postfix = event.getPostfix();
                String host = event.getHost();
                int port = event.getPort();
                host = host(prefix, postfix, host, true);
                port = port(port);

                // A new socket is opened for each event and closed in finally.
                ds = new DatagramSocket();
                InetSocketAddress address = new InetSocketAddress(host, port);
                DatagramPacket packet = new DatagramPacket(content, content.length, address);
                ds.send(packet);
                LogManager.info(TAG, "send " + mUdpLogtag + " event" + " to " + host + ":" + port);
            } catch (IOException | IllegalArgumentException | NullPointerException e) {
                LogManager.warn(TAG, mUdpLogtag + " error = " + e.getMessage());
            } finally {
                if (ds != null) {
                    ds.close();
                }
            }
        }
    }

    /**
     * Opens a new connection for each event, writes its bytes once and flushes; unlike the UDP
     * path, there is no tracking step.
     */
    private final class TCPReportEventTask implements Runnable {

        private final TCPEvent event;

        TCPReportEventTask(TCPEvent event) {
            this.event = event;
        }

        @Override
        public void run() {
            Socket s = null;
            DataOutputStream output = null;
            try {
                // Always builds the plain event object, whatever the event's reporter version is.
                event.createEventObject();
                byte[] content = event.getBytes();
                String prefix = event.getPrefix();
                String postfix = event.getPostfix();
                String host = event.getHost();
                int port = event.getPort();
                host = host(prefix, postfix, host, false);
                port = port(port);

                // The constructor resolves the host and connects, blocking this pool thread until
                // it finishes or fails.
                s = new Socket(host, port);
                output = new DataOutputStream(s.getOutputStream());
                output.write(content);
                output.flush();
            } catch (IOException | IllegalArgumentException | NullPointerException e) {
                LogManager.warn(TAG, "tcp error = " + e.getMessage());
            } finally {
                if (s != null) {
                    try {
                        s.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (output != null) {
                    try {
                        output.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    public Context getContext() {
        return mContext;
    }

    private class ReportPageTask implements Runnable {

        /**
         * Weak so that a queued task does not keep a finished activity alive.
         */
        private WeakReference<Activity> mAtyWrf;

        public ReportPageTask() {

        }

        public ReportPageTask setAty(Activity aty) {
            mAtyWrf = new WeakReference<>(aty);
            return this;
        }

        @Override
        public void run() {
            // get() is read once, so an activity collected after the check cannot reach reportPage
            // as null.
            Activity aty = mAtyWrf.get();
            if (aty != null) {
                reportPage(aty);
            }
        }
    }

    /**
     * Reflects the last reportPage run, which happens on a pool thread, so right after onResume it
     * may still show the previous page's result.
     */
    public boolean isOtherApp() {
        return mIsOtherApp;
    }
}
