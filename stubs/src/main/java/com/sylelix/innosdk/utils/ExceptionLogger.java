/*
 * Stand-in for part of the device-id SDK (com.sylelix.innosdk), which is not served: only the
 * members the app's copy of its code calls.
 */
package com.sylelix.innosdk.utils;

import android.util.Log;

public class ExceptionLogger {
    public static void log(Throwable e) {
        Log.w("InnoSdk", e);
    }
}
