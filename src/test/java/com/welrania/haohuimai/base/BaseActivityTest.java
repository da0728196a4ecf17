package com.welrania.haohuimai.base;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;

import com.welrania.haohuimai.business.Screens;
import com.welrania.haohuimai.business.history.HistoryRecordActivity;
import com.welrania.haohuimai.utils.PrefsManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Screens.TV)
public class BaseActivityTest {

    @Test
    public void remoteSequenceOpensTheServerSwitch() {
        Screens.start();
        HistoryRecordActivity screen = Screens.open(HistoryRecordActivity.class, new Intent());
        // Eight digits alternating 1 and 0, each sent as its own down/up pair to an ordinary
        // screen.
        for (char key : "10101010".toCharArray()) {
            Screens.press(screen, key == '1' ? KeyEvent.KEYCODE_1 : KeyEvent.KEYCODE_0);
        }
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("当前服务器 线上", shadowOf(dialog).getTitle().toString());

        // The click's effect is checked only after the main looper is idled, so the stored flag
        // and the kill are looked at once posted work has run.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(PrefsManager.getInstance().getBoolean("ServerDebug"));
        // Robolectric records the kill of its own pid rather than ending the test JVM.
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }
}
