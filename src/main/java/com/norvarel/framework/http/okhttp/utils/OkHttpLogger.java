/*
 * Writes error messages to the Android log under the OkHttp tag, but only while the private static
 * debugEnabled flag is true. A trampoline that reports skipCheck without async suppresses the
 * message entirely.
 */
package com.norvarel.framework.http.okhttp.utils;

import android.util.Log;

import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

public class OkHttpLogger {
    private static boolean debugEnabled;

    public static void logError(String msg) {
        // An installed hot patch may replace this method
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(9, 2153, null, new Object[]{msg}, void.class);
            if (patchSettings.skipCheck) {
                if (!patchSettings.async) {
                    return;
                }
            }
        }
        if (debugEnabled) {
            Log.e("OkHttp", msg);
        }
    }

    public static MethodTrampoline sMethodTrampoline;
}
