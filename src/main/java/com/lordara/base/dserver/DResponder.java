package com.lordara.base.dserver;

import fi.iki.elonen.NanoHTTPD;

import java.io.ByteArrayInputStream;

/**
 * Handles one exact request URI; DServerManager calls release when the server stops.
 */
public abstract class DResponder {

    protected DResponder() {
    }

    public abstract String getUri();

    /**
     * response arrives as an empty 200 text/plain response that already carries the CORS and
     * no-cache headers.
     */
    public abstract NanoHTTPD.Response respond(NanoHTTPD.IHTTPSession session, NanoHTTPD.Response response);

    public abstract void release();

    protected NanoHTTPD.Response writeText(NanoHTTPD.Response response, String content) {
        response.setData(new ByteArrayInputStream(content.getBytes()));
        // setData keeps the length the response was made with (0), so the body length goes in the header
        response.addHeader("Content-Length", content.getBytes().length + "");
        return response;
    }
}
