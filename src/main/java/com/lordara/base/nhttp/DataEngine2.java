package com.lordara.base.nhttp;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;

import com.lordara.base.app.BaseApplication;
import com.lordara.base.codec.CipherUtil;
import com.lordara.base.crypto.StringDecryptor;
import com.lordara.base.debug.logger.LogManager;
import com.lordara.base.nhttp.callback.HttpObserver;
import com.lordara.base.nhttp.codec.ConfiguredRequest;
import com.lordara.base.nhttp.codec.JsonCodec;
import com.lordara.base.nhttp.http.HttpError;
import com.lordara.base.nhttp.http.XKLRsp;
import com.lordara.base.nhttp.response.HttpResponse;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Iterator;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class DataEngine2 {

    static synchronized Vector<XKLRsp> addRecentRsp(Vector<XKLRsp> vector, XKLRsp xKLRsp) {
        if (xKLRsp == null) {
            return vector;
        }
        if (vector.isEmpty()) {
            vector.add(xKLRsp);
        } else if (!vector.contains(xKLRsp)) {
            XKLRsp e = vector.get(0);
            if (vector.size() >= 2) {
                if (e != null) {
                    vector.set(1, e);
                }
            } else {
                vector.add(e);
            }
            vector.set(0, xKLRsp);
        }
        return vector;
    }

    // The first four characters select the key; the rest is the encoded content.
    public static Object decodeParam(Class<?> cls, Object obj, String keyEnc) {
        String str = keyEnc.substring(0, 4);
        String encContent = keyEnc.substring(str.length());
        boolean found = false;
        for (XKLRsp rsp : RequestManager.INSTANCE.getKL()) {
            for (XKLRsp.XKL xkl : rsp.list) {
                if (TextUtils.equals(xkl.a, str)) {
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

    public static volatile boolean useHttps;
    public static volatile String host;
    public static volatile String path;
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

    static void handleFailedRequest(CopyOnWriteArrayList<HttpResponse> list, HttpResponse resp,
                                    boolean isRetry) {
        if (resp != null) {
            HttpError error = (HttpError) resp.getError();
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
                resp.setCode(601);
                HttpQReporter.INSTANCE.report(resp);
                addIfAbsent(list, resp);
            }
        }
        if (!initialized) {
            return;
        }
        if (isRetry) {
            return;
        }
        RequestManager.INSTANCE.setGKLoading(true);
        new ConfiguredRequest().execute(new HttpObserver() {
            @Override
            public void onSuccess(String str, Object obj) {
                RequestManager.INSTANCE.setGKLoading(false);
                RequestManager.INSTANCE.updateXKL((XKLRsp) obj);
            }

            @Override
            public void onError2(String str, int i, HttpError httpError) {
                RequestManager.INSTANCE.setGKLoading(false);
                RequestManager.INSTANCE.updateXKL(null);
            }
        }, XKLRsp.class);
    }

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
                                                    decoded = JsonCodec.decodeWithMode(encoded, engine.getResponseClass(),
                                                            CipherUtil.CipherKey.create(key.b, key.c));
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                } finally {
                                                    if (decoded == null) {
                                                        deliverError(requestId, engine, value);
                                                    } else {
                                                        deliverSuccess(value, requestId, engine, decoded, decoded);
                                                    }
                                                }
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
            if (!delivered.isEmpty()) {
                list.removeAll(delivered);
            }
        }
    }

    private static synchronized void addIfAbsent(CopyOnWriteArrayList<HttpResponse> list,
                                                 HttpResponse element) {
        if (!list.contains(element)) {
            list.add(element);
        }
    }

    private static void deliverSuccess(final HttpResponse response, final String reqId,
                                       final DataEngine engine,
                                       final Object decoded, final Object out) {
        response.setCode(602);
        response.setError(decoded);
        HttpQReporter.INSTANCE.report(response);
        BaseApplication.getInstance().getHandler().post(new Runnable() {
            @Override
            public void run() {
                engine.getObserver().onSuccess(reqId, out);
            }
        });
        RequestManager.INSTANCE.removeRequestById(reqId);
    }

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
                engine.getObserver().onError2(reqId, error.getCode(), error);
            }
        });
        RequestManager.INSTANCE.removeRequestById(reqId);
    }
}
