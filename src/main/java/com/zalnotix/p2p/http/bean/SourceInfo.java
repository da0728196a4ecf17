package com.zalnotix.p2p.http.bean;

/**
 * The file asked for in a peer list query, with the engine handle and the receive rate and peer
 * count that the tracker reported.
 */
public class SourceInfo {
    public String fileID;
    public long handle;
    public int rate;
    public int count;

    /**
     * Values are stored as passed, with no check on a null fileID or on negative rate and count.
     */
    public SourceInfo(String fileID, long handle, int rate, int count) {
        this.fileID = fileID;
        this.handle = handle;
        this.rate = rate;
        this.count = count;
    }
}
