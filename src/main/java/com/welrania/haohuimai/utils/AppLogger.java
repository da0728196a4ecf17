/*
 * Wraps LogManager under one fixed log name with a bracketed tag prefix; info logs at debug level
 * and debug logs at error level.
 */
package com.welrania.haohuimai.utils;

import com.lordara.base.debug.logger.LogManager;

public class AppLogger {

    public static void info(String tag,String msg){
        LogManager.debug("haohuimai", "[" + tag + "]: " + msg);
    }
    public static void debug(String tag,String msg){
        LogManager.error("haohuimai", "[" + tag + "]: " + msg);
    }
}
