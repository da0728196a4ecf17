/*
 * Sends a one-shot feedback report as an HTTP GET: device and report details are wrapped in
 * FeedbackParams and passed as the request's parameter object. The host comes from the ROM type
 * and the second domain name comes from the chosen FeedbackSource.
 */
package com.lordara.base.reporter;

import android.content.Context;

import com.lordara.base.util.RomUtils;
import com.lordara.base.nhttp.request.GetRequest;
import com.lordara.base.nhttp.result.BaseResult;
import com.lordara.base.nhttp.parser.SimpleHttpObserver;

public class Feedback {

    private static final String DOMESTIC = "domestic-api.example";
    private static final String OVERSEA = "oversea-api.example";
    private static final String TAG = "Feedback";

    private static final String INTERFACE = "/v2/feedback/report";

    public static void feedback(Context context, FeedbackSource source, String report, Object content) {

        FeedbackParams params = new FeedbackParams(context, report, content);

        // The request is sent with no retries, its response is parsed as BaseResult, and the
        // result goes to a new SimpleHttpObserver, so the caller gets no callback.
        new FeebbackRequest(source.getValue())
                .setParamObject(params)
                .setMaxRetry(0)
                .execute(new SimpleHttpObserver(), BaseResult.class);

    }

    static class FeebbackRequest extends GetRequest {

        private String mSource;

        public FeebbackRequest(String source) {
            mSource = source;
        }

        @Override
        public String getDomainName() {
            // The ROM check runs on every call to getDomainName, not once when the request is
            // built.
            return RomUtils.isLivetvOrOverseas() ? OVERSEA : DOMESTIC;
        }

        @Override
        public int getPort() {
            return 0;
        }

        @Override
        public String getApi() {
            return INTERFACE;
        }

        @Override
        public String getSecondDomainName() {
            // The source's value string, such as "d3rep" for DESKTOP, is used as the second domain
            // name.
            return mSource;
        }

        @Override
        public boolean isHttps() {
            return false;
        }

        @Override
        public boolean isFixed() {
            return false;
        }
    }


    /**
     * Each constant carries the string sent as the request's second domain name.
     */
    public enum FeedbackSource {
        DESKTOP("d3rep"),
        LIVE("lurep");

        private String value;

        FeedbackSource(String v) {
            this.value = v;
        }

        public String getValue() {
            return this.value;
        }
    }
}
