/*
 * Answers network questions for the device: whether a connection is up, the Wi-Fi and Ethernet MAC
 * addresses, and a local IP address. Each MAC getter keeps its result in a static cache and
 * re-reads only while the cache is empty or holds the all-zero placeholder. Each reader returns
 * that placeholder on failure, so a failed read is retried on the next call.
 */
package com.lordara.base.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;

import com.lordara.base.debug.logger.LogManager;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

/**
 * 网络帮助类
 */
public class NetworkUtils {
    private static final int[] keys = {61530, 80192, 101479, 86815, 14751, 53010, 72816, 17346, 93749, 28520, 62293, 93894,
            86568, 90006, 72412, 59993};

    public static int[] getKeys() {
        return keys;
    }

    /**
     * 判断是否已连接网络
     *
     * @param context
     */
    public static boolean isConnected(Context context) {
        // A missing active network yields false rather than an exception.
        NetworkInfo networkInfo = getActiveNetworkInfo(context);
        return networkInfo != null && networkInfo.isConnected();
    }

    private static NetworkInfo getActiveNetworkInfo(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        return cm.getActiveNetworkInfo();
    }

    /**
     * The cached values are shared by every caller in the process. A placeholder value counts as
     * unread.
     */
    private static String cachedMacAddress;
    private static String cachedEthernetMac;


    public static String getMacAddress(Context context) {
        if (ValueUtils.isEmpty(cachedMacAddress) ||
                "00:00:00:00:00:00".equals(cachedMacAddress)) {
            cachedMacAddress = readWifiMacAddress(context);
        }
        return cachedMacAddress;
    }

    public static String getEthernetMacAddress(Context context) {
        if (ValueUtils.isEmpty(cachedEthernetMac) ||
                "00:00:00:00:00:00".equals(cachedEthernetMac)) {
            cachedEthernetMac = readEthernetMacAddress(context);
        }
        return cachedEthernetMac;
    }

    /**
     * 获得设备的macAddress
     *
     * @param context
     * @return
     */
    private static String readWifiMacAddress(Context context) {
        WifiManager wifiManager = (WifiManager) context
                .getSystemService(Context.WIFI_SERVICE);

        // Takes the MAC from the current connection info. A blank value starts the toggle path
        // below.
        WifiInfo info = wifiManager.getConnectionInfo();
        String macAddress = info.getMacAddress();
        if (ValueUtils.isBlank(macAddress)) {
            try {
                // Remembers the stored Wi-Fi setting before the radio is switched, so that a
                // setting of 0 can switch it back off afterwards.
                int wifiState = Settings.System.getInt(
                        context.getContentResolver(),
                        Settings.Secure.WIFI_ON);
                // Wi-Fi is turned on only when it is off. If the saved setting was 0, it is turned
                // off again right away, leaving the user's state as it was.
                if (!wifiManager.isWifiEnabled()) {
                    wifiManager.setWifiEnabled(true);
                    if (wifiState == 0) {
                        wifiManager.setWifiEnabled(false);
                    }
                }
                // Fetches the connection info again: the WifiInfo taken before the toggle still
                // holds the blank address.
                macAddress = wifiManager.getConnectionInfo().getMacAddress();
            } catch (Settings.SettingNotFoundException ignored) {
            }
        }
        // A blank result, including one left by a missing setting, becomes the all-zero
        // placeholder that makes getMacAddress try again later.
        return ValueUtils.isBlank(macAddress) ? "00:00:00:00:00:00" : macAddress;
    }


    private static String readEthernetMacAddress(Context context) {
        // eth0/address holds a colon-separated MAC; keep its first 17 characters
        String macAddress = FileUtils.readFile("/sys/class/net/eth0/address");
        LogManager.info("MAC", macAddress);
        // Values that are blank or shorter than 17 characters, which is 12 hex digits plus 5
        // colons, fall back to the placeholder. Trimming to 17 also drops anything after the
        // address, such as a trailing newline.
        if (!ValueUtils.isBlank(macAddress) && macAddress.length() >= 17) {
            macAddress = macAddress.substring(0, 17);
        } else {
            macAddress = "00:00:00:00:00:00";
        }
        return macAddress;
    }

    /**
     * 获得设备的Ip
     *
     * @return
     */
    public static String getLocalIpAddress() {
        // Walks every interface and each of its addresses in the order the system gives them. The
        // first address that is neither loopback nor link-local wins, whether IPv4 or IPv6.
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface
                    .getNetworkInterfaces(); en
                    .hasMoreElements(); ) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf
                        .getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress() && !inetAddress.isLinkLocalAddress()) {
                        return inetAddress.getHostAddress();
                    }
                }
            }
        } catch (SocketException ex) {
        }
        // Reached when no address qualifies or enumeration throws SocketException.
        return "0.0.0.0";
    }
}
