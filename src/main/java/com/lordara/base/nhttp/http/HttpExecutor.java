/*
 * Sends one BaseRequest through OkHttp asynchronously and reports the outcome to a
 * ResponseListener as an HttpResponse. The constructor builds the OkHttp request, derives a client
 * from HttpHelper's shared client, registers the call under the request id and enqueues it with
 * this object as the callback. One of onFailure or onResponse then runs on an OkHttp worker
 * thread; each removes the call from HttpHelper and calls the listener once. Transport failures
 * are reported with code 596, non-200 statuses and unreadable bodies with an HttpError, and a 200
 * body as raw content for later parsing.
 */
package com.lordara.base.nhttp.http;

import com.lordara.base.debug.logger.LogManager;
import com.lordara.base.nhttp.RequestManager;
import com.lordara.base.nhttp.callback.ResponseListener;
import com.lordara.base.nhttp.request.BaseRequest;
import com.lordara.base.nhttp.response.HttpResponse;
import com.lordara.base.util.OkHttpUtils;
import com.zalnotix.base.reporter.EventReporter;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class HttpExecutor implements Callback {

    private BaseRequest request;
    private ResponseListener callback;

    public HttpExecutor(BaseRequest request, final ResponseListener callback) {
        this.request = request;
        this.callback = callback;

        Request.Builder builder = new Request.Builder();
        builder.url(request.reqUrl());
        // Method 2 is POST and falls through into method 1 (GET) for headers and sending; any
        // other value builds and sends nothing, so the listener is never called.
        switch (request.method()) {
            case 2:
                byte[] bytesContent = request.postContent();
                // With no body content the builder keeps its default GET method.
                if (bytesContent != null) {
                    RequestBody body = RequestBody.create(OkHttpUtils.mediaTypeJson, bytesContent);
                    builder.post(body);
                }
                // POST 继续走下面添加请求头并发送的流程
            case 1:
                // Custom headers go first, so the common Content-Type header set after them
                // replaces any value the caller supplied.
                Map<String, String> headers = request.headers();
                if (headers != null && !headers.isEmpty()) {
                    for (Map.Entry<String, String> e : headers.entrySet()) {
                        builder.header(e.getKey(), e.getValue());
                    }
                }
                // 添加通用请求头，contentType
                builder.header("Content-Type", OkHttpUtils.mediaTypeText.toString());
                Request okRequest = builder.build();
                // newBuilder shares the singleton's connection pool and dispatcher while letting
                // this call change its SSL and timeout settings.
                OkHttpClient.Builder clientBuilder = HttpHelper.INSTANCE.getClient().newBuilder();

                // Certificate checks are dropped for HTTPS when the request opts out or when
                // RequestManager reports offline mode.
                if (this.request.isHttps()
                        && ((!this.request.isCheckHttpsCertificate())
                        || RequestManager.INSTANCE.isOffline())) {
                    clientBuilder = OkHttpUtils.trustAllSsl(clientBuilder);
                }
                // A per-call timeout is applied only when it differs from the global one that the
                // shared client already uses.
                if (this.request.timeout() != RequestManager.INSTANCE.getTimeOut()) {
                    clientBuilder = OkHttpUtils.setTimeouts(clientBuilder, this.request.timeout());
                }

                OkHttpClient client = clientBuilder.build();
                Call call = client.newCall(okRequest);
                // Registered before enqueue so HttpHelper.cancelRequest can find the call while it
                // runs; a second request with the same id replaces the first entry.
                HttpHelper.INSTANCE.addCall(this.request.getId(), call);
                call.enqueue(this);

                break;

        }
    }

    @Override
    public void onFailure(Call call, IOException failure) {
        // Also reached after cancelRequest cancels the call; 596 matches the failure message in
        // HttpStatusMessages.
        HttpHelper.INSTANCE.removeCall(this.request.getId());

        String url = call.request().url().toString();

        HttpResponse response = new HttpResponse();
        response.setId(this.request.getId());
        response.setReqType(this.request.getReqType());
        response.setUrl(url);

        HttpError requestFailed = new HttpError("网络请求失败 exception : " + failure.getMessage());
        requestFailed.setUrl(url);
        requestFailed.setCode(596);
        response.setCode(596);
        response.setResult(requestFailed);
        this.callback.onResponse(response);
    }

    @Override
    public void onResponse(Call call, Response response) {
        HttpHelper.INSTANCE.removeCall(this.request.getId());

        HttpResponse httpRsp = new HttpResponse();
        int code = response.code();
        String url = response.request().url().toString();

        httpRsp.setId(this.request.getId());
        httpRsp.setCode(code);
        httpRsp.setReqType(this.request.getReqType());
        httpRsp.setUrl(url);

        ResponseBody body = response.body();
        // Only a 200 keeps the body; other statuses, 204 included, become an HttpError that
        // carries the status code.
        if (code == 200) {
            LogManager.debug("HttpRequest", "code ：" + code + " url : " + url);
            try {
                String content = body.string();

                httpRsp.setContent(content);
            } catch (Exception e) {
                e.printStackTrace();

                // A body read failure still reports code 200, but with an HttpError result, and is
                // sent to EventReporter.
                applyError(httpRsp, code, url);

                EventReporter.INSTANCE.reporterError("HttpRequest Error : " + e.getCause() + "\n statusCode = " + code + " \n url = " + url + " \n Content-Type = " + response.headers().get("Content-Type"));

            }
        } else {
            applyError(httpRsp, code, url);
        }
        // Closed after reading or on error, so the connection can be reused.
        body.close();
        this.callback.onResponse(httpRsp);

    }

    /**
     * Builds an error with no message that holds only the status code and url.
     */
    void applyError(HttpResponse httpRsp, int code, String url) {
        HttpError error = new HttpError();
        error.setCode(code);
        error.setUrl(url);
        httpRsp.setResult(error);
    }
}
