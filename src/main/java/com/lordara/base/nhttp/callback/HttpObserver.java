package com.lordara.base.nhttp.callback;

import com.lordara.base.nhttp.http.HttpError;

/**
 * 网络请求结果监听
 */
public interface HttpObserver<T> {

    /**
     * @param id     请求id
     * @param response 请求解析成功的正常响应
     */
    void onSuccess(String id, T response);

    /**
     * @param taskId 请求id
     * @param httpCode  错误码（http状态码/client错误码）
     * @param error    error 具体错误
     */
    void onError(String taskId, int httpCode, HttpError error);

}
