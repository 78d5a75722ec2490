/*
 * Static, switchable logging front end: configure, reached directly or through setEnabled and
 * setEnabledWithTag, stores an on/off switch, an optional LogSink and a default tag in static
 * fields, and every logging method reads them on each call. A message is dropped while logging is
 * off. Otherwise it goes to the sink when one is set, or to android.util.Log through printLog.
 * Each method, private ones included, first offers the call to sMethodTrampoline, which may end it
 * before the body runs.
 */
package com.norvarel.platform.log;

import android.text.TextUtils;
import android.util.Log;

import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

public class Logger {

    /**
     * False until configure sets it, so nothing is written before the logger is switched on.
     */
    private static boolean enabled;
    /**
     * Null means output goes to android.util.Log. configure replaces it on every call, so a call
     * without a sink clears an earlier one.
     */
    private static LogSink sink;
    /**
     * Used by the one-argument debug, warn and error. configure changes it only when given a
     * non-empty tag.
     */
    private static String tag = "default_tag";
    /**
     * When set, each method passes its arguments and a fixed pair of numbers to invoke and returns
     * at once if the result has skipCheck set and async clear; otherwise its own body still runs.
     */
    public static MethodTrampoline sMethodTrampoline;

    /**
     * Same as setEnabledWithTag(enabled, null): keeps the current tag but clears any sink.
     */
    public static void setEnabled(boolean enabled) {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(9, 8032, null, new Object[]{enabled}, void.class);
            if (patchSettings.skipCheck && !patchSettings.async) return;
        }
        setEnabledWithTag(enabled, null);
    }

    public static void setEnabledWithTag(boolean enabled, String tag) {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(9, 8033, null, new Object[]{enabled, tag}, void.class);
            if (patchSettings.skipCheck && !patchSettings.async) return;
        }
        // Passing a null sink means this path always sends output back to android.util.Log.
        configure(enabled, tag, null);
    }

    public static void configure(boolean enabled, String tag, LogSink sink) {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(9, 8034, null, new Object[]{enabled, tag, sink}, void.class);
            if (patchSettings.skipCheck && !patchSettings.async) return;
        }
        Logger.enabled = enabled;
        Logger.sink = sink;
        // A null or empty tag leaves the previous one in place, e.g. configure(true, "", null)
        // after a tag "net" keeps logging under "net".
        if (tag != null && !tag.isEmpty()) {
            Logger.tag = tag;
        }
    }

    /**
     * use tag specified by setEnabledWithTag
     *
     * @param msg log message
     */
    public static void debug(Object msg) {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(9, 8035, null, new Object[]{msg}, void.class);
            if (patchSettings.skipCheck && !patchSettings.async) return;
        }
        if (enabled) {
            // With a sink, the message is handed over unfiltered, null messages and empty tags
            // included; only printLog drops them.
            if (null == sink) {
                printLog(tag, msg, Log.DEBUG);
            } else {
                sink.write(tag, msg, Log.DEBUG);
            }
        }
    }

    /**
     * use tag specified by setEnabledWithTag
     *
     * @param msg log message
     */
    public static void error(Object msg) {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(9, 8038, null, new Object[]{msg}, void.class);
            if (patchSettings.skipCheck && !patchSettings.async) return;
        }
        if (enabled) {
            if (null == sink) {
                printLog(tag, msg, Log.ERROR);
            } else {
                sink.write(tag, msg, Log.ERROR);
            }
        }
    }

    /**
     * use tag specified by setEnabledWithTag
     *
     * @param msg log message
     */
    public static void warn(Object msg) {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(9, 8039, null, new Object[]{msg}, void.class);
            if (patchSettings.skipCheck && !patchSettings.async) return;
        }
        if (enabled) {
            if (null == sink) {
                printLog(tag, msg, Log.WARN);
            } else {
                sink.write(tag, msg, Log.WARN);
            }
        }
    }

    /**
     * Here the tag parameter shadows the stored tag, so the default tag is not used.
     */
    public static void debug(String tag, Object msg) {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(9, 8040, null, new Object[]{tag, msg}, void.class);
            if (patchSettings.skipCheck && !patchSettings.async) return;
        }
        if (enabled) {
            if (null == sink) {
                printLog(tag, msg, Log.DEBUG);
            } else {
                sink.write(tag, msg, Log.DEBUG);
            }
        }
    }

    public static void info(String tag, Object msg) {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(9, 8042, null, new Object[]{tag, msg}, void.class);
            if (patchSettings.skipCheck && !patchSettings.async) return;
        }
        if (enabled) {
            if (null == sink) {
                // Unlike the other levels, the default path goes through printInfo, which itself
                // forwards to printLog at Log.INFO.
                printInfo(tag, msg);
            } else {
                sink.write(tag, msg, Log.INFO);
            }
        }
    }

    public static void error(String tag, Object msg) {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(9, 8043, null, new Object[]{tag, msg}, void.class);
            if (patchSettings.skipCheck && !patchSettings.async) return;
        }
        if (enabled) {
            if (null == sink) {
                printLog(tag, msg, Log.ERROR);
            } else {
                sink.write(tag, msg, Log.ERROR);
            }
        }
    }

    /**
     * Short forms of debug(tag, msg), info(tag, msg) and error(tag, msg).
     */
    public static void d(String tag, String msg) {
        debug(tag, msg);
    }

    public static void i(String tag, String msg) {
        info(tag, msg);
    }

    public static void e(String tag, String msg) {
        error(tag, msg);
    }

    private static void printLog(String tag, Object msg, int level) {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(10, 8045, null, new Object[]{tag, msg, level}, void.class);
            if (patchSettings.skipCheck && !patchSettings.async) return;
        }
        // Returns silently for a null or empty tag or a null message, so nothing is written for
        // them.
        if (TextUtils.isEmpty(tag) || msg == null) {
            return;
        }
        // String.valueOf renders any object through its toString, so callers can pass non-string
        // messages.
        String m = String.valueOf(msg);
        switch (level) {
            case Log.DEBUG:
                Log.d(tag, m);
                break;
            case Log.INFO:
                Log.i(tag, m);
                break;
            case Log.WARN:
                Log.w(tag, m);
                break;
            case Log.ERROR:
                Log.e(tag, m);
                break;
            // Levels other than DEBUG, INFO, WARN and ERROR, such as Log.VERBOSE or Log.ASSERT,
            // fall back to a verbose entry.
            default:
                Log.v(tag, m);
        }
    }

    private static void printInfo(String tag, Object msg) {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(10, 8046, null, new Object[]{tag, msg}, void.class);
            if (patchSettings.skipCheck && !patchSettings.async) return;
        }
        printLog(tag, msg, Log.INFO);
    }


    /**
     * Receives every message that passes the enabled check in place of android.util.Log, together
     * with its tag and an android.util.Log level constant.
     */
    public interface LogSink {
        void write(String tag, Object msg, int level);
    }
}
