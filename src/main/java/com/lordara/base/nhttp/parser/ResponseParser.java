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

        if (response.getError() != null) {
            Object error = response.getError();
            if (error instanceof HttpError) {
                return;
            }
        }

        Object error = response.getError();
        String content = response.getContent();
        LogManager.debug("RespParser", "response content ：" + content);
        if (clazz == null || String.class.equals(clazz)) {
            response.setError(content);
            return;
        }

        if (ValueUtils.isBlank(content)) {
            String msg2 = "RespParser error : You want to get an instance of " +
                    clazz.getSimpleName() +
                    ", but the response content is empty.";
            error = new HttpError(msg2);
            response.setError(error);
            return;
        }

        int reqType = response.getReqType();
        LogManager.debug("RespParser", "parse thread = " + Thread.currentThread().getId());
        try {
            switch (reqType){
                case 1:
                    error = JsonCodec.decodeEncrypted(content, clazz);
                    break;
                case 2:
                    error = DataEngine.decodeParam(clazz, error, content);
                    break;
                case 3:
                    error = JsonCodec.decodeEncryptedAlt(content, clazz);
                    break;
                default:
                    error = JsonCodec.decodeJson(content, clazz);
            }

        } catch (Exception e) {
            if (error == null) {
                String msg2 = "RespParser error : the content cannot be decrypt to an instance of 《"
                        + clazz.getSimpleName()
                        + "》\n The content is : "
                        + content.trim();
                error = e == null ? new HttpError(msg2) : new HttpError(msg2, e);
            }
        } finally {
            if (error == null) {
                String msg2 = "RespParser error : the content cannot be decrypt to an instance of 《"
                        + clazz.getSimpleName()
                        + "》\n The content is : "
                        + content.trim();
                error = new HttpError(msg2);
            }
            response.setError(error);
        }

    }

}
