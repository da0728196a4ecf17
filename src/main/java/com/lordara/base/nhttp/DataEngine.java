/*
 * Runs one HTTP request and delivers its result to an HttpObserver through a Handler bound to the
 * main looper. start() either reads a bundled asset JSON, when RequestManager asks for local data,
 * or hands the request to HttpExecutor, which calls back onResponse; parsing runs off the main
 * thread, and a RESPONSE_FINISH message brings the parsed response back to ResponseHandler, which
 * calls handleResult. handleResult reports successes, schedules retries for 5xx codes with
 * attempts left, queues unparsed 200/304 POST responses in RequestManager, or delivers an error.
 * The static members hold the base host and path read from a string resource and, for queued
 * responses, choose a decryption key by a four-character body prefix, then deliver the decoded
 * object (marked 602) or an error (600).
 */
package com.lordara.base.nhttp;

import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.lordara.base.app.BaseApplication;
import com.lordara.base.codec.CipherUtil;
import com.lordara.base.crypto.StringDecryptor;
import com.lordara.base.debug.logger.LogManager;
import com.lordara.base.nhttp.callback.HttpObserver;
import com.lordara.base.nhttp.callback.ResponseListener;
import com.lordara.base.nhttp.codec.ConfiguredRequest;
import com.lordara.base.nhttp.codec.JsonCodec;
import com.lordara.base.nhttp.http.HttpError;
import com.lordara.base.nhttp.http.HttpExecutor;
import com.lordara.base.nhttp.http.HttpHelper;
import com.lordara.base.nhttp.http.XKLRsp;
import com.lordara.base.nhttp.parser.ResponseParser;
import com.lordara.base.nhttp.request.BaseRequest;
import com.lordara.base.nhttp.response.HttpResponse;
import com.lordara.base.nhttp.response.HttpStatusMessages;
import com.lordara.base.util.FileUtils;
import com.lordara.base.util.OkHttpUtils;
import com.zalnotix.base.reporter.EventReporter;

import java.lang.ref.WeakReference;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Iterator;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

/**
 * Each instance carries exactly one request; the requesting flag makes start() refuse a second
 * concurrent run, and the same engine is reused when a retry fires.
 */
public class DataEngine implements ResponseListener {

    // Handler message codes
    private static final int RESPONSE_FINISH = 256;
    /**
     * Sent by loadLocalData so an asset response goes through onResponse and the parser just like
     * a network response.
     */
    private static final int RESPONSE = 512;
    /**
     * Sent delayed by scheduleRetry; the handler then calls start() again on the main thread with
     * the same request.
     */
    private static final int RESPONSE_RETRY = 768;

    /**
     * Request type values as compared with request.method() and request.getReqType(); only the
     * POST value changes behaviour.
     */
    private static final int REQ_TYPE_GET = 0;
    private static final int REQ_TYPE_POST = 2;
    private static final int HTTP_OK = 200;
    private static final int HTTP_NOT_MODIFIED = 304;
    /**
     * A code of 596 reaching deliverError with a URL and a positive error code is also forwarded
     * to EventReporter.
     */
    private static final int NET_ERR = 596;

    /**
     * Set true in start(), cleared on RESPONSE_FINISH and by RequestManager.removeRequest; start()
     * throws while it is true.
     */
    private boolean requesting = false;
    private String url;
    private HttpObserver observer;
    private BaseRequest request;
    /**
     * Assigned only when RESPONSE_FINISH is handled; handleResult, isSuccess and deliverError read
     * it and must run after that.
     */
    private HttpResponse response;
    private Class<?> responseClass;
    private Handler handler;

    /**
     * The handler is always bound to the main looper, whatever thread builds the engine, so result
     * handling and retries run there.
     */
    public DataEngine(BaseRequest request, HttpObserver observer, Class<?> responseClass) {
        setObserver(observer);
        this.request = request;
        this.responseClass = responseClass;
        handler = new ResponseHandler(this, Looper.getMainLooper());
    }

    public void start() {
        if (request == null) {
            throw new IllegalStateException("request is null");
        }
        // A retry passes this check because RESPONSE_FINISH has already cleared the flag before
        // scheduleRetry runs.
        if (isRequesting()) {
            throw new IllegalStateException("DataEngine: 正在请求数据!");
        }
        setRequesting(true);
        // Any method value other than POST is logged as GET; this string is used only for the log
        // line.
        String method = request.method() == REQ_TYPE_POST ? "POST" : "GET";
        url = request.reqUrl();

        LogManager.debug("DataEngine", method + "：" + url);
        // In asset mode the URL is neither validated nor requested.
        if (RequestManager.INSTANCE.isRequestAssertData()) {
            loadLocalData(request);
        } else {
            // An invalid URL gets a synthetic response with code 999, which lies outside both the
            // cacheable 200/304 and the retryable 5xx range in handleResult.
            if (OkHttpUtils.isValidUrl(request.reqUrl())) {
                // The executor receives this engine as its ResponseListener and reports back
                // through onResponse.
                new HttpExecutor(request, this);
            } else {
                HttpResponse response = new HttpResponse();
                response.setCode(999);
                response.setReqType(request.reqType());
                response.setResult(new HttpError("bad url"));
                onResponse(response);
            }
        }

    }

    /**
     * The asset name is the request class's simple name in lower case plus ".json", e.g. a class
     * LoginRequest reads "loginrequest.json"; content and result are both the raw string before
     * parsing.
     */
    private void loadLocalData(final BaseRequest request) {
        HttpHelper.INSTANCE.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                String fileName = request.getClass().getSimpleName().toLowerCase() + ".json";

                HttpResponse response = new HttpResponse();
                response.setCode(HTTP_OK);
                // The type is forced to GET whatever the request is, so a local POST response is
                // never treated as cacheable or reported with its body.
                response.setReqType(REQ_TYPE_GET);

                String content = FileUtils.readAsset(BaseApplication.getInstance(), fileName);
                response.setContent(content);
                response.setResult(content);

                Message msg = new Message();
                msg.what = RESPONSE;
                msg.obj = response;
                // Converting milliseconds to milliseconds is the identity, so the asset response
                // arrives after 500 ms.
                long duration = TimeUnit.MILLISECONDS.toMillis(500);
                handler.sendMessageDelayed(msg, duration);
            }
        });
    }

    public boolean isRequesting() {
        return requesting;
    }

    public void setRequesting(boolean requesting) {
        this.requesting = requesting;
    }

    public Class<?> getResponseClass() {
        return responseClass;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public void onResponse(final HttpResponse response) {
        Runnable r = new Runnable() {
            @Override
            public void run() {
                //json解码重定位到子线程中进行耗时操作
                ResponseParser.parseResponse(response, DataEngine.this.responseClass);
                handler.obtainMessage(RESPONSE_FINISH, response).sendToTarget();
            }
        };
        if (OkHttpUtils.isMainThread()) {
            HttpHelper.INSTANCE.getThreadPool().execute(r);
        } else {
            r.run();
        }
    }

    /**
     * The id is assigned by RequestManager.doRequest and is the key in its engine map and in every
     * observer callback.
     */
    public String getTaskId() {
        return request.getId();
    }

    public void setObserver(HttpObserver observer) {
        this.observer = observer;
    }

    /**
     * Holds the engine weakly so delayed asset or retry messages do not keep it alive; if it has
     * been collected the message is dropped without any callback.
     */
    private static class ResponseHandler extends Handler {

        private WeakReference<DataEngine> engineRef;

        public ResponseHandler(DataEngine engine, Looper looper) {
            super(looper);
            engineRef = new WeakReference<>(engine);
        }

        @Override
        public void handleMessage(Message msg) {
            DataEngine engine = engineRef.get();
            if (engine != null) {
                // RESPONSE_RETRY carries no object, so the cast yields null and is unused in that
                // case.
                HttpResponse response = (HttpResponse) msg.obj;
                switch (msg.what) {
                    case RESPONSE:
                        engine.onResponse(response);
                        break;
                    case RESPONSE_FINISH:
                        // The response is stored and the flag cleared before handleResult so the
                        // result is readable and the engine counts as idle during callbacks and
                        // retries.
                        engine.setResponse(response);
                        engine.setRequesting(false);
                        engine.handleResult();
                        break;
                    case RESPONSE_RETRY:
                        engine.start();
                        break;
                }
            }
        }
    }

    public void setResponse(HttpResponse response) {
        this.response = response;
    }

    /**
     * With a null observer nothing happens: no report, no retry and no removal from
     * RequestManager.
     */
    public void handleResult() {
        if (observer != null) {
            if (isSuccess()) {
                observer.onSuccess(getTaskId(), response.getResult());
                // POST successes report the whole response, which HttpQReporter keys by the body's
                // first four characters; other types report only the URL path and code.
                if (request.getReqType() == REQ_TYPE_POST) {
                    HttpQReporter.INSTANCE.report(response);
                } else {
                    HttpQReporter.INSTANCE.report(request, (short) response.getCode());
                }
                RequestManager.INSTANCE.removeRequestById(request.getId());
            } else {
                int code = response.getCode();
                // A 200 or 304 that failed to parse a POST result is handed to RequestManager once
                // DataEngine has the key-config host. In that case the observer gets no callback
                // here and the engine stays registered; without that host the error is delivered.
                if (isCacheable(code)) {
                    // Queued on the pool because addHttpResponse is synchronized and may start a
                    // key-config request.
                    HttpHelper.INSTANCE.getThreadPool().execute(new Runnable() {
                        @Override
                        public void run() {
                            RequestManager.INSTANCE.addHttpResponse(response);
                        }
                    });
                } else if (shouldRetry(code)) {
                    // A retry neither calls the observer nor unregisters the engine, so the task
                    // id stays valid for isLoading and cancellation.
                    scheduleRetry();
                } else {
                    // Terminal failure: reported with its code, then delivered and unregistered.
                    HttpQReporter.INSTANCE.report(request, (short) code);
                    deliverError(code);
                }

            }
        }
    }

    /**
     * The counter is increased before the interval is read; the interval is in milliseconds, so
     * 3000 is logged as "retry after 3 seconds".
     */
    private void scheduleRetry() {
        request.increaseRetryCounter();
        long interval = request.retryInterval();
        LogManager.warn("DataEngine", "retry after " + TimeUnit.MILLISECONDS.toSeconds(interval)
                + " seconds : " + request.reqUrl());
        handler.sendEmptyMessageDelayed(RESPONSE_RETRY, interval);
    }

    /**
     * The fallback error covers a null result; the observer still receives the real response code.
     */
    private void deliverError(int code) {
        HttpError httpError = (HttpError) response.getResult();
        if (httpError == null) {
            httpError = new HttpError("unknown error");
        }
        // Without a URL or a positive error code only a stack trace is logged; otherwise a line
        // such as "code : 503, errMsg : ..., url : ..." is built, falling back to the status text
        // for the code when the message is empty.
        if (TextUtils.isEmpty(httpError.getUrl()) || httpError.getCode() <= 0) {
            LogManager.error("DataEngine", LogManager.stackTraceOf(httpError));
        } else {
            String errMsg = httpError.getMessage();
            if (TextUtils.isEmpty(errMsg)) {
                errMsg = HttpStatusMessages.getStatusMessage(code);
            }
            StringBuilder sb = new StringBuilder();
            sb.append("code : ").append(code);
            sb.append(", errMsg : ").append(errMsg);
            sb.append(", url : ").append(httpError.getUrl());
            String msg = sb.toString();
            LogManager.error("DataEngine", msg);
            if (code == NET_ERR) {
                EventReporter.INSTANCE.reporterError(msg);
            }
        }
        // onError is called on every path through this method, even when the error carries no
        // URL.
        observer.onError(getTaskId(), code, httpError);
        RequestManager.INSTANCE.removeRequestById(request.getId());
    }

    /**
     * For example 503 with attempts remaining retries, while 404, or 503 with no attempts left,
     * becomes an error.
     */
    private boolean shouldRetry(int code) {
        return code >= 500 && code <= 599 && request.hasAttemptRemaining();
    }

    /**
     * Every condition must hold, so in asset mode, for non-POST requests, or before loadBaseUrl
     * has set host and path, a failed 200/304 goes to deliverError instead.
     */
    private boolean isCacheable(int code) {
        return (code == HTTP_OK || code == HTTP_NOT_MODIFIED)
                && REQ_TYPE_POST == request.getReqType()
                && !RequestManager.INSTANCE.isRequestAssertData()
                && !TextUtils.isEmpty(host) && !TextUtils.isEmpty(path);
    }

    public HttpObserver getObserver() {
        return observer;
    }

    /**
     * Success needs both a result that is neither null nor an HttpError and a code of 200 or 304:
     * a 200 carrying an HttpError fails, and so does a 201 with a parsed object.
     */
    private boolean isSuccess() {
        int code = response.getCode();
        Object object = response.getResult();
        boolean err = false;
        if (object == null || object instanceof HttpError) {
            err = true;
        }
        boolean isSuccess = true;
        if (err) {
            //没有结果或结果为HttpError时必失败
            isSuccess = false;
        } else if (code != HTTP_OK && code != HTTP_NOT_MODIFIED) {
            isSuccess = false;
        }
        return isSuccess;
    }

    /**
     * Keeps at most the two most recent distinct key sets, newest first: [] plus A gives [A], [A]
     * plus B gives [B, A], [B, A] plus C gives [C, B]; a null or already present set leaves the
     * vector unchanged.
     */
    static synchronized Vector<XKLRsp> addRecentRsp(Vector<XKLRsp> vector, XKLRsp xKLRsp) {
        if (xKLRsp == null) {
            return vector;
        }
        if (vector.isEmpty()) {
            vector.add(xKLRsp);
        } else if (!vector.contains(xKLRsp)) {
            XKLRsp previous = vector.get(0);
            if (vector.size() >= 2) {
                if (previous != null) {
                    vector.set(1, previous);
                }
            } else {
                vector.add(previous);
            }
            vector.set(0, xKLRsp);
        }
        return vector;
    }

    // The first four characters select the key; the rest is the encoded content.
    public static Object decodeParam(Class<?> cls, Object obj, String keyEnc) {
        // A keyEnc shorter than four characters makes substring throw.
        String prefix = keyEnc.substring(0, 4);
        String encContent = keyEnc.substring(prefix.length());
        boolean found = false;
        // The first key whose id equals the prefix decides the result, even a null one; exceptions
        // from decoding propagate to the caller, and with no match obj is returned unchanged.
        for (XKLRsp rsp : RequestManager.INSTANCE.getKL()) {
            for (XKLRsp.XKL xkl : rsp.list) {
                if (TextUtils.equals(xkl.a, prefix)) {
                    obj = JsonCodec.decodeWithMode(encContent, cls, CipherUtil.CipherKey.create(xkl.b, xkl.c));
                    found = true;
                    break;
                }
            }
            if (found) {
                return obj;
            }
        }
        return obj;
    }

    public static boolean isXKLRspClass(Class<?> cls) {
        return XKLRsp.class.equals(cls);
    }

    /**
     * Written only by loadBaseUrl; host and path start empty, so isCacheable and addHttpResponse
     * reject responses until a URL has been loaded.
     */
    public static volatile boolean useHttps;
    public static volatile String host;
    public static volatile String path;
    /**
     * Becomes true only after a URL parsed; handleFailedRequest starts no key-config request until
     * then.
     */
    private static volatile boolean initialized;

    static {
        host = "";
        path = "";
    }

    // Reads the encrypted base URL from a string resource.
    public static void loadBaseUrl(Context it) {
        Resources resources = it.getResources();
        int keyIdentifier = resources.getIdentifier(StringDecryptor.decryptString(false,
                        "w7XCti7DtcKYw4/CvxhGYnRcwrPCjXVw"), "string",
                it.getPackageName());
        if (keyIdentifier > 0) {
            String keyProtected = resources.getString(keyIdentifier);
            if (!TextUtils.isEmpty(keyProtected)) {
                String keyCharSequence = StringDecryptor.decryptToString(false, keyProtected,
                        CipherUtil.CipherKey.forType(3));
                try {
                    URL questUrl = new URL(keyCharSequence);
                    // A URL with protocol "https", host H and path /p sets useHttps true, host H
                    // and path /p; any other protocol sets useHttps false.
                    useHttps = TextUtils.equals("https", questUrl.getProtocol());
                    path = questUrl.getPath();
                    host = questUrl.getHost();
                } catch (MalformedURLException exception) {
                    exception.printStackTrace();
                    return;
                }
                initialized = true;
            }
        }
    }

    /**
     * Logs the failure, marks the response 601, reports it and queues it once, then starts a
     * single key-config request whose result is broadcast through updateXKL; the receiver stores
     * the key set and calls dispatchResponses, which empties the queue.
     */
    static void handleFailedRequest(CopyOnWriteArrayList<HttpResponse> list, HttpResponse resp,
                                    boolean isRetry) {
        if (resp != null) {
            HttpError error = (HttpError) resp.getResult();
            if (error == null) {
                error = new HttpError("unknown error");
            }
            if (TextUtils.isEmpty(error.getUrl()) || error.getCode() <= 0) {
                LogManager.error("DataEngine", LogManager.stackTraceOf(error));
            } else {
                LogManager.error("DataEngine", "code : " +
                        resp.getCode() + ", " + "errMsg : " + error.getMessage() + ", " + "url : " + error.getUrl());
            }
        }
        if (resp != null) {
            if (!list.contains(resp)) {
                // The original 200/304 code is overwritten before the report, so the quality event
                // shows 601.
                resp.setCode(601);
                HttpQReporter.INSTANCE.report(resp);
                addIfAbsent(list, resp);
            }
        }
        if (!initialized) {
            return;
        }
        // isRetry is RequestManager's loading flag, so failures arriving while a key-config
        // request is in flight only queue their response.
        if (isRetry) {
            return;
        }
        RequestManager.INSTANCE.setGKLoading(true);
        new ConfiguredRequest().execute(new HttpObserver() {
            @Override
            public void onSuccess(String taskId, Object response) {
                RequestManager.INSTANCE.setGKLoading(false);
                RequestManager.INSTANCE.updateXKL((XKLRsp) response);
            }

            @Override
            public void onError(String taskId, int httpCode, HttpError error) {
                RequestManager.INSTANCE.setGKLoading(false);
                // A failed fetch broadcasts null; addRecentRsp ignores it, but the receiver still
                // dispatches the queue against the key sets already held.
                RequestManager.INSTANCE.updateXKL(null);
            }
        }, XKLRsp.class);
    }

    /**
     * Handles every queued response exactly once: entries without an id or without a pending
     * engine are dropped silently, and each remaining one gets one success or one 600 error
     * callback; all handled entries are then removed from the queue.
     */
    static synchronized void dispatchResponses(CopyOnWriteArrayList<HttpResponse> list,
                                               ConcurrentHashMap<String, DataEngine> pending) {
        CopyOnWriteArrayList<HttpResponse> delivered = new CopyOnWriteArrayList<>();
        try {
            Iterator<HttpResponse> iterator = list.iterator();
            while (iterator.hasNext()) {
                HttpResponse value = iterator.next();
                String requestId = value.getId();
                if (TextUtils.isEmpty(requestId)) {
                    addIfAbsent(delivered, value);
                } else {
                    DataEngine engine = pending.get(requestId);
                    if (engine == null) {
                        addIfAbsent(delivered, value);
                    } else {
                        String body = value.getContent();
                        // A body of fewer than four characters cannot carry a key prefix and fails
                        // at once.
                        if (TextUtils.isEmpty(body) || body.length() < 4) {
                            addIfAbsent(delivered, value);
                            deliverError(requestId, engine, value);
                        } else {
                            // The first four characters select the key; the rest is the encoded body.
                            String prefix = body.substring(0, 4);
                            String encoded = body.substring(prefix.length());
                            Vector<XKLRsp> rspList = RequestManager.INSTANCE.getKL();
                            Object decoded = null;
                            // Every key of every set is tried until one matches; with no match,
                            // or no key set at all, the request gets one error.
                            boolean matched = false;
                            Iterator<XKLRsp> rspIterator = rspList.iterator();
                            while (!matched && rspIterator.hasNext()) {
                                XKLRsp rsp = rspIterator.next();
                                if (rsp != null) {
                                    if (rsp.list != null) {
                                        Iterator<XKLRsp.XKL> xklIterator = rsp.list.iterator();
                                        while (!matched && xklIterator.hasNext()) {
                                            XKLRsp.XKL key = xklIterator.next();
                                            if (TextUtils.equals(key.a, prefix)) {
                                                try {
                                                    // Decoding targets the engine's own response class,
                                                    // so one queue can serve requests with different
                                                    // result types.
                                                    decoded = JsonCodec.decodeWithMode(encoded, engine.getResponseClass(),
                                                            CipherUtil.CipherKey.create(key.b, key.c));
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                } finally {
                                                    // The finally block guarantees exactly one callback
                                                    // for the matching key, whether decoding returned
                                                    // null, threw, or succeeded.
                                                    if (decoded == null) {
                                                        deliverError(requestId, engine, value);
                                                    } else {
                                                        deliverSuccess(value, requestId, engine, decoded, decoded);
                                                    }
                                                }
                                                // Set after the first key with this prefix even if
                                                // decoding failed, so later keys with the same
                                                // prefix are never tried.
                                                matched = true;
                                            }
                                        }
                                    }
                                }
                            }
                            if (!matched) {
                                deliverError(requestId, engine, value);
                            }
                            addIfAbsent(delivered, value);
                        }
                    }
                }
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        } finally {
            // Removal runs in finally, so entries handled before an unexpected exception leave the
            // queue, while later ones wait for the next dispatch.
            if (!delivered.isEmpty()) {
                list.removeAll(delivered);
            }
        }
    }

    /**
     * Shares the class lock with dispatchResponses; the lock is reentrant, so calls from inside it
     * do not block.
     */
    private static synchronized void addIfAbsent(CopyOnWriteArrayList<HttpResponse> list,
                                                 HttpResponse element) {
        if (!list.contains(element)) {
            list.add(element);
        }
    }

    /**
     * Marks the response 602 and stores the decoded object before reporting; the engine is
     * unregistered on the calling thread at once, before the posted observer callback runs.
     */
    private static void deliverSuccess(final HttpResponse response, final String reqId,
                                       final DataEngine engine,
                                       final Object decoded, final Object out) {
        response.setCode(602);
        response.setResult(decoded);
        HttpQReporter.INSTANCE.report(response);
        BaseApplication.getInstance().getHandler().post(new Runnable() {
            @Override
            public void run() {
                engine.getObserver().onSuccess(reqId, out);
            }
        });
        RequestManager.INSTANCE.removeRequestById(reqId);
    }

    /**
     * Marks the response 600 with the engine's URL so HttpQReporter can derive a path; a response
     * whose body is empty or under four characters is skipped by that report, but the observer
     * still gets code 600.
     */
    private static void deliverError(final String reqId, final DataEngine engine,
                                     final HttpResponse resp) {
        final HttpError error = new HttpError();
        error.setCode(600);
        error.setUrl(engine.getUrl());
        LogManager.error("http", "code : " + error.getCode() + ", " + "url : " + error.getUrl());
        resp.setCode(error.getCode());
        resp.setUrl(error.getUrl());
        HttpQReporter.INSTANCE.report(resp);
        BaseApplication.getInstance().getHandler().post(new Runnable() {
            @Override
            public void run() {
                engine.getObserver().onError(reqId, error.getCode(), error);
            }
        });
        RequestManager.INSTANCE.removeRequestById(reqId);
    }
}
