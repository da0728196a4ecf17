package com.lordara.base.dserver;

import fi.iki.elonen.NanoHTTPD;

public class DefaultResponder extends DResponder {

    public DefaultResponder() {
    }

    @Override
    public void release() {

    }

    @Override
    public String getUri() {
        return "/";
    }

    @Override
    public NanoHTTPD.Response respond(NanoHTTPD.i session, NanoHTTPD.Response response) {
        String text = "Default Error!!! The uri is " + session.e();
        response.a("Content-Length", text.length() + "");
        return writeText(response, text);
    }

}
