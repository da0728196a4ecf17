package com.zalnotix.p2p.udp.bean;

/**
 * Device and app data sent as "common" with every P2P report; the field names are the report keys,
 * the same as those of the download reports (com.lordara.base.ndownload.report.CommonData).
 */
public class CommonData {
    /**
     * The field names are the report keys and must stay equal to those of the download reports'
     * CommonData. Renaming a field renames its key.
     */
    int version;
    String packagename;
    String uuid;
    int p2pversion;
    String model;
    String vendorid;
    String chipid;
    String sn;
    String ethmac;
    String wifimac;

    public CommonData(int version, String packagename, String uuid, int p2pversion, String model,
                      String vendorid, String chipid, String sn, String ethmac, String wifimac) {
        this.version = version;
        this.packagename = packagename;
        this.uuid = uuid;
        this.p2pversion = p2pversion;
        this.model = model;
        this.vendorid = vendorid;
        this.chipid = chipid;
        this.sn = sn;
        this.ethmac = ethmac;
        this.wifimac = wifimac;
    }
}
