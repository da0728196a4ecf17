/*
 * Turns each received broadcast into an app-wide event. It checks current connectivity through
 * NetworkUtils, logs the result, and posts a NetworkChangeEvent carrying that boolean on the
 * default EventBus for its subscribers.
 */
package com.welrania.haohuimai.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lordara.base.util.NetworkUtils;
import com.welrania.haohuimai.data.event.NetworkChangeEvent;
import com.welrania.haohuimai.utils.AppLogger;

import de.greenrobot.event.EventBus;

public class NetworkChangeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        boolean isConnected = NetworkUtils.isConnected(context);
        AppLogger.info("NetworkChangeReceiver","NetworkChange="+isConnected);
        EventBus.getDefault().post(new NetworkChangeEvent(isConnected));
    }
}
