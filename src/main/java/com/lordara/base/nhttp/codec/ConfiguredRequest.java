/*
 * GET request that reads its host, path and HTTPS switch from DataEngine's static fields each time
 * a getter is called, so changing those fields affects requests built later. The certificate check
 * follows the HTTPS switch, the request type is fixed at 3 and the timeout at 30000.
 */
package com.lordara.base.nhttp.codec;

import com.lordara.base.nhttp.DataEngine;
import com.lordara.base.nhttp.request.GetRequest;

/**
 * 向服务器发送的请求
 */
public class ConfiguredRequest extends GetRequest {

    @Override
    protected String getApi() {
        return DataEngine.path;
    }

    @Override
    protected String getSecondDomainName() {
        return null;
    }

    @Override
    protected String getDomainName() {
        return DataEngine.host;
    }

    @Override
    public boolean isHttps() {
        return DataEngine.useHttps;
    }

    @Override
    public int reqType() {
        return 3;
    }

    @Override
    public boolean isCheckHttpsCertificate() {
        return DataEngine.useHttps;
    }

    @Override
    public int timeout() {
        return 30000;
    }
}
