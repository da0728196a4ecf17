package com.lordara.base.prefs;

import android.app.Application;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SharedPrefsManagerTest {

    /** clearAll wipes only the stores flagged for crash cleanup; the first registration of a name decides its flag. */
    @Test
    public void clearAllWipesOnlyFlaggedStores() {
        Context context = RuntimeEnvironment.getApplication();
        // A manager of its own, so no earlier registration of these names sets their flags.
        SharedPrefsManager manager = new SharedPrefsManager(context);
        SharedPrefsWrapper wiped = manager.getPrefs(context, "wiped", true);
        SharedPrefsWrapper kept = manager.getPrefs(context, "kept", false);
        // The false here is ignored: the first registration flagged "wiped" for clearing.
        assertSame(wiped, manager.getPrefs(context, "wiped", false));
        wiped.putString("k", "v");
        kept.putString("k", "v");

        manager.clearAll();

        // A missing key reads as an empty string.
        assertEquals("", wiped.getString("k"));
        assertEquals("v", kept.getString("k"));
    }
}
