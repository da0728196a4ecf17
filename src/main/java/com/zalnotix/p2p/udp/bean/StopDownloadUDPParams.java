package com.zalnotix.p2p.udp.bean;

/**
 * "ext" of a stop report (actions 4 and 5) of a download; size is the progress at the stop.
 */
public class StopDownloadUDPParams {
    String fileID;
    int type;
    /**
     * Holds progress, not bytes, so it is an int unlike the start size.
     */
    int size;

    public StopDownloadUDPParams(String fileID, int type, int size) {
        this.fileID = fileID;
        this.type = type;
        this.size = size;
    }
}
