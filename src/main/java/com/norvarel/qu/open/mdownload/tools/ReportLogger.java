package com.norvarel.qu.open.mdownload.tools;

import android.util.Log;

/**
 * Logs the outcome of a synchronous download: the url, an optional note and the root error.
 */
public class ReportLogger {
    private static final String TAG = "QDown";

    /**
     * A null error means success and logs at info; otherwise a warning with the stack trace. A
     * null note is left out.
     */
    public static void addLog(String url, String note, Throwable error) {
        if (error == null) {
            Log.i(TAG, "download ok: " + url + (note == null ? "" : " " + note));
        } else {
            Log.w(TAG, "download failed: " + url + (note == null ? "" : " " + note), error);
        }
    }
}
