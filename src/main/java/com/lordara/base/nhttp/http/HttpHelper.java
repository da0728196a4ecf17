/*
 * Process-wide holder for the single OkHttpClient and for the table of in-flight calls keyed by
 * request id. The client is built once when the enum is first used, with RequestManager's timeout,
 * connection retry, an in-memory cookie jar and, in debug mode, a Stetho network interceptor.
 * HttpExecutor adds a call before enqueueing it and removes it when it finishes, and cancelRequest
 * uses the same table.
 */
package com.lordara.base.nhttp.http;

import android.text.TextUtils;

import com.facebook.stetho.okhttp3.StethoInterceptor;
import com.lordara.base.app.BaseApplication;
import com.lordara.base.nhttp.RequestManager;
import com.lordara.base.util.OkHttpUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.Call;
import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;

/**
 * 枚举单例的Holder
 * <p>
 * 注：okhttp推荐单例使用
 */
public enum HttpHelper {
    INSTANCE;

    private volatile OkHttpClient mClient;

    /**
     * Cached pool shared through getThreadPool.
     */
    private final ExecutorService mThreadPool = Executors.newCachedThreadPool();

    private ConcurrentHashMap<String, Call> mCallMap = new ConcurrentHashMap<>(3);

    HttpHelper() {

        OkHttpClient.Builder builder = OkHttpUtils.setTimeouts(new OkHttpClient.Builder(), RequestManager.INSTANCE.getTimeOut())
                .retryOnConnectionFailure(true)
                .cookieJar(new CookieJar() {
                    // Cookies are kept per host in memory only; each response replaces that host's
                    // whole list rather than merging into it.
                    private final ConcurrentHashMap<String, List<Cookie>> cookieStore = new ConcurrentHashMap<>();

                    @Override
                    public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
                        cookieStore.put(url.host(), cookies);
                    }

                    @Override
                    public List<Cookie> loadForRequest(HttpUrl url) {
                        List<Cookie> cookies = cookieStore.get(url.host());
                        // Returns an empty list, not null, for hosts that have no cookies.
                        return cookies != null ? cookies : new ArrayList<>();
                    }
                });

        if (BaseApplication.getInstance().isDebugMode()) {
            builder.addNetworkInterceptor(new StethoInterceptor());
        }

        mClient = builder.build();
    }

    /**
     * Null or empty ids, and ids with no live call, are ignored.
     */
    public synchronized void cancelRequest(String id) {
        if (!TextUtils.isEmpty(id)) {
            Call call = mCallMap.get(id);
            if (call != null) {
                call.cancel();
                removeCall(id);
            }
        }
    }

    public synchronized void addCall(String id, Call call) {
        mCallMap.put(id, call);
    }

    public synchronized void removeCall(String id) {
        mCallMap.remove(id);
    }

    public ExecutorService getThreadPool() {
        return mThreadPool;
    }

    public OkHttpClient getClient() {
        return mClient;
    }

}
