package com.lordara.base.nhttp.http;

/**
 * 请求错误：http状态码或client错误码，及出错的url
 */
public class HttpError extends Exception {

    /**
     * HTTP status or client error code; stays 0 unless setCode is called.
     */
    private int code;
    private String url;

    public HttpError() {
    }

    public HttpError(String message) {
        super(message);
    }

    public HttpError(String message, Throwable cause) {
        super(message, cause);
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
