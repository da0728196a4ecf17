/*
 * Feeds each key press from an activity to every registered KeyPattern, and each pattern tracks
 * its own progress in its own buffer. Patterns are stored in a map keyed by their pattern string.
 * Registering a second object with the same string replaces the first, and unregistering removes
 * whichever object holds that string.
 */
package com.lordara.base.keypattern;

import android.app.Activity;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.KeyEvent;

public enum KeyPatternManager {
    INSTANCE;

    private static final String KEYCODE_PREFIX = "KEYCODE_";
    private final ArrayMap<String, KeyPattern> mKeyPatterns = new ArrayMap<>(3);

    /**
     * 注册按键模式
     *
     * @param keyPatterns 按键模式
     */
    public void register(KeyPattern... keyPatterns) {
        for (KeyPattern kp : keyPatterns) {
            mKeyPatterns.put(kp.getPattern(), kp);
        }
    }

    /**
     * 反注册按键模式
     *
     * @param keyPatterns 按键模式
     */
    public void unregister(KeyPattern... keyPatterns) {
        for (KeyPattern kp : keyPatterns) {
            mKeyPatterns.remove(kp.getPattern());
        }
    }

    /**
     * 需要在需要监听按键模式的Activity的onKeyDown函数中监听所有按键按下事件，然后调用此函数
     *
     * @param activity Activity
     */
    public void onKeyClick(Activity activity, int keyCode) {
        if (!mKeyPatterns.isEmpty()) {
            // Arrow keys are typed as digits: left 1, up 2, right 3, down 4. With no pattern
            // registered, key presses are ignored.
            switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_UP:
                    keyCode = KeyEvent.KEYCODE_2;
                    break;
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    keyCode = KeyEvent.KEYCODE_4;
                    break;
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    keyCode = KeyEvent.KEYCODE_1;
                    break;
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    keyCode = KeyEvent.KEYCODE_3;
                    break;
            }
            // The name is the KeyEvent constant name without its prefix, so KEYCODE_2 becomes "2".
            // This is the form pattern strings must use.
            String keyName = KeyEvent.keyCodeToString(keyCode).replace(KEYCODE_PREFIX, "");
            int count = mKeyPatterns.size();
            for (int i = 0; i < count; i++) {
                KeyPattern keyPattern = mKeyPatterns.valueAt(i);
                keyPattern.onKeyInput(activity, keyName);
            }
        }
    }

    /**
     * 直接发送匹配
     *
     * @param activity Activity
     * @param pattern 匹配值
     */
    public void matchPattern(Activity activity, String pattern) {
        // Calls onMatched directly on any registered pattern equal to the given string and leaves
        // every key buffer untouched.
        int count = mKeyPatterns.size();
        for (int i = 0; i < count; i++) {
            KeyPattern keyPattern = mKeyPatterns.valueAt(i);
            if (TextUtils.equals(keyPattern.getPattern(), pattern)) {
                keyPattern.onMatched(activity);
            }
        }
    }

}
