/*
 * Holds one stack sampler for the main thread, built with interval 0, which RepeatingTask turns
 * into 300 ms. The frame monitor calls stopDump and then startDump around each frame. On a slow
 * frame, notifyBlockEvent reads the sampler's latest dump on the log-writing thread and logs it
 * with the block time.
 */
package com.lordara.base.uimonitor;

import android.os.Looper;
import android.text.TextUtils;

import com.lordara.base.debug.logger.LogManager;
import com.lordara.base.util.ValueUtils;

/**
 * Samples the main thread stack and logs block events.
 **/
public enum SamplerManager {

    INSTANCE;

    private ThreadStackSampler threadStackSampler;

    SamplerManager() {
        threadStackSampler = new ThreadStackSampler(Looper.getMainLooper().getThread(), 0L);
    }

    public void notifyBlockEvent(final long blockTime, final String blockLabel, final int sceneId) {
        // The dump read here is whatever the last sampler tick stored; a blank dump logs nothing.
        ThreadHandlers.writeLogHandler().post(new Runnable(){
            @Override
            public void run() {
                String stack = threadStackSampler.getStackDump();
                if (!ValueUtils.isBlank(stack)) {
                    BlockInfo blockInfo = BlockInfo
                            .builder()
                            .timeCost(blockTime)
                            .stack(stack)
                            .build();
                    // Only a block info with a non-empty version is logged.
                    if (!TextUtils.isEmpty(blockInfo.getVersion())) {
                        LogManager.debug("block", "[package : "+ blockInfo.packageName
                                +"][version : "+ blockInfo.version
                                +"][model : "+ blockInfo.model
                                +"][timeCost : "+ blockInfo.timeCost
                                +"][stack : "+ blockInfo.stack + "]");
                    }
                }
            }
        });
    }

    public void startDump() {
        if (null != threadStackSampler) {
            threadStackSampler.start();
        }
    }

    public void stopDump() {
        if (null != threadStackSampler) {
            threadStackSampler.stop();
        }
    }

}
