package com.lordara.ui.widget.flow;

import android.widget.FrameLayout;

import com.lordara.ui.widget.ListScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.lordara.ui.widget.ListScreen.idle;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

@RunWith(RobolectricTestRunner.class)
public class ViewFocusDrawerTest {

    /** The drawer's animation thread ends when the drawer leaves the screen. */
    @Test
    public void animationThreadEndsWhenTheDrawerIsRemoved() throws Exception {
        ListScreen screen = ListScreen.start();
        FrameLayout root = new FrameLayout(screen);
        screen.setContentView(root);
        ViewFocusDrawer drawer = new ViewFocusDrawer(screen);
        root.addView(drawer);
        idle();
        // The drawer's thread runs in real time; idle() only moves the looper's virtual clock, so
        // a real wait lets it start.
        Thread.sleep(200);
        Thread thread = animationThread();
        assertNotNull(thread);

        root.removeView(drawer);
        // This waits up to two real seconds for the thread to end after the drawer is detached.
        thread.join(2000);
        assertFalse(thread.isAlive());
    }

    private static Thread animationThread() {
        for (java.util.Map.Entry<Thread, StackTraceElement[]> entry : Thread.getAllStackTraces().entrySet()) {
            for (StackTraceElement frame : entry.getValue()) {
                // The thread is found by a frame in a class nested in ViewFocusDrawer; '$'
                // separates nested and anonymous class names.
                if (frame.getClassName().startsWith(ViewFocusDrawer.class.getName() + "$")) return entry.getKey();
            }
        }
        // Null means no thread is running such code.
        return null;
    }
}
