/*
 * Central registry for HTTP requests: doRequest gives each request a UUID task id, builds and
 * starts a DataEngine, and indexes it by id and by observer so it can be cancelled or found later.
 * It builds API URLs from the configured domains with offline and host-filter switching. It also
 * owns the queue of responses waiting for a key set and the recent key sets, and passes the
 * offline flag and new key sets around through broadcasts consumed by the receiver registered in
 * init. init must run before setOffline or updateXKL, since both use intents created there.
 */
package com.lordara.base.nhttp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.lordara.base.R;
import com.lordara.base.app.BaseApplication;
import com.lordara.base.codec.CipherUtil.CipherKey;
import com.lordara.base.crypto.StringDecryptor;
import com.lordara.base.debug.logger.LogManager;
import com.lordara.base.nhttp.callback.HttpObserver;
import com.lordara.base.nhttp.http.HttpHelper;
import com.lordara.base.nhttp.http.XKLRsp;
import com.lordara.base.nhttp.request.BaseRequest;
import com.lordara.base.nhttp.response.HttpResponse;
import com.lordara.base.util.OkHttpUtils;
import com.lordara.base.util.SystemPropertyUtils;
import com.lordara.base.util.ValueUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public enum RequestManager {

    INSTANCE;

    /**
     * Read once when the enum class loads; when blank, switchHost returns domains unchanged.
     */
    private static final String MOS_HOST = SystemPropertyUtils.getSystemProperty("ro.mos.host", null);

    /**
     * Set directly by changeOffline and again by the receiver when the offline broadcast arrives.
     */
    private volatile boolean mIsOffline;
    private int mTimeOut;
    private String mDomainName;
    private String mOfflineDomainName;
    private boolean mEnableHostFilter;
    private Intent mIntentOffline;
    private Intent mIntentKL;
    private RequestReceiver mReceiver;
    private String mPermission;
    /**
     * Presence of a task id here is what marks a request as pending for isLoading and
     * dispatchResponses.
     */
    private final ConcurrentHashMap<String, DataEngine> dataEngineMap = new ConcurrentHashMap<>();
    private final ConcurrentHashMap<HttpObserver, List<DataEngine>> observerMap = new ConcurrentHashMap<>();
    /**
     * Responses marked 601, waiting until a key set arrives and dispatchResponses decodes them.
     */
    private final CopyOnWriteArrayList<HttpResponse> mHttpResponseList = new CopyOnWriteArrayList<>();
    /**
     * Maintained by DataEngine.addRecentRsp as at most two key sets, newest first.
     */
    private Vector<XKLRsp> mKL = new Vector<>(1);
    /**
     * True while a key-config request runs; passed to handleFailedRequest as isRetry so only one
     * fetch is in flight.
     */
    private volatile boolean isGKLoading = false;
    private volatile boolean isRequestAssertData = false;
    /**
     * One builder reused by every call, which is why getApiUrl is synchronized and returns a fresh
     * String.
     */
    private final StringBuffer mSbApiUrl = new StringBuffer();

    /**
     * The response is dropped until DataEngine has a host and a path loaded.
     */
    public synchronized void addHttpResponse(HttpResponse response) {
        if (TextUtils.isEmpty(DataEngine.host) || TextUtils.isEmpty(DataEngine.path)) {
            return;
        }
        // The current loading flag decides whether a new key-config request is started.
        DataEngine.handleFailedRequest(mHttpResponseList, response, isGKLoading);
    }

    /**
     * An inner class, so it writes the enum's offline flag and reads its queue and key sets
     * directly.
     */
    class RequestReceiver extends BroadcastReceiver {
        private String offlineAction;
        private String klAction;

        public RequestReceiver(String offlineAction, String klAction) {
            this.offlineAction = offlineAction;
            this.klAction = klAction;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            LogManager.debug("RequestBR", "action : " + action + " pkg : " + context.getPackageName());
            if (TextUtils.equals(action, offlineAction)) {
                // A missing extra reads as online (false).
                mIsOffline = intent.getBooleanExtra("OFFLINE", false);
            } else if (TextUtils.equals(action, klAction)) {
                final XKLRsp rsp = intent.getParcelableExtra("KL");
                // Work moves to the pool because both DataEngine calls lock the class and decoding
                // can be slow.
                HttpHelper.INSTANCE.getThreadPool().execute(new Runnable() {
                    @Override
                    public void run() {
                        DataEngine.addRecentRsp(mKL, rsp);
                        DataEngine.dispatchResponses(mHttpResponseList, dataEngineMap);
                    }
                });
            }
        }
    }

    /**
     * Reuses the intent from init, overwriting its extra on each call; a null set is still
     * broadcast.
     */
    public void updateXKL(XKLRsp xklRsp) {
        mIntentKL.putExtra("KL", xklRsp);
        BaseApplication.getInstance().sendBroadcast(mIntentKL, mPermission);
    }

    public void init(final Context context, Config config) {
        String pkg = context.getPackageName();
        CipherKey key = CipherKey.forType(1);
        // Both action names end with the package name. The broadcasts are sent and received under
        // this app's signature permission, so no other app can receive or send them.
        mPermission = pkg + ".permission.REQUEST";
        // Each action name is decrypted from a resource with key type 1 and suffixed with "_" and
        // the package name.
        String offlineAction = StringDecryptor.decryptToString(false, context.getString(R.string.broffline), key) + "_" + pkg;
        String klAction = StringDecryptor.decryptToString(false, context.getString(R.string.brkl), key) + "_" + pkg;
        mIntentOffline = new Intent(offlineAction);
        mIntentKL = new Intent(klAction);
        mReceiver = new RequestReceiver(offlineAction, klAction);
        final IntentFilter filter = new IntentFilter();
        filter.addAction(offlineAction);
        filter.addAction(klAction);

        // Registration is posted, so it runs after init returns; setOffline below broadcasts
        // before the receiver exists, but changeOffline also sets the flag directly.
        BaseApplication.getInstance().getHandler().post(new Runnable() {
            @Override
            public void run() {
                context.registerReceiver(mReceiver, filter, mPermission, null);
            }
        });
        mDomainName = config.domainName;
        mEnableHostFilter = config.enableHostFilter;
        mOfflineDomainName = config.offlineDomainName;
        mTimeOut = config.timeOut;
        setOffline(config.offline);
        // Runs last; until it loads a URL, addHttpResponse drops every response.
        DataEngine.loadBaseUrl(context);
    }

    public void setUDPPostfixHost(String host) {
        HttpQReporter.INSTANCE.init(host);
    }

    public int getTimeOut() {
        return mTimeOut;
    }

    public void setOffline(boolean offline) {
        changeOffline(offline);
    }

    public boolean isOffline() {
        return mIsOffline;
    }


    private void changeOffline(boolean isOffline) {
        mIsOffline = isOffline;
        mIntentOffline.putExtra("OFFLINE", isOffline);
        BaseApplication.getInstance().sendBroadcast(mIntentOffline, mPermission);
    }

    public boolean isRequestAssertData() {
        return isRequestAssertData;
    }

    public void setRequestAssertData(boolean requestAssertData) {
        isRequestAssertData = requestAssertData;
    }

    public synchronized String getApiUrl(boolean https, boolean retryMode, String subDomain, int port,
                                         String path, String dynamicDomain, boolean isFileUrl){
        mSbApiUrl.setLength(0);
        mSbApiUrl.append((https ? "https" : "http")).append(File.pathSeparatorChar);
        mSbApiUrl.append(File.separator).append(File.separator);
        // Offline non-file URLs use the offline domain alone, ignoring subDomain, dynamicDomain
        // and the host filter.
        if (mIsOffline && !isFileUrl) {
            mSbApiUrl.append(mOfflineDomainName);
        } else {
            if (!TextUtils.isEmpty(subDomain)) {
                mSbApiUrl.append(subDomain).append(".");
            }
            String domain = dynamicDomain;
            if (TextUtils.isEmpty(dynamicDomain)) {
                domain = mDomainName;
            }
            // The host filter is skipped for retries and file URLs, so those keep the configured
            // or dynamic domain.
            if (mEnableHostFilter && !retryMode && !isFileUrl) {
                domain = switchHost(domain);
            }
            mSbApiUrl.append(domain);
        }
        if (port > 0) {
            mSbApiUrl.append(File.pathSeparatorChar).append(String.valueOf(port));
        }
        // A slash is added only when path lacks one, so "v1" and "/v1" produce the same URL.
        if (!path.startsWith(File.separator)) {
            mSbApiUrl.append(File.separator);
        }
        mSbApiUrl.append(path);
        return mSbApiUrl.toString();
    }

    /**
     * Replaces the last two labels with MOS_HOST, e.g. "a.b.c" with host M becomes "a.M";
     * String.replace substitutes every occurrence of "b.c" in the domain, and a single-label
     * domain is returned as is.
     */
    private String switchHost(String domain) {
        if (!ValueUtils.isBlank(MOS_HOST) && !ValueUtils.isBlank(domain)) {
            String[] splits = domain.split("\\.");
            String sub;
            if (splits.length >= 2) {
                sub = splits[splits.length - 2] + "." + splits[splits.length - 1];
            } else {
                return domain;
            }
            domain = domain.replace(sub, MOS_HOST);
        }
        return domain;
    }

    /**
     * The id is set before returning, but on the main thread registration and start() run later on
     * the pool, so isLoading or cancelRequest called right after may not find the request yet.
     */
    public String doRequest(final HttpObserver observer, final BaseRequest request,
                            final Class<?> responseClazz) {
        final String tk = createTaskId();
        request.setId(tk);
        Runnable r = new Runnable() {
            @Override
            public void run() {
                DataEngine dataEngine = new DataEngine(request, observer, responseClazz);
                // Registered before start() so a response produced synchronously can still find
                // the engine in the map.
                addRequestWithId(request.getId(), dataEngine);
                addRequestWithObserver(observer, dataEngine);
                dataEngine.start();
            }
        };
        if (OkHttpUtils.isMainThread()) {
            HttpHelper.INSTANCE.getThreadPool().execute(r);
        } else {
            r.run();
        }
        return request.getId();
    }

    private void addRequestWithId(String tk, DataEngine dataengine) {
        dataEngineMap.put(tk, dataengine);
    }

    /**
     * The check and the put, and each use of an observer's ArrayList, are synchronized on
     * observerMap, so two threads registering the same observer at once share one list.
     */
    private void addRequestWithObserver(HttpObserver observer, DataEngine dataengine) {
        if (observer != null) {
            synchronized (observerMap) {
                List<DataEngine> engineList = observerMap.get(observer);
                if (engineList == null) {
                    engineList = new ArrayList<>();
                    observerMap.put(observer, engineList);
                }
                engineList.add(dataengine);
            }
        }
    }

    /**
     * removeRequest does not touch observerMap, so iterating this list while cancelling is not
     * disturbed; the observer entry is dropped afterwards.
     */
    private void removeRequestsByObserver(HttpObserver observer) {
        if (observer != null) {
            synchronized (observerMap) {
                List<DataEngine> engineList = observerMap.get(observer);
                if (engineList != null) {
                    for (DataEngine de : engineList) {
                        if (de != null) {
                            removeRequest(de);
                        }
                    }
                }
                observerMap.remove(observer);
            }
        }
    }

    void setGKLoading(boolean isGKLoading) {
        this.isGKLoading = isGKLoading;
    }

    void removeRequestAll() {
        // The ConcurrentHashMap key set tolerates removals during this loop.
        for (String taskId : dataEngineMap.keySet()) {
            removeRequestById(taskId);
        }
    }

    /**
     * Blank ids and ids already removed are ignored, so cancelling twice is harmless.
     */
    void removeRequestById(String taskId) {
        if (!ValueUtils.isBlank(taskId)) {
            DataEngine dataengine = dataEngineMap.get(taskId);
            if (dataengine != null) {
                removeRequest(dataengine);
                removeRequestObserver(dataengine);
            }
        }
    }

    private void removeRequestObserver(DataEngine de) {
        HttpObserver observer = de.getObserver();
        if (observer != null) {
            synchronized (observerMap) {
                List<DataEngine> engines = observerMap.get(observer);
                if (engines != null) {
                    engines.remove(de);
                    if (engines.isEmpty()) {
                        observerMap.remove(observer);
                    }
                }
            }
        }
    }

    /**
     * Cancels the transfer by task id and clears the flag, but leaves the observer list to the
     * caller.
     */
    private void removeRequest(DataEngine de) {
        String tk = de.getTaskId();
        HttpHelper.INSTANCE.cancelRequest(tk);
        de.setRequesting(false);
        dataEngineMap.remove(tk);
    }

    public boolean isLoading(final String taskId) {
        boolean loading = false;
        if (!ValueUtils.isBlank(taskId)) {
            DataEngine dataengine = dataEngineMap.get(taskId);
            loading = dataengine != null && dataengine.isRequesting();
        }
        return loading;
    }

    public void cancelRequestAll() {
        removeRequestAll();
    }

    public void cancelRequest(final String taskId) {
        removeRequestById(taskId);
    }

    public void cancelRequest(HttpObserver observer) {
        removeRequestsByObserver(observer);
    }


    /**
     * timeOut defaults to 30 * 1000 ms and is copied into mTimeOut by init together with the other
     * fields.
     */
    public static class Config {
        private boolean offline;

        private String domainName;
        private String offlineDomainName;

        private int timeOut = 30 * 1000;

        private boolean enableHostFilter;

        public Config setOffline(boolean offline) {
            this.offline = offline;
            return this;
        }

        public Config setDomainName(String domainName) {
            this.domainName = domainName;
            return this;
        }

        public Config setOfflineDomainName(String offlineDomainName) {
            this.offlineDomainName = offlineDomainName;
            return this;
        }


        public Config setEnableHostFilter(boolean enableHostFilter) {
            this.enableHostFilter = enableHostFilter;
            return this;
        }
    }


    /**
     * Returns the live vector, which decodeParam and dispatchResponses iterate while the receiver
     * may update it.
     */
    Vector<XKLRsp> getKL() {
        return mKL;
    }

    /**
     * A random UUID with its dashes removed, giving 32 hexadecimal characters.
     */
    private String createTaskId() {
        return UUID.randomUUID().toString().replace("-", "");
    }

}
