/*
 * Maps HTTP status codes and a few client-side codes to user-facing Chinese messages.
 */
package com.lordara.base.nhttp.response;

public class HttpStatusMessages {

    public static String getStatusMessage(int code) {
        // Any code not listed, 200 included, returns an empty string rather than null.
        String message = "";
        switch (code) {
            // 204 is listed here, although HttpExecutor treats it as an error like any other
            // non-200 status.
            case 204:
                message = "请求成功，无内容返回！";
                break;
            case 302:
                message = "临时重定向！";
                break;

            case 400:
                message = "服务器无法解析请求。请求参数有误！";
                break;
            case 401:
                message = "未授权请求，无权限！";
                break;
            case 403:
                message = "服务器拒绝此请求！";
                break;
            case 404:
                message = "请求的资源不存在！";
                break;
            case 500:
                message = "服务器内部错误";
                break;
            case 501:
                message = "服务器不支持此功能！";
                break;
            case 502:
                message = "服务器网关错误，从上游获取到无效响应！";
                break;
            case 503:
                message = "服务器维护或过载，无法处理请求！";
                break;
            case 504:
                message = "服务器网关超时，上游响应超时！";
                break;

            // Codes 596 to 598 and 999 are client-side; HttpExecutor reports a failed call as 596.
            case 596:
                message = "表示发送网络请求失败！";
                break;
            case 597:
                message = "网络请求连接异常！";
                break;
            case 598:
                message = "网络请求连接超时！";
                break;
            case 999:
                message = "请求是非法 URL 地址！";
                break;


        }
        return message;

    }

}
