package com.zalnotix.p2p.udp.bean;

/**
 * "ext" of the system stop report (action 4) of a share.
 */
public class StopShareUDPParamsBySystem {
    String fileID;
    int type;
    /**
     * Same fields as the user stop. Only the report action tells the two apart.
     */
    int usedTime;

    public StopShareUDPParamsBySystem(String fileID, int type, int usedTime) {
        this.fileID = fileID;
        this.type = type;
        this.usedTime = usedTime;
    }
}
