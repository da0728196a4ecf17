package com.zalnotix.p2p.udp.bean;

/**
 * "ext" of the start report (action 1) of a download; type 1.
 */
public class StartDownloadUDPParams {
    String fileID;
    int type;
    long size;
    int shareTime;
    int timeout;
    int noData;

    /**
     * Arguments follow the field order. shareTime, timeout and noData are all ints, so a swapped
     * pair still compiles.
     */
    public StartDownloadUDPParams(String fileID, int type, long size, int shareTime, int timeout, int noData) {
        this.fileID = fileID;
        this.type = type;
        this.size = size;
        this.shareTime = shareTime;
        this.timeout = timeout;
        this.noData = noData;
    }
}
