/*
 * Picks the Glide RequestManager for a load. A live Activity or FragmentActivity gets a manager
 * bound to it. A destroyed activity or any other context falls back to the manager of the
 * application context. with is the only public entry and delegates to getRequestManager.
 */
package com.welrania.haohuimai.utils;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.support.v4.app.FragmentActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

public class GlideUtils {
    public static RequestManager with(Context context) {
        return getRequestManager(context);
    }

    private static RequestManager getRequestManager(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("You cannot start a load on a null Context");
        } else {
            if (context instanceof FragmentActivity) {
                FragmentActivity fragmentActivity = (FragmentActivity) context;
                if (!isActivityDestroyed(fragmentActivity)) {
                    return Glide.with(context);
                }
            } else if (context instanceof Activity) {
                Activity activity = (Activity) context;
                if (!isActivityDestroyed(activity)) {
                    return Glide.with(context);
                }
            }

            return Glide.with(context.getApplicationContext());
        }
    }

    @TargetApi(17)
    private static boolean isActivityDestroyed(Activity activity) {
        // Below API 17 isDestroyed does not exist, so the check reports false and the activity's
        // own manager is always used.
        return Build.VERSION.SDK_INT >= 17 && activity.isDestroyed();
    }
}
