/*
 * Holds device identifiers and version numbers as one lazily built shared object, which
 * VersionReporter attaches to every event it sends. The identifiers are read once, using the
 * context of the first caller. The from and to versions are overwritten on every getInstance call,
 * so they always hold the most recent caller's values.
 */
package com.lordara.base.version.udp;

import android.content.Context;

import com.lordara.base.app.InstallId;
import com.lordara.base.provider.SnProvider;
import com.lordara.base.util.NetworkUtils;
import com.lordara.base.util.RomInfo;

public class CommonData {
    String packagename;
    String model;
    String chipid;
    String vendorid;
    String uuid;
    String ethmac;
    String wifimac;
    String sn;
    int updateversion ;
    int fromversion ;
    int toversion ;

    private CommonData(Context context,int fromVersion,int toVersion) {
        this.packagename = context.getPackageName();
        this.uuid = InstallId.getInstallId(context);
        this.model = RomInfo.getModel();
        this.vendorid = RomInfo.getDeviceId(context);
        this.chipid = RomInfo.getUuid(context);
        this.sn = SnProvider.getSn(context);
        this.ethmac = NetworkUtils.getEthernetMacAddress(context);
        this.wifimac = NetworkUtils.getMacAddress(context);
        this.updateversion = 10439;
        this.fromversion = fromVersion;
        this.toversion = toVersion;
    }

    private static volatile CommonData sInstance;

    /**
     * Double-checked locking on the volatile field means only one instance is ever constructed,
     * even with concurrent first calls.
     */
    public static CommonData getInstance(Context context, int fromVersion, int toVersion) {
        if (sInstance == null) {
            synchronized (CommonData.class) {
                if (sInstance == null) {
                    sInstance = new CommonData(context,fromVersion,toVersion);
                }
            }
        }
        // This runs on every call, not only the first, so an existing instance takes the new
        // version pair.
        sInstance.fromversion = fromVersion;
        sInstance.toversion = toVersion;
        return sInstance;
    }
}
