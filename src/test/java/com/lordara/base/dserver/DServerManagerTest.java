package com.lordara.base.dserver;

import android.app.Application;
import android.os.Looper;
import android.view.KeyEvent;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lordara.base.app.BaseActivity;
import com.lordara.base.util.AppInfoUtils;
import com.lordara.base.version.vdserver.VDRespManager;
import com.lordara.base.version.vdserver.VDResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DServerManagerTest {

    public static class Screen extends BaseActivity {
        @Override
        protected String getPageName() {
            return "screen";
        }
    }

    /** kp_dserver, d-pad right read as 3. */
    private static void typeSequence(Screen screen) {
        for (int i = 0; i < 4; i++) {
            for (int key : new int[]{KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_0}) {
                screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, key));
                screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, key));
            }
        }
    }

    private static String get(String path) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:8989" + path).openConnection();
        c.setConnectTimeout(5000);
        c.setReadTimeout(5000);
        assertEquals("*", c.getHeaderField("Access-Control-Allow-Origin"));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = c.getInputStream()) {
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        }
        return out.toString("UTF-8");
    }

    /** The key sequence switches the debug server on; it answers /version and /, and the sequence switches it off. */
    @Test
    public void keySequenceTogglesServerAnsweringVersionAndDefault() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Screen screen = Robolectric.setupActivity(Screen.class);
        typeSequence(screen);
        assertTrue("port 8989 must be free", DServerManager.INSTANCE.isAlive());
        try {
            VDRespManager.INSTANCE.init(app);
            VDRespManager.INSTANCE.add(new VDResult.VDInfo("check"));
            shadowOf(Looper.getMainLooper()).idle();

            JsonObject version = JsonParser.parseString(get("/version")).getAsJsonObject();
            assertEquals(app.getPackageName(), version.get("packageName").getAsString());
            assertEquals(AppInfoUtils.getVersionCode(app), version.get("versionCode").getAsInt());
            assertEquals("check", version.getAsJsonArray("list").get(0).getAsJsonObject().get("item").getAsString());
            assertEquals("Default Error!!! The uri is /", get("/"));
        } finally {
            typeSequence(screen);
        }
        assertFalse(DServerManager.INSTANCE.isAlive());
    }
}
