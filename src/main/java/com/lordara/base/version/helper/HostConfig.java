/*
 * Saves the update-check request settings as JSON under KEY_HOST in the "host" prefs, and reads
 * them back as a raw string. With no builder, a default is built with API path v2/update/app and a
 * domain pair chosen by RomUtils.isLivetvOrOverseas. Saving also fills VersionDebugDialog's two
 * action names from the package name when either is empty, so a save must happen before that
 * dialog is created for its receiver to match.
 */
package com.lordara.base.version.helper;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.lordara.base.app.BaseApplication;
import com.lordara.base.prefs.SharedPrefsWrapper;
import com.lordara.base.util.RomUtils;
import com.lordara.base.version.VCheckRequest;
import com.lordara.base.version.dialog.VersionDebugDialog;

public class HostConfig {

    private static synchronized void storeHost(Context ctx, VCheckRequest.Builder builder) {
        if (builder == null) {
            builder = new VCheckRequest.Builder().setApi("v2/update/app");

            if (RomUtils.isLivetvOrOverseas()) {
                builder.setDomainName("atvapi.com").setSecondDomainName("hwapk");
            } else {
                builder.setDomainName("linkinme.com").setSecondDomainName("up");
            }
        }

        if (TextUtils.isEmpty(VersionDebugDialog.statusAction) || TextUtils.isEmpty(VersionDebugDialog.versionAction)) {
            String pkgName = ctx.getPackageName();
            // Example: package com.example.app gives
            // com.lordara.base.ACTION_V_STATUS_com.example.app, and the version action is built
            // the same way.
            VersionDebugDialog.statusAction = "com.lordara.base" + ".ACTION_V_STATUS_"
                    + pkgName;
            VersionDebugDialog.versionAction = "com.lordara.base" + ".ACTION_V_VERSION_"
                    + pkgName;
        }

        // Gson serializes the builder's fields reflectively, so the stored JSON follows the
        // builder's field layout.
        String json = new Gson().toJson(builder);
        hostPrefs(ctx).putString("KEY_HOST", json);
    }


    public static void saveHost(Context ctx, VCheckRequest.Builder req) {
        storeHost(ctx, req);
    }

    /**
     * Synchronized on the class, like storeHost, so a read never runs during a save; returns null
     * when nothing has been saved.
     */
    public static synchronized String getHost(Context ctx) {
        return hostPrefs(ctx).getString("KEY_HOST", null);
    }

    private static SharedPrefsWrapper hostPrefs(Context ctx) {
        return BaseApplication.getConfigStore().getPrefs(ctx, "host", Context.MODE_PRIVATE, false);
    }

}
