/*
 * Key pattern that sends a fixed SHOW_INFO action broadcast, with no extras, through the
 * application context.
 */
package com.lordara.base.keypattern.action;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.lordara.base.R;
import com.lordara.base.app.BaseApplication;
import com.lordara.base.keypattern.KeyPattern;

public class ShowInfoKeyPattern extends KeyPattern {

    public ShowInfoKeyPattern() {
        // The pattern string is read from a resource when the object is built.
        super(BaseApplication.getInstance().getString(R.string.kp_showinfo));
    }

    @Override
    public void onMatched(Activity activity) {
        Intent intent = new Intent("com.zalnotix.action.SHOW_INFO");
        Context context = activity.getApplicationContext();
        context.sendBroadcast(intent);
    }

}
