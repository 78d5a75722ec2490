package com.norvarel.platform.datatracker.utils;

import android.util.Log;

import com.norvarel.platform.datatracker.TrackerConfig;

/**
 * Log of the data tracker: debug lines only in the provider's debug mode, errors always.
 */
public class TrackerLog {

    public static void d(String tag, String msg) {
        if (isDebug()) {
            Log.d(tag, msg);
        }
    }

    public static void e(String tag, String msg) {
        // Errors are logged whether or not debug mode is on.
        Log.e(tag, msg);
    }

    private static boolean isDebug() {
        // If the config or its provider is not ready, the lookup may throw; debug lines are then
        // dropped.
        try {
            return TrackerConfig.get().getProvider().isDebugMode();
        } catch (Exception e) {
            return false;
        }
    }
}
