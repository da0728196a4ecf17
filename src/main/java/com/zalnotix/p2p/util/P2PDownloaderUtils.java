/*
 * Validates the P2PParams of a download or share before use, in two forms that apply the same
 * rules in the same order and stop at the first field that breaks one. checkP2PParams only answers
 * and logs a warning, and it returns false for null input. checkP2PTask also drives the task's
 * callbacks: it calls onStartTask and then onFail with a message naming the rejected value, so a
 * listener sees the task start and fail rather than hearing nothing.
 */
package com.zalnotix.p2p.util;

import com.lordara.base.debug.logger.LogManager;
import com.lordara.base.util.ValueUtils;
import com.zalnotix.p2p.P2PParams;
import com.zalnotix.p2p.P2PTask;

public enum P2PDownloaderUtils {
    INSTANCE;

    private static final String TAG="P2PManager";
    public boolean checkP2PParams(P2PParams p2PParams) {
        if (p2PParams == null) {
            return false;
        }

        String path = p2PParams.path;
        // The path must be non-blank and contain a dot anywhere: "/sdcard/a.apk" passes and
        // "/sdcard/file" fails, while "/sdcard/dir.d/file" passes because the dot need not be in
        // the file name.
        if (ValueUtils.isBlank(path) || path.lastIndexOf(".") == -1) {
            LogManager.warn(TAG, "P2PParams path is IllegalArgumentException: " + path);
            return false;
        }
        String fileId = p2PParams.fileId;
        // The id is trimmed before the comparison, so " 0 " is rejected like "0", while any other
        // non-blank id, such as "00", passes.
        if (ValueUtils.isBlank(fileId) || "0".equals(fileId.trim())) {
            LogManager.warn(TAG, "P2PParams fileId is IllegalArgumentException: " + fileId);
            return false;
        }
        String trackIp = p2PParams.trackIp;
        if (ValueUtils.isBlank(trackIp)) {
            LogManager.warn(TAG, "P2PParams trackIp is IllegalArgumentException: " + trackIp);
            return false;
        }
        // trackId, trackPort, noData and timeout must each be at least 1; zero and negative values
        // are rejected.
        int trackId = p2PParams.trackId;
        if (trackId <= 0) {
            LogManager.warn(TAG, "P2PParams trackId is IllegalArgumentException: " + trackId);
            return false;
        }

        int trackPort = p2PParams.trackPort;
        if (trackPort <= 0) {
            LogManager.warn(TAG, "P2PParams trackPort is IllegalArgumentException: " + trackPort);
            return false;
        }

        int noData = p2PParams.noData;
        if (noData <= 0) {
            LogManager.warn(TAG, "P2PParams noData is IllegalArgumentException: " + noData);
            return false;
        }

        int timeout = p2PParams.timeout;
        if (timeout <= 0) {
            LogManager.warn(TAG, "P2PParams timeout is IllegalArgumentException: " + timeout);
            return false;
        }
        return true;
    }

    public boolean checkP2PTask(P2PTask task) {
        // There is no null check on the task or its params, unlike checkP2PParams; a missing
        // params object throws instead of returning false.
        P2PParams params = task.getParams();
        String fileId = params.fileId;
        String path = params.path;
        if (ValueUtils.isBlank(path) || path.lastIndexOf(".") == -1) {
            // Every failure path calls onStartTask before onFail, so listeners get the same
            // start-then-fail order whichever field is rejected.
            task.onStartTask();
            task.onFail("P2PParams path is IllegalArgumentException." + path);
            LogManager.warn(TAG, "P2PParams path is IllegalArgumentException: " + path);
            return false;
        }
        // Same fileId rule as checkP2PParams: blank ids and "0" after trimming are rejected.
        if (ValueUtils.isBlank(fileId) || "0".equals(params.fileId.trim())) {
            task.onStartTask();
            task.onFail("P2PParams fileId is IllegalArgumentException." + fileId);
            LogManager.warn(TAG, "P2PParams path is IllegalArgumentException: " + fileId);
            return false;
        }
        String trackIp = params.trackIp;
        if (ValueUtils.isBlank(trackIp)) {
            task.onStartTask();
            task.onFail("P2PParams trackIp is IllegalArgumentException." + params.trackIp);
            LogManager.warn(TAG, "P2PParams path is IllegalArgumentException: " + params.trackIp);
            return false;
        }
        int trackId = params.trackId;
        if (trackId <= 0) {
            task.onStartTask();
            task.onFail("P2PParams trackId is IllegalArgumentException." + trackId);
            LogManager.warn(TAG, "P2PParams path is IllegalArgumentException: " + trackId);
            return false;
        }

        int trackPort = params.trackPort;
        if (trackPort <= 0) {
            task.onStartTask();
            task.onFail("P2PParams trackPort is IllegalArgumentException." + trackPort);
            LogManager.warn(TAG, "P2PParams path is IllegalArgumentException: " + trackPort);
            return false;
        }

        int noData = params.noData;
        if (noData <= 0) {
            task.onStartTask();
            task.onFail("P2PParams noData is IllegalArgumentException." + noData);
            LogManager.warn(TAG, "P2PParams path is IllegalArgumentException: " + noData);
            return false;
        }

        int timeout = params.timeout;
        if (timeout <= 0) {
            task.onStartTask();
            task.onFail("P2PParams timeout is IllegalArgumentException." + timeout);
            LogManager.warn(TAG, "P2PParams path is IllegalArgumentException: " + timeout);
            return false;
        }

        // Reached only when all seven checks pass; the task's callbacks are left untouched in that
        // case.
        return true;
    }
}
