/*
 * Stores the application context and one shared controller in static fields. Install saves the
 * context and gives the controller a new frame monitor but does not start it; the caller starts it
 * through the returned controller.
 */
package com.lordara.base.uimonitor;

import android.app.Application;
import android.content.Context;

/**
 * Entry point for installing the UI block monitor.
 **/
public class BlockCanary {

    private static Context appContext;
    private static final Controller instance = new Controller();

    public static Context getContext() {
        return appContext;
    }

    public static Controller install(Application context) {
        appContext = context;
        return instance.init();
    }

    /**
     * Uninstall
     */
    public static void uninstall() {
        instance.stop();
    }

    public static class Controller {

        private FrameBlockMonitor monitor;

        /**
         * Install must run before start, stop or uninstall, since monitor stays null until then.
         */
        private Controller init() {
            monitor = new FrameBlockMonitor();
            return this;
        }

        public void start() {
            monitor.start();
        }

        public void stop() {
            monitor.stop();
        }
    }
}
