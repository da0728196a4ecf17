/*
 * Fallback responder, also registered at "/", that answers any unmatched URI with a 200 text body
 * naming that URI.
 */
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
    public NanoHTTPD.Response respond(NanoHTTPD.IHTTPSession session, NanoHTTPD.Response response) {
        String text = "Default Error!!! The uri is " + session.getUri();
        response.addHeader("Content-Length", text.length() + "");
        return writeText(response, text);
    }

}
