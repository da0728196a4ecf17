/*
 * Routes static log calls to one swappable backend: nothing, the console, or a file on external
 * storage. initLevel picks the backend at startup from a saved level or the build type, and
 * setLevel switches it at any time. The logging methods forward to whichever backend is current.
 */
package com.lordara.base.debug.logger;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.widget.Toast;

import com.lordara.base.util.AppHelper;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * LogManager is a static-only class used to send log output to a {@link Logger}.
 * <p>
 * The Logger is provided by a call to {@link #setLevel(Context, int)}.
 * <pre>
 *     NullLogger 不打印日志
 *     ConsoleLogger 向控制台打印日志
 *     FileLogger 将日志写入文件
 * </pre>
 *
 */
public class LogManager {
    public static final int LOG_OFF = 0;
    public static final int LOG_CONSOLE = 1;
    public static final int LOG_FILE = 2;

    /**
     * Volatile so that a switch made on one thread is seen by logging calls on other threads; it
     * stays on the console until changed.
     */
    private static volatile Logger logger = ConsoleLogger.INSTANCE;
    /**
     * Gates only debugObject; initLevel sets it from the build type, and only when no saved level
     * exists.
     */
    private static boolean enabled = true;

    /**
     * 设置日志打印方式
     *
     * @param level LOG_OFF不打印日志；LOG_CONSOLE控制台输出；LOG_FILE文件输出
     */
    public static void setLevel(Context context, int level) {
        // A level other than the three constants leaves the current backend unchanged.
        switch (level) {
            case LOG_OFF:
                logger = NullLogger.INSTANCE;
                break;
            case LOG_CONSOLE:
                logger = ConsoleLogger.INSTANCE;
                break;
            case LOG_FILE:
                if (FileLogger.INSTANCE.canWriteSDFile()) {
                    if (FileLogger.INSTANCE.isFileFull()) {
                        Toast.makeText(context, "文件保存量不足50kb,请注意", Toast.LENGTH_SHORT).show();
                    }

                    // The path is the external storage root, a separator, the package name and
                    // .txt, e.g. <root>/<package>.txt.
                    StringBuilder builder = new StringBuilder(Environment.getExternalStorageDirectory() + File.separator + context.getPackageName());
                    builder.append(".txt");

                    String logFilename = builder.toString();
                    FileLogger.INSTANCE.setSavePath(logFilename);
                    logger = FileLogger.INSTANCE;
                } else {
                    // When storage is not writable, the backend stays as it was.
                    Toast.makeText(context, "请确保sd卡已挂载并且可读写", Toast.LENGTH_SHORT).show();
                }
                break;
        }

    }

    /**
     * 初始化日志打印方式
     * <p>
     * 看配置文件(/data/data/package name/shared_prefs/log.xml)中是否标记打印方式
     */
    public static void initLevel(Context context) {
        SharedPreferences pref = context.getSharedPreferences("log", Context.MODE_PRIVATE);
        // -1 marks that no level was saved, since LogReceiver stores a level only when asked to
        // keep it.
        int level = pref.getInt("LOG_LEVEL", -1);
        if (level != -1) {
            setLevel(context, level);
        } else {
            // Without a saved level, release builds turn logging off, while debug builds keep the
            // current backend.
            enabled = AppHelper.isDebugBuild(context);
            if (!enabled) {
                setLevel(context, LOG_OFF);
            }
        }
    }

    public static void debug(String tag, String msg) {
        logger.d(tag, msg);
    }

    public static void debugObject(String tag, String msg, Object obj) {
        if (enabled) {
            StringBuilder sb = new StringBuilder(msg);
            if (obj != null) {
                // Byte arrays are decoded with the platform default charset and strings are
                // appended as is; other objects add nothing, so only msg is logged.
                if (obj instanceof byte[]) {
                    byte[] bt = (byte[]) obj;
                    sb.append(new String(bt));
                } else if (obj instanceof String) {
                    sb.append((String) obj);
                }
            }
            logger.d(tag, sb.toString());
        }
    }


    public static void info(String tag, String msg) {
        logger.i(tag, msg);
    }

    public static void warn(String tag, String msg) {
        logger.w(tag, msg);
    }

    public static void error(String tag, String msg) {
        logger.e(tag, msg);
    }

    public static String stackTraceOf(Exception e) {
        // A null exception yields the placeholder text instead of throwing.
        String stackTraceString = "error is null";
        if (e != null) {
            StringWriter writer = new StringWriter();
            PrintWriter printWriter = new PrintWriter(writer);
            e.printStackTrace(printWriter);
            stackTraceString = writer.toString();
        }
        return stackTraceString;
    }
}
