/*
 * Sends HTTP quality events as UDP events tagged "HTTP QUALITY": request reports carry the URL
 * path and code, response reports add the body's first four characters. The postfix host set by
 * init is attached to every event.
 */
package com.lordara.base.nhttp;

import android.text.TextUtils;

import com.lordara.base.nhttp.request.BaseRequest;
import com.lordara.base.nhttp.response.HttpResponse;
import com.lordara.base.util.UrlUtils;
import com.zalnotix.base.reporter.UDPEvent;

public enum HttpQReporter {
    INSTANCE;

    private String postfixHost;

    public void init(String postfixHost) {
        this.postfixHost = postfixHost;
    }

    public void report(BaseRequest request, short code) {
        String path = UrlUtils.getPath(request.reqUrl());
        report(path, code);
    }

    /**
     * A null body or one shorter than four characters throws inside the try, leaving prefix null,
     * so nothing is reported.
     */
    public void report(HttpResponse response) {
        String prefix = null;
        try {
            String content = response.getContent();
            prefix = content.substring(0, 4);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!TextUtils.isEmpty(prefix)) {
            String path = UrlUtils.getPath(response.getUrl());
            report(path, response.getCode(), prefix);
        }
    }

    private void report(Object... values) {
        new UDPEvent((short) 256)
                .setLogTag("HTTP QUALITY")
                .addValues(values)
                .prefix("hevent")
                .postfix(postfixHost)
                .report();
    }

}
