/*
 * Collects device and app identifiers once, at construction, into a public map with nine fixed
 * keys; the values are read from the given context and never refreshed.
 */
package com.zalnotix.base.reporter;

import android.content.Context;
import android.os.Build;

import com.lordara.base.util.AppInfoUtils;
import com.lordara.base.util.NetworkUtils;
import com.lordara.base.util.RomInfo;

import java.util.HashMap;

/**
 * 通用数据
 */

class DefaultCommonData {

    public final HashMap<String, Object> data = new HashMap<>(8);

    public DefaultCommonData(Context ctx) {
        data.put("chipid", RomInfo.getUuid(ctx));
        data.put("model", RomInfo.getModel());
        data.put("vendorid", RomInfo.getDeviceId(ctx));
        data.put("mac", NetworkUtils.getEthernetMacAddress(ctx));
        data.put("wifimac", NetworkUtils.getMacAddress(ctx));
        data.put("device", RomInfo.getDeviceName());
        // yunos holds the text 是 or 否, version holds the version code as a string, and sdk stays
        // an Integer.
        data.put("yunos", RomInfo.isAliyunOs() ? "是" : "否");
        data.put("version", String.valueOf(AppInfoUtils.getVersionCode(ctx, ctx.getPackageName())));
        data.put("sdk", Build.VERSION.SDK_INT);
    }
}
