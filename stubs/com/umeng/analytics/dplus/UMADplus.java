package com.umeng.analytics.dplus;

import android.content.Context;

import java.util.Map;

/**
 * Plain stand-in for UMADplus of the Umeng Dplus analytics SDK, which no Maven release here
 * serves: the two members EventReporter calls, accepting the super properties and tracked events
 * and sending nothing.
 */
public class UMADplus {

    private UMADplus() {
    }

    public static void registerSuperProperty(Context context, String key, Object value) {
    }

    public static void track(Context context, String eventName, Map<String, Object> property) {
    }
}
