/*
 * Measures received network traffic in two independent ways. getNetSpeedBytes makes a one-shot sum
 * of the received-bytes column of interfaces whose names start with rmnet, eth or wlan in
 * /proc/net/dev, returning -1 if the file cannot be read. start begins a loop on MainExecutor that
 * samples received kilobytes every 100 ms and stores the difference, scaled to one second, in the
 * volatile mNetSpeed that getNetSpeed reads. stop cancels the pending sample and so ends the loop.
 */
package com.zalnotix.p2p.util;

import android.content.Context;
import android.net.TrafficStats;

import com.lordara.base.util.MainExecutor;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

public enum NetUtils {
    INSTANCE;
    private volatile int mNetSpeed;
    private volatile long mTotalRxByte;
    private MainExecutor.DelayedTask mTimer;

    public int getNetSpeedBytes() {
        try {
            FileReader fr = new FileReader("/proc/net/dev");
            BufferedReader in = new BufferedReader(fr, 500);
            String line;
            int netSpeed = 0;
            while ((line = in.readLine()) != null) {
                line = line.trim();
                if (line.startsWith("rmnet") || line.startsWith("eth") || line.startsWith("wlan")) {
                    // The columns after the colon are padded with runs of spaces, so empty tokens
                    // fail to parse and are skipped. The first number found, the received byte
                    // count, is added and the rest of the line is ignored.
                    String[] temp = line.split(":")[1].split(" ");
                    for (int i = 0; i < temp.length; i++) {
                        boolean isValue = true;
                        int value = 0;
                        try {
                            value = Integer.parseInt(temp[i]);
                        } catch (Exception e) {
                            isValue = false;
                        }
                        if (isValue) {
                            netSpeed += value;
                            break;
                        }
                    }
                }
            }

            in.close();
            return netSpeed;
        } catch (IOException e) {
            return -1;
        }

    }

    public long getTotalRxBytes(Context context) {
        // Returns 0 when per-UID counters are unsupported; otherwise it returns the device-wide
        // received total, not this app's, converted to kilobytes.
        return TrafficStats.getUidRxBytes(context.getApplicationInfo().uid) == TrafficStats.UNSUPPORTED ? 0 : (TrafficStats.getTotalRxBytes() / 1024);
    }

    private void getNetSpeedOfSecond(final Context context) {
        mTotalRxByte = getTotalRxBytes(context);
        // Cancels any earlier sampling loop so that only one timer keeps rescheduling itself.
        stop();
        mTimer = new MainExecutor.DelayedTask() {
            @Override
            protected void onActive() {
                long tempTotalRxByte = getTotalRxBytes(context);
                long speed = tempTotalRxByte - mTotalRxByte;
                mTotalRxByte = tempTotalRxByte;
                // One 100 ms sample multiplied by 10 gives kilobytes per second: 25 KB received in
                // one interval stores 250.
                mNetSpeed = (int) speed * 10;
                stop();
                MainExecutor.getInstance().schedule(mTimer, 100);
            }
        };
        MainExecutor.getInstance().schedule(mTimer, 100);
    }

    public void start(final Context context) {
        mNetSpeed = 0;
        getNetSpeedOfSecond(context);
    }

    public void stop() {
        if (mTimer != null) {
            MainExecutor.getInstance().cancel(mTimer);
        }
    }

    public int getNetSpeed() {
        return mNetSpeed;
    }
}
