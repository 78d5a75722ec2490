package com.norvarel.qu.open.mdownload.tools;

import android.util.Log;

/**
 * Debug log of the downloader; off unless {@link #debug} is set.
 */
public class DownloadLogger {
    private static final String TAG = "QDown";
    public static volatile boolean debug = false;

    public static void d(String tag, String msg) {
        if (debug) {
            Log.d(tag, msg);
        }
    }

    public static void i(String msg) {
        if (debug) {
            Log.i(TAG, msg);
        }
    }
}
