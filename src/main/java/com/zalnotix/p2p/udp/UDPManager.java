/*
 * Builds and sends P2P statistics reports as UDPEvent objects for download and share tasks. Every
 * report carries the same event id, prefix and port plus P2PDownloader.commonData. The action id
 * names the stage reported (start, progress, completion, stop by system, stop by user, task list),
 * and the ext object holds that stage's fields. The postfix is read from P2PDownloader on each
 * call, so a value set through setUDPPostfixHost applies to the next report. Task type 1 selects
 * download payloads and other types select share payloads, except that the system-stop report also
 * treats type 2 as a download.
 */
package com.zalnotix.p2p.udp;

import com.lordara.base.debug.logger.LogManager;
import com.zalnotix.base.reporter.UDPEvent;
import com.zalnotix.p2p.P2PDownloader;
import com.zalnotix.p2p.P2PParams;
import com.zalnotix.p2p.P2PTask;
import com.zalnotix.p2p.udp.bean.DownloadUDPParams;
import com.zalnotix.p2p.udp.bean.P2PTaskListUDPParams;
import com.zalnotix.p2p.udp.bean.StartDownloadUDPParams;
import com.zalnotix.p2p.udp.bean.StartShareUDPParams;
import com.zalnotix.p2p.udp.bean.StopDownloadUDPParams;
import com.zalnotix.p2p.udp.bean.StopShareUDPParamsBySystem;
import com.zalnotix.p2p.udp.bean.StopShareUDPParamsByUser;

import java.util.List;

public enum UDPManager {
    INSTANCE;
    /**
     * Shared by every report this class sends; only the action ids below tell the report kinds
     * apart.
     */
    private static final short eventId = 0x701;
    private static final int startActionId = 1;
    private static final int downloadingActionId = 2;
    private static final int completeActionId = 3;
    private static final int systemStopActionId = 4;
    private static final int userStopActionId = 5;
    private static final int p2pTasksListActionId = 6;
    private static final String prefix = "p2pevent";
    private static final int port = 8080;

    /**
     * Needs a task whose params are set, since its fields are read without a null check. fileId,
     * type, size and share time go into both payloads, while timeout and noData are added only for
     * a download.
     */
    public void startP2PUDP(P2PTask task, int taskType) {
        String postfix = P2PDownloader.INSTANCE.getUDPPostfixHost();
        P2PParams p2PParams = task.getParams();
        String fileId = p2PParams.fileId;
        int noData = p2PParams.noData;
        int timeout = p2PParams.timeout;
        int shareTime = p2PParams.shareTime;
        long size = p2PParams.size;

        if (taskType == 1) {
            StartDownloadUDPParams udpParams = new StartDownloadUDPParams(fileId, taskType, size, shareTime, timeout, noData);
            new UDPEvent(eventId)
                    .addActionId(startActionId)
                    .addCommonData(P2PDownloader.commonData)
                    .addExtObj(udpParams)
                    .prefix(prefix)
                    .postfix(postfix)
                    .port(port)
                    .report();

        } else {
            StartShareUDPParams udpParams = new StartShareUDPParams(fileId, taskType, size, shareTime);
            new UDPEvent(eventId)
                    .addActionId(startActionId)
                    .addCommonData(P2PDownloader.commonData)
                    .addExtObj(udpParams)
                    .prefix(prefix)
                    .postfix(postfix)
                    .port(port)
                    .report();
        }
    }

    /**
     * Called repeatedly while a download runs; each call sends one progress report built from the
     * current percentage.
     */
    public void downloadingP2PUDP(String fileId, long totalSize, int progress, long dlTime, long startTime) {
        String postfix = P2PDownloader.INSTANCE.getUDPPostfixHost();
        // Derives the bytes done from a percentage: progress 40 of a 1,000,000-byte file gives
        // 400,000. The multiplication is done in long arithmetic because totalSize is a long.
        long downloadSize = progress * totalSize / 100;
        // The cast applies to the elapsed milliseconds before the division, so 5,500 ms becomes 5;
        // the value passed in the speed position is therefore elapsed whole seconds.
        int speed = (int) (dlTime - startTime) / 1000;
        DownloadUDPParams udpParams = new DownloadUDPParams(fileId, downloadSize, progress, speed);
        new UDPEvent(eventId)
                .addActionId(downloadingActionId)
                .addCommonData(P2PDownloader.commonData)
                .addExtObj(udpParams)
                .prefix(prefix)
                .postfix(postfix)
                .port(port)
                .report();
    }

    /**
     * Reuses DownloadUDPParams for the final report: code goes where downloadingP2PUDP puts
     * progress, and spendTime, narrowed to int, goes where it puts the speed value.
     */
    public void downloadCompleteP2PUDP(String fileId, long spendTime, long downloadSize, int code) {
        String postfix = P2PDownloader.INSTANCE.getUDPPostfixHost();
        LogManager.debug("P2PManager", "downloadCompleteP2PUDP: " + spendTime + " - " + postfix);
        DownloadUDPParams udpParams = new DownloadUDPParams(fileId, downloadSize, code, (int) spendTime);
        new UDPEvent(eventId)
                .addActionId(completeActionId)
                .addCommonData(P2PDownloader.commonData)
                .addExtObj(udpParams)
                .prefix(prefix)
                .postfix(postfix)
                .port(port)
                .report();
    }

    /**
     * Types 1 and 2 both report the size with StopDownloadUDPParams; any other type reports the
     * used time with StopShareUDPParamsBySystem instead.
     */
    public void stopP2PUDPFromSystem(String fileId, int size, int usedTime, int taskType) {
        String postfix = P2PDownloader.INSTANCE.getUDPPostfixHost();
        if (taskType == 1) {
            StopDownloadUDPParams udpParams = new StopDownloadUDPParams(fileId, taskType, size);
            new UDPEvent(eventId)
                    .addActionId(systemStopActionId)
                    .addCommonData(P2PDownloader.commonData)
                    .addExtObj(udpParams)
                    .prefix(prefix)
                    .postfix(postfix)
                    .port(port)
                    .report();

        } else if (taskType == 2) {
            StopDownloadUDPParams udpParams = new StopDownloadUDPParams(fileId, taskType, size);
            new UDPEvent(eventId)
                    .addActionId(systemStopActionId)
                    .addCommonData(P2PDownloader.commonData)
                    .addExtObj(udpParams)
                    .prefix(prefix)
                    .postfix(postfix)
                    .port(port)
                    .report();
        } else {
            StopShareUDPParamsBySystem udpParams = new StopShareUDPParamsBySystem(fileId, taskType, usedTime);
            new UDPEvent(eventId)
                    .addActionId(systemStopActionId)
                    .addCommonData(P2PDownloader.commonData)
                    .addExtObj(udpParams)
                    .prefix(prefix)
                    .postfix(postfix)
                    .port(port)
                    .report();
        }
    }

    /**
     * Unlike the system-stop report, only type 1 counts as a download here; every other type,
     * including 2, is reported as a share stop carrying its used time.
     */
    public void stopP2PUDPFromUser(String fileId, int size, int usedTime, int taskType) {
        String postfix = P2PDownloader.INSTANCE.getUDPPostfixHost();
        if (taskType == 1) {
            StopDownloadUDPParams udpParams = new StopDownloadUDPParams(fileId, taskType, size);
            new UDPEvent(eventId)
                    .addActionId(userStopActionId)
                    .addCommonData(P2PDownloader.commonData)
                    .addExtObj(udpParams)
                    .prefix(prefix)
                    .postfix(postfix)
                    .port(port)
                    .report();

        } else {
            StopShareUDPParamsByUser udpParams = new StopShareUDPParamsByUser(fileId, taskType, usedTime);
            new UDPEvent(eventId)
                    .addActionId(userStopActionId)
                    .addCommonData(P2PDownloader.commonData)
                    .addExtObj(udpParams)
                    .prefix(prefix)
                    .postfix(postfix)
                    .port(port)
                    .report();
        }
    }

    /**
     * Sends the whole file list as a single report with action id 6; an empty list is not skipped
     * here.
     */
    public void sendAllP2PTasks(List<P2PTaskListUDPParams.Files> files) {
        String postfix = P2PDownloader.INSTANCE.getUDPPostfixHost();
        P2PTaskListUDPParams udpParams = new P2PTaskListUDPParams(files);
        new UDPEvent(eventId)
                .addActionId(p2pTasksListActionId)
                .addCommonData(P2PDownloader.commonData)
                .addExtObj(udpParams)
                .prefix(prefix)
                .postfix(postfix)
                .port(port)
                .report();
    }

}
