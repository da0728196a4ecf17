/*
 * Raw HttpObserver that only logs each success or error, with the task id and the current thread
 * id, and does nothing else.
 */
package com.lordara.base.nhttp.parser;

import com.lordara.base.debug.logger.LogManager;
import com.lordara.base.nhttp.callback.HttpObserver;
import com.lordara.base.nhttp.http.HttpError;

/**
 * 只打印回调内容的 HttpObserver 示例
 */
public class SimpleHttpObserver implements HttpObserver {

    /**
     * The thread id shows which thread delivered the result.
     */
    @Override
    public void onSuccess(String flag, Object object) {
        LogManager.debug("SimpleHttpObserver", "taskId = "+ flag + " | body = " + object + " | current thread = " + Thread.currentThread().getId());
    }

    @Override
    public void onError(String taskId, int httpCode, HttpError error) {
        LogManager.debug("SimpleHttpObserver", "taskId = " + taskId + " | code = " + httpCode + " | error = " + error);
    }
}
