package com.lordara.base.uimonitor;

import android.content.Context;
import android.os.Build;

import com.lordara.base.util.AppInfoUtils;

/**
 * One UI block: the app it happened in, how long it took and the sampled main thread stack.
 **/
public class BlockInfo {

    String packageName;
    String version;
    String model;
    long timeCost;
    String stack;

    public static Builder builder() {
        return new Builder();
    }

    public String getVersion() {
        return version;
    }

    public static class Builder {

        /**
         * build returns this same instance, so each Builder yields one BlockInfo and later setters
         * still change it.
         */
        private BlockInfo info = new BlockInfo();

        public Builder timeCost(long timeCost) {
            info.timeCost = timeCost;
            return this;
        }

        public Builder stack(String stack) {
            info.stack = stack;
            return this;
        }

        /**
         * Package and version come from the application given to BlockCanary.install.
         */
        public BlockInfo build() {
            Context context = BlockCanary.getContext();
            // Before install the context is null and packageName and version stay null; model is
            // always set.
            if (context != null) {
                info.packageName = context.getPackageName();
                info.version = AppInfoUtils.getVersionName(context);
            }
            info.model = Build.MODEL;
            return info;
        }
    }
}
