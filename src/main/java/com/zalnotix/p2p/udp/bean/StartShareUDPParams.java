package com.zalnotix.p2p.udp.bean;

/**
 * "ext" of the start report (action 1) of a share.
 */
public class StartShareUDPParams {
    String fileID;
    int type;
    /**
     * size is a long, as in the download start, so files past 2 GiB fit.
     */
    long size;
    int shareTime;

    public StartShareUDPParams(String fileID, int type, long size, int shareTime) {
        this.fileID = fileID;
        this.type = type;
        this.size = size;
        this.shareTime = shareTime;
    }
}
