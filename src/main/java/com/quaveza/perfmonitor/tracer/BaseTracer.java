package com.quaveza.perfmonitor.tracer;

import android.content.Context;

import com.quaveza.perfmonitor.IDynamicConfig;
import com.quaveza.perfmonitor.core.PerfMonitorBase;
import com.quaveza.perfmonitor.model.PerfRecord;
import com.quaveza.perfmonitor.report.TraceData;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A plugin of the perf monitor: it is handed the application context and the record listener by
 * PerfMonitor.init, and sends its traces to that listener as records.
 */
public abstract class BaseTracer {

    private Context context;
    private PerfMonitorBase listener;

    public void init(Context context, PerfMonitorBase listener) {
        // The application context is kept when there is one, so an Activity passed in is not held.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.listener = listener;
        // onInit runs last, so subclasses can already use getContext() there.
        onInit();
    }

    /**
     * Called once the context and the listener are set.
     */
    protected void onInit() {
    }

    public Context getContext() {
        return context;
    }

    public abstract String getTraceName();

    public void sendTrace(TraceData trace) {
        // Plain traces are not issues and carry no dynamic config.
        sendTrace(trace, false, null);
    }

    /**
     * @param isIssue whether the record is an issue to show (debug builds)
     * @param config  the dynamic config the trace was taken under (its switches were already
     *                checked by the tracer)
     */
    public void sendTrace(TraceData trace, boolean isIssue, IDynamicConfig config) {
        // Traces sent before init are dropped.
        if (trace == null || listener == null) {
            return;
        }
        JSONObject content = trace.getContent() != null ? trace.getContent() : new JSONObject();
        long time = System.currentTimeMillis();
        try {
            // A time already in the content is kept, but the key below still uses the send time.
            if (!content.has("time")) {
                content.put("time", time);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        PerfRecord record = new PerfRecord(content);
        record.setTag(trace.getTag());
        // For example "Trace_FPS_<millis>". Two traces of one tag sent in the same millisecond
        // share a key.
        record.setKey(trace.getTag() + "_" + time);
        listener.onRecord(record, isIssue);
    }
}
