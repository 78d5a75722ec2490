package com.quaveza.perfmonitor.utils;

import android.util.Log;

/**
 * Log of the perf monitor; the lines go to the installed logger (logcat by default).
 */
public class QPerfLog {

    public interface Logger {
        void log(int priority, String tag, String msg);
    }

    private static final Logger DEFAULT = new Logger() {
        @Override
        public void log(int priority, String tag, String msg) {
            Log.println(priority, tag, msg);
        }
    };

    /**
     * Volatile, so a logger set on one thread is seen by the others.
     */
    private static volatile Logger sLogger = DEFAULT;

    public static void setLogger(Logger logger) {
        // Null restores the logcat default, so sLogger is never null.
        sLogger = logger != null ? logger : DEFAULT;
    }

    public static void d(String tag, String format, Object... args) {
        log(Log.DEBUG, tag, format, args);
    }

    public static void i(String tag, String format, Object... args) {
        log(Log.INFO, tag, format, args);
    }

    public static void w(String tag, String format, Object... args) {
        log(Log.WARN, tag, format, args);
    }

    public static void e(String tag, String format, Object... args) {
        log(Log.ERROR, tag, format, args);
    }

    public static void logError(String tag, String msg) {
        // The message is logged as given and never passed through String.format.
        sLogger.log(Log.ERROR, tag, String.valueOf(msg));
    }

    private static void log(int priority, String tag, String format, Object... args) {
        // Without args the format is logged as is, so a '%' in a plain message cannot throw.
        String msg = (args == null || args.length == 0) ? String.valueOf(format) : String.format(format, args);
        sLogger.log(priority, tag, msg);
    }
}
