/*
 * Mutable carrier filled first by HttpExecutor and then by ResponseParser, holding the request id,
 * url, status code, raw body and parsed result.
 */
package com.lordara.base.nhttp.response;

public class HttpResponse {

    // 响应对应的请求 url
    private String url;

    // 请求服务器的凭据 id
    private String id;

    // 响应状态码
    private int code;

    /**
     * Raw body text, set only for 200 responses whose body could be read.
     */
    private String content;

    // 解析后的响应结果，或 HttpError
    private Object result;

    /**
     * Copied from the request; ResponseParser uses it to pick the decoder.
     */
    private int reqType;

    /** 请求ID */
    public void setId(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }


    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public Object getResult() {
        return result;
    }

    public void setResult(Object result) {
        this.result = result;
    }

    public int getReqType() {
        return reqType;
    }

    public void setReqType(int reqType) {
        this.reqType = reqType;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
