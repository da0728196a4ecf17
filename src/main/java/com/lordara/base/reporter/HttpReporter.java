/*
 * Process-wide entry point for HTTP reporting. init stores the builder that every later report
 * uses, and each report builds and executes a new HttpReportRequest.
 */
package com.lordara.base.reporter;

import android.content.Context;

import com.lordara.base.nhttp.parser.SimpleHttpObserver;
import com.lordara.base.nhttp.callback.HttpObserver;

/**
 * HTTP 埋点上报
 */
public enum HttpReporter {
    INSTANCE;

    private HttpReportRequest.Builder mBuilder;
    private boolean mIsFixed;
    /**
     * A single default observer is shared by every report made without a caller-supplied observer.
     */
    private final HttpObserver mObserver = new SimpleHttpObserver();

    public void init(HttpReportRequest.Builder builder) {
        mBuilder = builder;
    }

    public void report(Context context, String report, Object content) {
        report(context, report, content, null);
    }

    public void report(Context context, String report, Object content, HttpObserver observer) {

        // Calling report before init fails with IllegalArgumentException and sends nothing.
        if (mBuilder == null) {
            throw new IllegalArgumentException("Please use init() to set the HTTP REPORT API before report()");
        }

        new HttpReportRequest(context, report, content, mBuilder).execute(
                observer == null ? mObserver : observer,HttpReportResult.class);
    }
}
