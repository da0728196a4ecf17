package com.lordara.base.version.listener;

/**
 * 线程安全的下载回调函数
 *
 */

public interface DownloadListener {
    /**
     * 开始下载
     */
    void onStart();

    /**
     * 下载进度
     */
    void onProgress(int progress);

    /**
     * 下载成功
     *
     * @param absolutePath Apk文件路径
     */
    void onSuccess(String absolutePath);

    /**
     * 停止下载
     */
    void onStop();

    /**
     * 下载失败
     *
     * @param reason 失败原因
     */
    void onFailure(String reason);
}
