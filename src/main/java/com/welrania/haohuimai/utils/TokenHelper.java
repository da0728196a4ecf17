/*
 * Signs request URLs. setToken splits a received value into a token and a trailing ip part, both
 * held in static fields. signUrl hashes the URL path with server time, device id and that token,
 * then appends token, tm and sn query parameters. Until setToken has stored values, both fields
 * are null and are appended as the text null.
 */
package com.welrania.haohuimai.utils;

import android.text.TextUtils;

import com.lordara.base.util.DeviceInfo;
import com.lordara.base.util.Md5Utils;
import com.lordara.base.util.ValueUtils;

import java.io.UnsupportedEncodingException;

public class TokenHelper {

    private static String token = null;
    private static String ip = null;

    public static String signUrl(String url) {
        // Blank URLs, URLs without :// and URLs with no path after the host come back unchanged.
        if (!ValueUtils.isBlank(url)) {
            UrlParser urlParser = new UrlParser();
            urlParser.parse(url);

            String path = urlParser.path;
            if (!ValueUtils.isBlank(path)) {
                String sn = DeviceInfo.getInstance().getDeviceId();
                if (TextUtils.isEmpty(sn)) {
                    sn = "0";
                }
                // Seconds from ServerClock, so the hash input and the tm parameter appended below
                // carry the same value.
                long tm = ServerClock.getServerTime() / 1000;

                AppLogger.info("TokenHelper", "path: " + path);
                AppLogger.info("TokenHelper", "sn: " + sn);
                AppLogger.info("TokenHelper", "tm: " + tm);
                AppLogger.info("TokenHelper", "TOKEN set: " + (token != null));
                AppLogger.info("TokenHelper", "IP: " + ip);

                StringBuilder sb = new StringBuilder().append(path).append(tm).append(sn).append(token);
                String myToken = null;
                try {
                    myToken = Md5Utils.hashBytes(sb.toString().getBytes("UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                StringBuilder sb1 = new StringBuilder();
                sb1.append(url);
                // A ? after index 0 means a query already exists, so the new parameters are joined
                // with &.
                if (url.indexOf("?") > 0)
                    sb1.append("&");
                else {
                    sb1.append("?");
                }

                // The ip part is appended directly after the hash, with no separator.
                sb1.append("token=" + myToken + ip);
                sb1.append("&tm=").append(tm);
                sb1.append("&sn=").append(sn);

                AppLogger.info("TokenHelper", "url:" + url);
                AppLogger.info("TokenHelper", "new:" + sb1.toString());
                url = sb1.toString();
            }
        }
        return url;
    }

    public static void setToken(String realToken) {
        // Values shorter than 10 characters are ignored and the previous token stays; for a
        // 12-character value the first 4 characters become token and the last 8 become ip.
        if (!ValueUtils.isBlank(realToken) && realToken.length() >= 10) {
            token = realToken.substring(0, realToken.length() - 8);
            ip = realToken.substring(realToken.length() - 8);
            AppLogger.info("TokenHelper", "token set,  IP:" + ip);
        }
    }

    public static String getToken() {
        return token;
    }
}
