package com.lordara.base.version.listener;

import com.lordara.base.version.bean.AppVInfo;

/**
 * 线程安全的检测回调函数
 *
 */

public interface CheckResultCallback {
    /**
     * 版本检测中
     */
    void onChecking();

    /**
     * 有新版本可用
     *
     * @param info 版本信息
     */
    void onVersionAvailable(AppVInfo info);

    /**
     * 服务器上存在最新版本
     *
     * @param info 版本信息
     */
    void onVersionFound(AppVInfo info);

    /**
     * 已是最新版本（服务器上没有最新版本）
     */
    void onNoVersion();
}
