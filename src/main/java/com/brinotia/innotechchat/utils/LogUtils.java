package com.brinotia.innotechchat.utils;

import android.util.Log;

/**
 * The chat SDK's log: every line goes to logcat under one tag.
 */
public class LogUtils {

    private static final String TAG = "InnotechChat";
    // logcat cuts a line at about 4000 characters
    private static final int MAX_LINE = 3000;

    public static void e(String msg) {
        // String.valueOf logs a null message as "null".
        Log.e(TAG, String.valueOf(msg));
    }

    public static void eDebug(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    /**
     * Logs a long text in pieces so none of it is cut off.
     */
    public static void eLongDebug(String msg) {
        String text = String.valueOf(msg);
        // Example: 7000 characters give pieces of 3000, 3000 and 1000. An empty text logs nothing.
        for (int start = 0; start < text.length(); start += MAX_LINE) {
            Log.d(TAG, text.substring(start, Math.min(text.length(), start + MAX_LINE)));
        }
    }
}
