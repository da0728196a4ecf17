package com.lordara.base.debug.logger;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LogReceiverTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * The receiver keeps stored levels in the "log" preferences under LOG_LEVEL, which the test
     * reads directly.
     */
    private final SharedPreferences prefs = context.getSharedPreferences("log", Context.MODE_PRIVATE);

    /** Both broadcasts switch the level of this package only; KEEP stores it for the next start. */
    @Test
    public void broadcastSwitchesLogLevel() {
        LogReceiver receiver = new LogReceiver();
        // Aimed at this package with KEEP true, so the level is stored as well as applied.
        receiver.onReceive(context, new Intent("com.cyviria.LOG_LEVEL").putExtra("PACKAGE_NAME", context.getPackageName())
                .putExtra("LOG_LEVEL", LogManager.LOG_OFF).putExtra("KEEP", true));
        // Logged while off, so it must not appear in messages().
        LogManager.debug("LogReceiverTest", "off");
        assertEquals(LogManager.LOG_OFF, prefs.getInt("LOG_LEVEL", -1));

        // PARAMS holds package, level and keep joined by '-'. keep false drops the stored level.
        receiver.onReceive(context, new Intent("com.zalnotix.action.LOG").putExtra("PARAMS", context.getPackageName() + "-1-false"));
        LogManager.debug("LogReceiverTest", "console");
        assertFalse(prefs.contains("LOG_LEVEL"));

        // A broadcast for another package must leave this package's level unchanged.
        receiver.onReceive(context, new Intent("com.zalnotix.action.LOG").putExtra("PARAMS", "other.app-0-true"));
        LogManager.info("LogReceiverTest", "still console");

        assertEquals("[console, still console]", messages());
    }

    /** At start a kept level wins; without one a release build (version code a multiple of 100) logs nothing. */
    @Test
    public void initLevelReadsKeptLevelOrTurnsLogsOffInRelease() {
        // A stored level must win over the release default at start.
        prefs.edit().putInt("LOG_LEVEL", LogManager.LOG_CONSOLE).commit();
        LogManager.initLevel(context);
        LogManager.warn("LogReceiverTest", "kept console");

        prefs.edit().clear().commit();
        // With no stored level, the test build's version code must be a multiple of 100 for
        // "release" to be dropped.
        LogManager.initLevel(context);
        LogManager.error("LogReceiverTest", "release");

        assertEquals("[kept console]", messages());
    }

    /**
     * Messages logged under this test's tag, in order, as a list string.
     */
    private static String messages() {
        List<String> out = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("LogReceiverTest")) {
            out.add(item.msg);
        }
        return out.toString();
    }
}
