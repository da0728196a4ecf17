package com.lordara.base.dserver;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.KeyEvent;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lordara.base.app.BaseActivity;
import com.lordara.base.util.AppInfoUtils;
import com.lordara.base.util.NetworkUtils;
import com.lordara.base.version.vdserver.VDRespManager;
import com.lordara.base.version.vdserver.VDResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.shadows.ShadowWifiManager;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The shadow replaces WifiManager for every test in this class, so the MAC depends on the Wi-Fi
 * switch.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DServerManagerTest.ShadowWifiOff.class)
public class DServerManagerTest {

    private static final String WIFI_MAC = "0a:1b:2c:3d:4e:5f";

    /** Wi-Fi starts off, and its MAC reads blank until Wi-Fi is switched on. */
    @Implements(WifiManager.class)
    public static class ShadowWifiOff extends ShadowWifiManager {
        /**
         * Blank until Wi-Fi is enabled. Disabling it again does not clear the MAC.
         */
        private String mac = "";

        @Implementation
        @Override
        protected boolean setWifiEnabled(boolean enabled) {
            if (enabled) {
                mac = WIFI_MAC;
            }
            // super keeps the shadow's enabled state in step with the switch.
            return super.setWifiEnabled(enabled);
        }

        @Implementation
        @Override
        protected WifiInfo getConnectionInfo() {
            WifiInfo info = ShadowWifiInfo.newInstance();
            shadowOf(info).setMacAddress(mac);
            return info;
        }
    }

    public static class Screen extends BaseActivity {
        @Override
        protected String getPageName() {
            return "screen";
        }
    }

    /** kp_dserver, d-pad right read as 3. */
    private static void typeSequence(Screen screen) {
        // Four rounds of right then 0, each a down and an up event. The same sequence switches the
        // server off again.
        for (int i = 0; i < 4; i++) {
            for (int key : new int[]{KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_0}) {
                screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, key));
                screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, key));
            }
        }
    }

    private static String get(String path) throws Exception {
        // The server listens on local port 8989, and every reply must carry a wildcard CORS
        // header.
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:8989" + path).openConnection();
        c.setConnectTimeout(5000);
        c.setReadTimeout(5000);
        assertEquals("*", c.getHeaderField("Access-Control-Allow-Origin"));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = c.getInputStream()) {
            byte[] buf = new byte[4096];
            // Reads to end of stream. With a non-empty buffer, read never returns 0, only -1 at
            // the end.
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        }
        return out.toString("UTF-8");
    }

    /**
     * The key sequence switches the debug server on; it answers /version (the app's own list, not one
     * that another app broadcasts) and /, and the sequence switches it off.
     */
    @Test
    public void keySequenceTogglesServerAnsweringVersionAndDefault() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Screen screen = Robolectric.setupActivity(Screen.class);
        typeSequence(screen);
        // Fails early if port 8989 is taken, since the server could not start.
        assertTrue("port 8989 must be free", DServerManager.INSTANCE.isAlive());
        try {
            VDRespManager.INSTANCE.init(app);
            // The app's own entry. The foreign broadcast list below must not replace it.
            VDRespManager.INSTANCE.add(new VDResult.VDInfo("check"));
            PackageInfo other = new PackageInfo();
            other.packageName = "com.example.other";
            shadowOf(app.getPackageManager()).installPackage(other);
            ArrayList<VDResult.VDInfo> list = new ArrayList<>();
            list.add(new VDResult.VDInfo("other"));
            // Sent from another package's context, so the list arrives as another app's broadcast.
            app.createPackageContext(other.packageName, 0)
                    .sendBroadcast(new Intent(VDRespManager.ACTION_VD_LIST).putParcelableArrayListExtra("list", list));
            // Runs the main looper so the broadcast is delivered before /version is read.
            shadowOf(Looper.getMainLooper()).idle();

            JsonObject version = JsonParser.parseString(get("/version")).getAsJsonObject();
            assertEquals(app.getPackageName(), version.get("packageName").getAsString());
            assertEquals(AppInfoUtils.getVersionCode(app), version.get("versionCode").getAsInt());
            assertEquals("check", version.getAsJsonArray("list").get(0).getAsJsonObject().get("item").getAsString());
            // Unknown paths answer with this text, which ends in the requested uri.
            assertEquals("Default Error!!! The uri is /", get("/"));
        } finally {
            // In finally so the server stops and frees the port even when an assertion fails.
            typeSequence(screen);
        }
        assertFalse(DServerManager.INSTANCE.isAlive());
    }

    /** With Wi-Fi off, the device's Wi-Fi MAC (served in /version) is read after Wi-Fi is switched on. */
    @Test
    public void wifiMacIsReadAfterSwitchingWifiOn() {
        Application app = RuntimeEnvironment.getApplication();
        ((WifiManager) app.getSystemService(Application.WIFI_SERVICE)).setWifiEnabled(false);
        Settings.System.putInt(app.getContentResolver(), Settings.Global.WIFI_ON, 0);
        // The shadow returns the MAC only after setWifiEnabled(true), so getMacAddress must switch
        // Wi-Fi on itself.
        assertEquals(WIFI_MAC, NetworkUtils.getMacAddress(app));
    }
}
