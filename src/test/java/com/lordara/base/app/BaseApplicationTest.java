package com.lordara.base.app;

import android.app.Activity;
import android.content.Context;

import com.lordara.base.debug.CrashHandler;
import com.lordara.base.prefs.SharedPrefsWrapper;
import com.welrania.haohuimai.MainApplication;
import com.welrania.haohuimai.utils.PrefsManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** MainApplication from the manifest, started by Robolectric as the system starts it. */
@RunWith(RobolectricTestRunner.class)
public class BaseApplicationTest {

    /**
     * Minimal BaseActivity whose page name and params the title check expects.
     */
    public static class PageActivity extends BaseActivity {
        @Override
        protected String getPageName() {
            return "Home";
        }

        @Override
        protected Map<String, Object> getReportParams() {
            return Collections.<String, Object>singletonMap("id", 3);
        }
    }

    /** Once started, the app tags each new screen's title with its page name and report params. */
    @Test
    public void startTagsTheTitleOfANewScreen() {
        // Confirms Robolectric started the manifest's application, so the tagging below comes from
        // its start-up.
        assertTrue(RuntimeEnvironment.getApplication() instanceof MainApplication);
        Activity page = Robolectric.buildActivity(PageActivity.class).setup().get();
        // The expected title is the page name, an asterisk, then the params as JSON.
        assertEquals("Home*{\"id\":3}", page.getTitle().toString());
    }

    /** A crash wipes the stores flagged for it, runs the app's ExtraTask (which keeps the server switch) and goes on to the system handler. */
    @Test
    public void crashCleansUpAndGoesOnToTheSystemHandler() {
        Context app = RuntimeEnvironment.getApplication();
        // The third argument flags this store to be wiped on a crash.
        SharedPrefsWrapper flagged = BaseApplication.getConfigStore().getPrefs(app, "crashed", true);
        flagged.putString("k", "v");
        PrefsManager.getInstance().putBoolean("ServerDebug", true);
        PrefsManager.getInstance().putBoolean("other", true);
        final List<Throwable> seen = new ArrayList<>();
        Thread.UncaughtExceptionHandler system = Thread.getDefaultUncaughtExceptionHandler();
        // Stands in for the system handler to record what CrashHandler passes on. It is restored
        // in finally, so later tests keep the real one.
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread t, Throwable e) {
                seen.add(e);
            }
        });
        try {
            Throwable crash = new IllegalStateException("crash");
            CrashHandler.INSTANCE.uncaughtException(Thread.currentThread(), crash);
            // The same Throwable must arrive exactly once.
            assertEquals(Collections.singletonList(crash), seen);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(system);
        }
        // The flagged store lost k, ServerDebug survived through ExtraTask, and the other
        // preference was cleared.
        assertEquals("", flagged.getString("k"));
        assertTrue(PrefsManager.getInstance().getBoolean("ServerDebug"));
        assertFalse(PrefsManager.getInstance().getBoolean("other"));
    }
}
