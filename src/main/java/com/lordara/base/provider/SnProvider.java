package com.lordara.base.provider;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.lordara.base.util.AppInfoUtils;
import com.lordara.base.util.SystemPropertyUtils;
import com.lordara.base.util.ValueUtils;

/**
 * sn提供者
 **/
public class SnProvider {
    private static final String PROVIDER_AUTHORITY_PREFIX = "content://";

    private static String snCache = null;
    private static String snFromProvider = null;
    private static String snPackage = null;
    private static String providerAuthority = null;
    private static String osName;

    static {
        osName = SystemPropertyUtils.getSystemProperty("ro.linkin.os", "");
        if (ValueUtils.isBlank(osName))
            osName = "yunos";
    }

    public static String getSn(Context context) {
        String sn;
        if (snCache != null) {
            sn = snCache;
        } else if (snFromProvider != null) {
            sn = snFromProvider;
        } else if (snPackage != null && !AppInfoUtils.isAppInstalled(context, snPackage)) {
            sn = "";
        } else {
            String authorities = "livetv".equals(osName) ? "com.livetv.provider.SnContentProvider" : "com.lordara.provider.SnContentProvider";
            if (providerAuthority != null) {
                authorities = providerAuthority;
            }
            sn = querySn(context, authorities);
            if (!ValueUtils.isBlank(sn))
                snFromProvider = sn;
        }
        return sn;
    }

    private static String querySn(Context context, String authorities) {
        try {
            String referSqlUri = PROVIDER_AUTHORITY_PREFIX + authorities + "/sn";
            Uri mCustomUri = Uri.parse(referSqlUri);
            Cursor mCustomCursor = context.getContentResolver().query(mCustomUri, null, null, null, null);
            if (mCustomCursor != null) {
                if (mCustomCursor.moveToFirst()) {
                    do {
                        int index_sncode = mCustomCursor.getColumnIndex("_sncode");
                        String sn_code = mCustomCursor.getString(index_sncode);
                        if (!ValueUtils.isBlank(sn_code)) {
                            mCustomCursor.close();
                            return sn_code;
                        }
                    } while (mCustomCursor.moveToNext());
                }
                mCustomCursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

}
