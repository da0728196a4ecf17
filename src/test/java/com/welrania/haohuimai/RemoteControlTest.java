package com.welrania.haohuimai;

import com.welrania.haohuimai.business.home.HomeActivity;
import com.welrania.haohuimai.business.videopage.VideoPageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertTrue;

/** The start command end to end: launcher, Splash, Home in local-data mode, a slot by D-pad, BACK back. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = RemoteControl.TV)
public class RemoteControlTest {

    @Test
    public void localDataStartWalksHomeToASlotAndBack() throws Exception {
        RemoteControl host = new RemoteControl();
        try {
            // The boolean asks for the local-data start named in the class comment; the checks
            // below expect Home with focus on the navigation.
            host.start(true);
            assertTrue(host.describe(), host.current() instanceof HomeActivity);
            assertTrue(host.describe(), host.describe().contains("focus: navigation"));
            // One DPAD_RIGHT is expected to take focus from the navigation onto a slot, so this
            // depends on where focus starts.
            host.press("DPAD_RIGHT", 1);
            host.press("DPAD_CENTER", 1);
            assertTrue(host.describe(), host.current() instanceof VideoPageActivity);
            // Home is only checked after both BACK presses.
            host.press("BACK", 1);
            host.press("BACK", 1);
            assertTrue(host.describe(), host.current() instanceof HomeActivity);
        } finally {
            // Runs even when an assertion fails, so the host is always stopped.
            host.stop();
        }
    }
}
