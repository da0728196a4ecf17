package com.zalnotix.p2p.udp.bean;

/**
 * "ext" of the downloading (action 2) and complete (action 3) reports.
 */
public class DownloadUDPParams {
    String fileID;
    /**
     * downloadSize is a long, so sizes past 2 GiB fit. progress and speed are ints.
     */
    long downloadSize;
    int progress;
    int speed;

    public DownloadUDPParams(String fileID, long downloadSize, int progress, int speed) {
        this.fileID = fileID;
        this.downloadSize = downloadSize;
        this.progress = progress;
        this.speed = speed;
    }
}
