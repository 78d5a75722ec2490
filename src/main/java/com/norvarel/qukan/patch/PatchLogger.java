/*
 * Static Android logging front end for the patch code. Each level has a two-argument form that
 * passes a null throwable to the three-argument form. That form writes only when the level
 * constant is at or above the mutable threshold, under a tag of "Patch:" plus the caller's
 * sub-tag.
 */
package com.norvarel.qukan.patch;

import android.util.Log;

public class PatchLogger {

    /**
     * Lowest level that gets written. With the default VERBOSE every level passes, and raising it
     * to Log.WARN drops debug and info calls.
     */
    public static int level = Log.VERBOSE;

    private static String tag = "andpatch";

    public static void debug(String sub, String msg) {
        debug(sub, msg, null);
    }

    public static void debug(String sub, String msg, Throwable t) {
        if (Log.DEBUG >= level) {
            Log.d("Patch:" + sub, formatMessage(msg), t);
        }
    }

    public static void info(String sub, String msg) {
        info(sub, msg, null);
    }

    public static void info(String sub, String msg, Throwable t) {
        if (Log.INFO >= level) {
            Log.i("Patch:" + sub, formatMessage(msg), t);
        }
    }

    public static void warn(String sub, String msg) {
        warn(sub, msg, null);
    }

    public static void warn(String sub, String msg, Throwable t) {
        if (Log.WARN >= level) {
            Log.w("Patch:" + sub, formatMessage(msg), t);
        }
    }

    public static void error(String sub, String msg) {
        error(sub, msg, null);
    }

    public static void error(String sub, String msg, Throwable t) {
        if (Log.ERROR >= level) {
            Log.e("Patch:" + sub, formatMessage(msg), t);
        }
    }

    /**
     * Returns the message unchanged, and all four levels route through it.
     */
    private static String formatMessage(String msg) {
        return msg;
    }
}
