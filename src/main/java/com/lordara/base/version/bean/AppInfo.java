/*
 * Holds an app's package name and its distribution channel. The channel is read from the manifest
 * meta-data key LINKIN_CHANNEL, and the value "commond" is mapped to an empty string. The second
 * constructor takes both values as given.
 */
package com.lordara.base.version.bean;

import android.content.Context;

import com.lordara.base.util.MetaDataUtils;

public final class AppInfo {

    public String packname;		// 包名
    public String channel;		// 渠道名

    public AppInfo(Context ctx) {
        packname = ctx.getPackageName();
        channel = readChannel(ctx);
    }

    public AppInfo(String packname, String channel) {
        this.packname = packname;
        this.channel = channel;
    }


    private static String readChannel(Context ctx) {
        String channel = MetaDataUtils.getMetaString(ctx, "LINKIN_CHANNEL", "");
        // 渠道为 commond 时置为空字符串
        if ("commond".equals(channel)) {
            channel = "";
        }
        return channel;
    }

}
