package com.lordara.base.keypattern;

import android.app.Activity;
import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class KeyPatternManagerTest {

    /**
     * Counts onMatched calls. It is a field, not a local, because the anonymous pattern changes
     * it.
     */
    private int hits;

    private void press(int... keys) {
        for (int key : keys) {
            // The activity is null; the pattern below never uses it.
            KeyPatternManager.INSTANCE.onKeyClick(null, key);
        }
    }

    /** Arrows spell 1-4 like the digit keys; a key off the pattern drops what was typed so far. */
    @Test
    public void arrowsSpellDigitsAndWrongKeyStartsOver() {
        KeyPattern pattern = new KeyPattern("1234") {
            @Override
            public void onMatched(Activity activity) {
                hits++;
            }
        };
        KeyPatternManager.INSTANCE.register(pattern);
        try {
            press(KeyEvent.KEYCODE_DPAD_LEFT, KeyEvent.KEYCODE_DPAD_UP, KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_DOWN);
            assertEquals(1, hits);
            press(KeyEvent.KEYCODE_1, KeyEvent.KEYCODE_2, KeyEvent.KEYCODE_3, KeyEvent.KEYCODE_4);
            assertEquals(2, hits);
            // The 5 breaks the run, and 3, 4 alone do not complete it, so no match is counted.
            press(KeyEvent.KEYCODE_1, KeyEvent.KEYCODE_2, KeyEvent.KEYCODE_5, KeyEvent.KEYCODE_3, KeyEvent.KEYCODE_4);
            assertEquals(2, hits);
            press(KeyEvent.KEYCODE_1, KeyEvent.KEYCODE_2, KeyEvent.KEYCODE_3, KeyEvent.KEYCODE_4);
            assertEquals(3, hits);
        } finally {
            // INSTANCE outlives this test, so the pattern is removed even when an assertion fails.
            KeyPatternManager.INSTANCE.unregister(pattern);
        }
    }
}
