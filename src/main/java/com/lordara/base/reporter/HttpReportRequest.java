/*
 * POST request for HTTP reporting whose connection settings all come from a Builder and whose body
 * is an HttpReportTag. Timeout, retry count and request type are fixed in this class.
 */
package com.lordara.base.reporter;

import android.content.Context;

import com.lordara.base.nhttp.request.PostRequest;

public class HttpReportRequest extends PostRequest {

    /**
     * Only a reference to the builder is kept, and the getters read it on every call. Changes made
     * to the same builder after construction therefore show up in this request's settings.
     */
    private Builder mBuilder;
    private final HttpReportTag mPo;

    protected HttpReportRequest(Context context, String report, Object content, Builder builder) {
        mBuilder = builder;
        // The body is built once at construction, so device identifiers are captured at that
        // moment.
        mPo = new HttpReportTag(context, report, content);
    }

    @Override
    public int getPort() {
        return mBuilder.mPort;
    }

    @Override
    public String getApi() {
        return mBuilder.mApi;
    }

    @Override
    public String getSecondDomainName() {
        return mBuilder.mSecondDomainName;
    }

    @Override
    public boolean isHttps() {
        return mBuilder.mIsHttps;
    }

    @Override
    public boolean isFixed() {
        return mBuilder.mIsFixed;
    }

    @Override
    public String getDomainName() {
        return mBuilder.mDomainName;
    }

    @Override
    public int reqType() {
        return 1;
    }

    @Override
    public int timeout() {
        // The timeout is given in milliseconds, so 10000 is ten seconds.
        return 10000;  //10 s
    }

    @Override
    public int maxRetry() {
        // One retry is allowed, unlike the feedback request, which sets zero.
        return 1;
    }

    @Override
    protected Object getPostObject() {
        return mPo;
    }

    /**
     * Any setting left unset keeps its Java default: port 0, null strings and false for both
     * flags.
     */
    public static class Builder {
        private int mPort;
        private String mApi;
        private String mSecondDomainName;
        private String mDomainName;
        private boolean mIsHttps;
        private boolean mIsFixed;

        public Builder setPort(int port) {
            mPort = port;
            return this;
        }

        public Builder setApi(String api) {
            mApi = api;
            return this;
        }

        public Builder setSecondDomainName(String secondDomainName) {
            mSecondDomainName = secondDomainName;
            return this;
        }

        public Builder setDomainName(String domainName) {
            mDomainName = domainName;
            return this;
        }

        public Builder setIsHttps(boolean isHttps) {
            mIsHttps = isHttps;
            return this;
        }

        public Builder setFixed(boolean fixed) {
            mIsFixed = fixed;
            return this;
        }
    }
}
