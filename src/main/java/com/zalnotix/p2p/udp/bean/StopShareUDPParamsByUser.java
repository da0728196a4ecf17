package com.zalnotix.p2p.udp.bean;

/**
 * "ext" of the user stop report (action 5) of a share.
 */
public class StopShareUDPParamsByUser {
    String fileID;
    int type;
    /**
     * Same fields as the system stop. Only the report action tells the two apart.
     */
    int usedTime;

    public StopShareUDPParamsByUser(String fileID, int type, int usedTime) {
        this.fileID = fileID;
        this.type = type;
        this.usedTime = usedTime;
    }
}
