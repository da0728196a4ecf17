package com.lordara.base.keypattern;

import android.view.KeyEvent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowKeyEvent;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * Stands in for the native key label table that Robolectric leaves out: without it
 * KeyEvent.keyCodeToString gives "8" instead of "KEYCODE_1", and no key sequence can match.
 */
@Implements(KeyEvent.class)
public class ShadowKeyEventLabels extends ShadowKeyEvent {

    @Implementation
    protected static String nativeKeyCodeToString(int keyCode) {
        // Finds the public static int KEYCODE_ constant equal to keyCode and returns its name
        // without the prefix, e.g. KEYCODE_1 gives "1"; keyCodeToString puts the prefix back.
        for (Field field : KeyEvent.class.getFields()) {
            try {
                if (field.getName().startsWith("KEYCODE_") && field.getType() == int.class
                        && Modifier.isStatic(field.getModifiers()) && field.getInt(null) == keyCode) {
                    return field.getName().substring("KEYCODE_".length());
                }
            } catch (IllegalAccessException ignored) {
            }
        }
        // No constant matches: null, which keyCodeToString turns into the bare number.
        return null;
    }
}
