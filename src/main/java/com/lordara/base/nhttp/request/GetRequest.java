/*
 * Fills in BaseRequest for method code 1 with an empty body, no fixed host, certificate checks on,
 * plain http and port 0, so subclasses add only the API path and domain.
 */
package com.lordara.base.nhttp.request;

public abstract class GetRequest extends BaseRequest {
    @Override
    public byte[] postContent() {
        return "".getBytes();
    }

    @Override
    public int method() {
        return 1;
    }

    @Override
    protected boolean isFixed() {
        return false;
    }

    @Override
    public boolean isCheckHttpsCertificate() {
        return true;
    }

    @Override
    public boolean isHttps() {
        return false;
    }

    @Override
    protected int getPort() {
        return 0;
    }
}
