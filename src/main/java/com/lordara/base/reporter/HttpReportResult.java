package com.lordara.base.reporter;

/**
 * HTTP 埋点上报的响应，内容不被读取
 */
public class HttpReportResult {
}
