package com.quaveza.perfmonitor.core;

import android.content.Context;

import com.quaveza.perfmonitor.model.PerfRecord;
import com.quaveza.perfmonitor.utils.QPerfLog;

/**
 * Receives every record the tracers send; this base only logs it.
 */
public class PerfMonitorBase {

    private static final String TAG = "QPerf.PerfMonitorBase";

    private final Context context;

    public PerfMonitorBase(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    /**
     * Every record a tracer sends ends here. In this base, isIssue changes only the log line.
     */
    public void onRecord(PerfRecord perfRecord, boolean isIssue) {
        QPerfLog.i(TAG, "record issue=%b %s", isIssue, perfRecord);
    }
}
