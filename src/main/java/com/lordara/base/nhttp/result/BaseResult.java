package com.lordara.base.nhttp.result;

/**
 * 只关心请求是否成功、不读取内容的响应
 */
public class BaseResult {
}
