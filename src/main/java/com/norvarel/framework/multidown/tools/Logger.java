package com.norvarel.framework.multidown.tools;

import android.util.Log;

/**
 * The download module's log.
 */
public class Logger {
    public static void log(String tag, String msg) {
        // Messages are logged at debug level under the caller's tag.
        Log.d(tag, msg);
    }
}
