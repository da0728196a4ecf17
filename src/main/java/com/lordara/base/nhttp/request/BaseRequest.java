/*
 * Describes one HTTP call and builds its URL, with subclasses supplying the method, body,
 * protocol, port and host and API path parts. reqUrl() asks RequestManager for the base URL once,
 * appends the encoded device info and parameter query, and caches the result. It also fixes
 * mReqType, which chooses the encoding for the query here and for the body in subclasses. Retry
 * state (counter, limit, back-off interval) and headers live on the same object, and execute()
 * hands the object to RequestManager.
 */
package com.lordara.base.nhttp.request;

import com.lordara.base.app.BaseApplication;
import com.lordara.base.bean.BoxIDInfo;
import com.lordara.base.nhttp.RequestManager;
import com.lordara.base.nhttp.callback.HttpObserver;
import com.lordara.base.nhttp.codec.JsonCodec;
import com.lordara.base.util.UrlUtils;
import com.lordara.base.util.ValueUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public abstract class BaseRequest {

    /**
     * Milliseconds, so the default is 30 seconds.
     */
    private int timeout = 30000;
    /**
     * A value of -1 means retries never run out (see hasAttemptRemaining).
     */
    private int maxRetry = 3;
    private Map<String, String> mHeaders;
    /**
     * Stays 0 until reqUrl() runs, so anything reading getReqType() earlier gets 0.
     */
    private int mReqType;
    private int retryCounter = 0;
    private Object postObject;
    private Object paramObject;
    private BoxIDInfo mBoxIDInfo;
    /**
     * Collects "&key=value" pieces; reqUrl() turns the first "&" into "?" when the base URL has no
     * query.
     */
    private String extraQuery = "";

    public abstract byte[] postContent();

    public abstract int method();

    protected abstract boolean isFixed();

    public abstract boolean isCheckHttpsCertificate();

    public abstract boolean isHttps();

    protected abstract int getPort();

    protected abstract String getApi();

    protected String getDomainName() {
        return "";
    }

    protected abstract String getSecondDomainName();

    /**
     * Types 0 and 3 are kept as they are; any other value is replaced in reqUrl() by 2 or 1
     * depending on the API path.
     */
    public int reqType() {
        return 1;
    }

    public int getReqType() {
        return mReqType;
    }

    public int timeout() {
        return this.timeout;
    }

    public BaseRequest setTimeout(int ms) {
        this.timeout = ms;
        return this;
    }

    public int maxRetry() {
        return this.maxRetry;
    }

    public BaseRequest setMaxRetry(int maxRetry) {
        this.maxRetry = maxRetry;
        return this;
    }

    protected Object getPostObject() {
        return this.postObject;
    }

    public BaseRequest setPostObject(Object postObject) {
        this.postObject = postObject;
        return this;
    }

    public BaseRequest setParamObject(Object paramObject) {
        this.paramObject = paramObject;
        return this;
    }

    /**
     * Pieces added after reqUrl() has built and cached the URL do not reach it.
     */
    public BaseRequest addExtraQuery(Map<String, String> params) {
        String append = "";
        for (String key : params.keySet()) {
            append += "&" + key + "=" + params.get(key);
        }
        this.extraQuery += append;
        return this;
    }

    public BaseRequest addExtraQuery(String param) {
        this.extraQuery += ("&" + param);
        return this;
    }

    public BaseRequest addExtraQuery(String key, String val) {
        this.extraQuery += ("&" + key + "=" + val);
        return this;
    }

    /**
     * The map is created on first use, so headers() returns null until a header is added; a
     * repeated key overwrites the earlier value.
     */
    public void addHeader(String key, String value) {
        if (this.mHeaders == null) {
            this.mHeaders = new HashMap<>();
        }
        this.mHeaders.put(key, value);
    }

    public void addHeaders(Map<String, String> headers) {
        if (headers != null && !headers.isEmpty()) {
            for (String key : headers.keySet()) {
                addHeader(key, headers.get(key));
            }
        }
    }

    public Map<String, String> headers() {
        return this.mHeaders;
    }

    public void setId(String id) {
        this.taskId = id;
    }

    public String getId() {
        return this.taskId;
    }

    public BaseRequest setBoxIDInfo(BoxIDInfo boxIDInfo) {
        this.mBoxIDInfo = boxIDInfo;
        return this;
    }

    private String taskId;
    /**
     * Blank means the URL has not been built yet.
     */
    private volatile String mReqUrl = "";

    /**
     * Synchronized so that the device and parameter pieces are appended to extraQuery only once,
     * even when several threads ask at the same time.
     */
    public synchronized String reqUrl() {
        if (!ValueUtils.isBlank(mReqUrl)) {
            return mReqUrl;
        } else {
            int reqType = reqType();
            boolean isFileUrl = reqType == 0;
            if (isFileUrl || reqType == 3) {
                this.mReqType = reqType;
            } else {
                // Example: reqType() 1 with API "v3/order" gives type 2, and with "order" gives
                // type 1.
                this.mReqType = getApi().startsWith("v3") ? 2 : 1;
            }

            this.mReqUrl = RequestManager.INSTANCE.getApiUrl(isHttps(), isFixed(),
                    getSecondDomainName(), getPort(), getApi(), getDomainName(), isFileUrl);

            // Requests of type 0 carry no encrypted device info or parameters
            if (!isFileUrl) {
                // Without an explicit BoxIDInfo, a new one is built from the application instance.
                BoxIDInfo boxIDInfo = mBoxIDInfo == null ? BoxIDInfo.newInstance(BaseApplication.getInstance()) : mBoxIDInfo;
                String id = "";
                // If encoding fails, id stays empty and "i=" is still appended.
                try {
                    id = encryptParam(boxIDInfo);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                addExtraQuery("i", id);

                if (this.paramObject != null) {
                    String paramEnc = "";
                    try {
                        paramEnc = encryptParam(this.paramObject);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    addExtraQuery("e", paramEnc);
                }
            }

            if (UrlUtils.hasQuery(mReqUrl)) {
                mReqUrl += extraQuery;
            } else {
                mReqUrl += extraQuery.replaceFirst("&", "?");
            }
            return mReqUrl;
        }
    }

    private String encryptParam(Object obj) {
        // Type 1 uses the salted encoder and every other type the plain one, so this depends on
        // reqUrl() having set mReqType first.
        return mReqType == 1 ? JsonCodec.encodeJsonSalted(obj) : JsonCodec.encodeJson(obj);
    }

    public void increaseRetryCounter() {
        this.retryCounter++;
    }

    public boolean hasAttemptRemaining() {
        if (maxRetry() == -1) {
            return true;
        } else {
            // With maxRetry 3, counters 0, 1 and 2 still allow an attempt and 3 stops.
            return this.retryCounter < maxRetry();
        }
    }

    public long retryInterval() {
        // Doubles per retry and is capped at 32: counter 0 gives 1 s, 3 gives 8 s, and 5 or more
        // gives 32 s.
        long interval = 1L << this.retryCounter;
        if (interval > 32) {
            interval = 32;
        }

        return TimeUnit.SECONDS.toMillis(interval);
    }

    public String execute(HttpObserver observer, Class<?> clazz) {
        return RequestManager.INSTANCE.doRequest(observer, this, clazz);
    }
}
