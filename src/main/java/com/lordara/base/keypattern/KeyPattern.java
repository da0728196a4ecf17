/*
 * Matches a stream of key names against one fixed pattern string and calls the subclass's
 * onMatched when keys typed in a row spell the pattern out.
 */
package com.lordara.base.keypattern;

import android.app.Activity;

public abstract class KeyPattern {

    private StringBuilder buffer;
    private String pattern;

    public KeyPattern(String pattern) {
        this.pattern = pattern;
        buffer = new StringBuilder();
    }

    /**
     * Appends the key and keeps the buffer only while it is still a prefix of the pattern. Example
     * with pattern "2413": "2" and "4" leave "24"; then "3" makes "243", which is no prefix, so
     * the buffer empties and that "3" does not start a new attempt.
     */
    public void onKeyInput(Activity activity, String keyStr) {
        buffer.append(keyStr);
        String key = buffer.toString();
        if (key.equals(pattern)) {
            onMatched(activity);
            buffer.setLength(0);
        } else {
            if (!pattern.startsWith(key)) {
                buffer.setLength(0);
            }
        }
    }

    /**
     * @return 获取当前配置的按键模式
     */
    public String getPattern() {
        return pattern;
    }

    /**
     * 命中模式后的执行函数
     *
     * @param activity Activity
     */
    public abstract void onMatched(Activity activity);

}
