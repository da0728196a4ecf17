package com.welrania.haohuimai.receiver;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Looper;

import com.welrania.haohuimai.base.BaseActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The manifest's NetworkChangeReceiver hands each connectivity broadcast to the open screens.
 */
@RunWith(RobolectricTestRunner.class)
public class NetworkChangeReceiverTest {

    /**
     * A minimal screen that records the network callbacks in the order they arrive.
     */
    public static class Screen extends BaseActivity {
        final List<String> calls = new ArrayList<>();

        @Override
        protected int getLayoutId() {
            return android.R.layout.simple_list_item_1;
        }

        @Override
        protected void initData(Bundle savedInstanceState) {
        }

        @Override
        protected String getActivityName() {
            return "网络测试页";
        }

        @Override
        protected void onNetworkAvailable() {
            calls.add("available");
        }

        @Override
        protected void onNetworkUnavailable() {
            calls.add("unavailable");
        }
    }

    @Test
    public void connectivityChangeReachesTheScreen() {
        Context app = RuntimeEnvironment.getApplication();
        Screen screen = Robolectric.buildActivity(Screen.class).setup().get();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);

        // The connected state is kept so the second broadcast can restore it.
        NetworkInfo connected = cm.getActiveNetworkInfo();

        // A null active network is reported as unavailable.
        shadowOf(cm).setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Idling after each broadcast has it handled while its own network state is in place.
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(cm).setActiveNetworkInfo(connected);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("[unavailable, available]", screen.calls.toString());
    }
}
