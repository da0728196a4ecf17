package com.welrania.haohuimai.business;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;
import android.view.KeyEvent;

import com.lordara.base.nhttp.RequestManager;
import com.lordara.base.version.VManager;
import com.lordara.base.version.VService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Drives the screens as the app joins them: local-data answers, the main looper run along with the worker threads. */
public final class Screens {
    /** A 1920x1080 TV screen. */
    public static final String TV = "w960dp-h540dp-land-television-xhdpi";

    private Screens() {
    }

    /** Local-data mode, and VService bound the way VManager binds it (Robolectric hands out the binder of a created service). */
    public static void start() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, VService.class);
        // A service created here gives its onBind binder; registering it under the VService
        // component lets VManager's bindService connect to it.
        IBinder binder = Robolectric.buildService(VService.class, intent).create().get().onBind(intent);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, VService.class), binder);
        VManager.INSTANCE.init(app, null);
        RequestManager.INSTANCE.setRequestAssertData(true);
        // Delivers the service connection and anything init posted before a test opens a screen.
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static <T extends Activity> T open(Class<T> type, Intent intent) {
        // setClass changes the caller's intent in place; setup runs create, start, resume and
        // visible.
        return Robolectric.buildActivity(type, intent.setClass(RuntimeEnvironment.getApplication(), type)).setup().get();
    }

    /** Runs the main looper in 50 ms steps of virtual time, giving worker threads real time, until done (at most 20 s). */
    public static void settle(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 20_000;
        while (!done.getAsBoolean()) {
            // The deadline is in wall-clock time, not in looper time.
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Keeps the looper running for millis of real time. Each step sleeps at least 5 ms and
     * advances 50 ms, so 1500 ms real is at most 300 steps, up to 15 s of looper time.
     */
    public static void settleFor(long millis) {
        long end = System.currentTimeMillis() + millis;
        settle(() -> System.currentTimeMillis() >= end);
    }

    public static Intent nextStarted() {
        // Each call takes the intent off the queue, so the next call returns a later one or null.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Waits for the app to start an activity and returns its intent. */
    public static Intent awaitStarted() {
        // A one-element array because the lambda cannot assign a local variable.
        final Intent[] next = new Intent[1];
        settle(() -> (next[0] = nextStarted()) != null);
        return next[0];
    }

    /** A remote-control key press on the activity's window. */
    public static void press(Activity activity, int keyCode) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        // Runs what the key posted before the caller's next press or check.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
