/*
 * Turns an HttpResponse's raw content into an object of the requested class and stores it, or an
 * HttpError, back in the response's result. The request type recorded on the response picks the
 * decoder: JsonCodec with key type 2, DataEngine.decodeParam, JsonCodec with key type 3, or plain
 * Gson.
 */
package com.lordara.base.nhttp.parser;

import com.lordara.base.debug.logger.LogManager;
import com.lordara.base.nhttp.DataEngine;
import com.lordara.base.nhttp.codec.JsonCodec;
import com.lordara.base.nhttp.http.HttpError;
import com.lordara.base.nhttp.response.HttpResponse;
import com.lordara.base.util.ValueUtils;

public class ResponseParser {

    /**
     * 按请求类型把响应内容解析为 clazz 的实例，解析结果或 HttpError 写回 response
     */
    public static void parseResponse(final HttpResponse response, Class<?> clazz) {

        // An HttpError already set by HttpExecutor is left untouched, and nothing is parsed.
        if (response.getResult() != null) {
            Object result = response.getResult();
            if (result instanceof HttpError) {
                return;
            }
        }

        Object result = response.getResult();
        String content = response.getContent();
        LogManager.debug("RespParser", "response content ：" + content);
        // No target class, or String, means the raw content becomes the result, even when it is
        // empty.
        if (clazz == null || String.class.equals(clazz)) {
            response.setResult(content);
            return;
        }

        if (ValueUtils.isBlank(content)) {
            String msg = "RespParser error : You want to get an instance of " +
                    clazz.getSimpleName() +
                    ", but the response content is empty.";
            result = new HttpError(msg);
            response.setResult(result);
            return;
        }

        int reqType = response.getReqType();
        LogManager.debug("RespParser", "parse thread = " + Thread.currentThread().getId());
        try {
            switch (reqType){
                case 1:
                    result = JsonCodec.decodeEncrypted(content, clazz);
                    break;
                case 2:
                    // Type 2 also receives the current result, which is null unless the response
                    // already held a result that is not an error.
                    result = DataEngine.decodeParam(clazz, result, content);
                    break;
                case 3:
                    result = JsonCodec.decodeEncryptedAlt(content, clazz);
                    break;
                default:
                    result = JsonCodec.decodeJson(content, clazz);
            }

        } catch (Exception e) {
            // An exception keeps any earlier result; only a null one becomes an HttpError that
            // carries the exception.
            if (result == null) {
                String msg = "RespParser error : the content cannot be decrypt to an instance of 《"
                        + clazz.getSimpleName()
                        + "》\n The content is : "
                        + content.trim();
                result = e == null ? new HttpError(msg) : new HttpError(msg, e);
            }
        } finally {
            // Catches decoders that return null instead of throwing; for example, plain Gson on
            // malformed JSON yields null and ends up here.
            if (result == null) {
                String msg = "RespParser error : the content cannot be decrypt to an instance of 《"
                        + clazz.getSimpleName()
                        + "》\n The content is : "
                        + content.trim();
                result = new HttpError(msg);
            }
            response.setResult(result);
        }

    }

}
