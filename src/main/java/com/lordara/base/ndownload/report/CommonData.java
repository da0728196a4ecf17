/*
 * Collects app, install and device identifiers once, in the constructor, so every report can
 * attach the same snapshot repeatedly. Afterwards only p2pversion changes: DownloadReporter, in
 * this package, refills it while it is zero.
 */
package com.lordara.base.ndownload.report;

import android.content.Context;

import com.lordara.base.app.InstallId;
import com.lordara.base.util.AppInfoUtils;
import com.lordara.base.util.DeviceInfo;
import com.lordara.base.util.RomInfo;

public abstract class CommonData {

    String packagename;
    int version;
    String uuid;
    int p2pversion;

    String vendorid;
    String chipid;
    String model;
    String sn;
    String ethmac;
    String wifimac;

    CommonData(Context context, int p2pversion) {
        packagename = context.getPackageName();
        version = AppInfoUtils.getAppVersion(context);
        uuid = InstallId.getInstallId(context);
        // Stored as given; a zero here is later replaced by DownloadReporter.
        this.p2pversion = p2pversion;

        model = RomInfo.getModel();
        vendorid = RomInfo.getDeviceId(context);
        chipid = RomInfo.getUuid(context);
        sn = DeviceInfo.getInstance().getDeviceId();
        ethmac = DeviceInfo.getInstance().getEthernetMac();
        wifimac = DeviceInfo.getInstance().getMacAddress();
    }

}
