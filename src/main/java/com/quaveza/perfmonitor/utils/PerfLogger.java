package com.quaveza.perfmonitor.utils;

import android.util.Log;

/**
 * Logger for release runs: only warnings and errors reach logcat.
 */
public class PerfLogger implements QPerfLog.Logger {

    @Override
    public void log(int priority, String tag, String msg) {
        // Log priorities rise from VERBOSE to ASSERT, so only WARN, ERROR and ASSERT pass.
        if (priority >= Log.WARN) {
            Log.println(priority, tag, msg);
        }
    }
}
