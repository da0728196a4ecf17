package com.lordara.base.dserver;

import fi.iki.elonen.NanoHTTPD;

import java.io.ByteArrayInputStream;

public abstract class DResponder {

    protected DResponder() {
    }

    public abstract String getUri();

    public abstract NanoHTTPD.Response respond(NanoHTTPD.i session, NanoHTTPD.Response response);

    public abstract void release();

    protected NanoHTTPD.Response writeText(NanoHTTPD.Response response, String content) {
        response.a(new ByteArrayInputStream(content.getBytes()));
        return response;
    }
}
