/*
 * Static logging helpers over android.util.Log. debug(String), verbose(String), error(String) and
 * error(Throwable) supply the tag "QuKan" and delegate to a two-argument form. On that path the
 * trampoline is consulted twice, once under each overload's own id. Output is written only when
 * App.debug is true, except in warn(String), which always logs. Every method first asks the
 * trampoline whether to return early, which happens when skipCheck is set and async is clear.
 */
package com.norvarel.framework.core.log;

import android.util.Log;

import com.norvarel.framework.core.common.App;
import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

public class AppLogger {

    // 热修复补丁跳板
    public static MethodTrampoline sMethodTrampoline;

    public static void debug(String msg) {

        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            // Static methods pass a null receiver and the call's arguments to the trampoline.
            PatchSettings patchResult = trampoline.invoke(9, 663, null, new Object[]{msg}, void.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return;
            }
        }

        // The two-argument overload repeats the trampoline check and applies the App.debug gate.
        debug("QuKan", msg);
    }

    public static void debug(String tag, String msg) {

        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patchResult = trampoline.invoke(9, 664, null, new Object[]{tag, msg}, void.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return;
            }
        }

        // When App.debug is false, nothing is written.
        if (App.debug) {
            Log.d(tag, msg);
        }
    }

    public static void verbose(String msg) {

        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patchResult = trampoline.invoke(9, 665, null, new Object[]{msg}, void.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return;
            }
        }

        verbose("QuKan", msg);
    }

    public static void verbose(String tag, String msg) {

        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patchResult = trampoline.invoke(9, 666, null, new Object[]{tag, msg}, void.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return;
            }
        }

        if (App.debug) {
            // Verbose output is gated on App.debug like debug output.
            Log.v(tag, msg);
        }
    }

    /**
     * 一般信息需要在app debug time print 的 info
     *
     * @param tag
     * @param msg
     */
    public static void info(String tag, String msg) {

        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patchResult = trampoline.invoke(9, 668, null, new Object[]{tag, msg}, void.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return;
            }
        }

        if (App.debug) {
            Log.i(tag, msg);
        }
    }

    /**
     * 始终打印出日志的 warn, debug 包 和线上都应该 print
     *
     * @param msg msg
     */
    public static void warn(String msg) {

        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patchResult = trampoline.invoke(9, 669, null, new Object[]{msg}, void.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return;
            }
        }

        // Logged regardless of App.debug, unlike warn(tag, msg).
        Log.w("QuKan", msg);
    }

    /**
     * 仅在 app debug time print 的 warn
     * 提示性打印
     *
     * @param tag
     * @param msg
     */
    public static void warn(String tag, String msg) {

        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patchResult = trampoline.invoke(9, 670, null, new Object[]{tag, msg}, void.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return;
            }
        }

        // Written only when App.debug is true.
        if (App.debug) {
            Log.w(tag, msg);
        }
    }

    public static void error(String msg) {

        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patchResult = trampoline.invoke(9, 671, null, new Object[]{msg}, void.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return;
            }
        }

        // Delegates with the default tag; the two-argument form decides whether anything is
        // written.
        error("QuKan", msg);
    }

    public static void error(String tag, String msg) {

        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patchResult = trampoline.invoke(9, 672, null, new Object[]{tag, msg}, void.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return;
            }
        }

        if (App.debug) {
            // Error output is gated on App.debug like debug output.
            Log.e(tag, msg);
        }
    }

    public static void error(Throwable e) {

        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patchResult = trampoline.invoke(9, 673, null, new Object[]{e}, void.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return;
            }
        }

        // e must be non-null; String.valueOf turns a null message into the text "null" so the log
        // call gets a string.
        error("QuKan", String.valueOf(e.getMessage()));
    }

    public static void error(String tag, Throwable e) {

        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patchResult = trampoline.invoke(9, 674, null, new Object[]{tag, e}, void.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return;
            }
        }

        if (App.debug) {
            // Only the message is logged, not the stack trace, and only when App.debug is true.
            Log.e("QuKan", String.valueOf(e.getMessage()));
        }
    }

}
