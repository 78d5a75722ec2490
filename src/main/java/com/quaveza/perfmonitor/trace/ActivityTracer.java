package com.quaveza.perfmonitor.trace;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Printer;
import android.view.Choreographer;

import com.quaveza.perfmonitor.report.TraceData;
import com.quaveza.perfmonitor.trace.config.TraceConfig;
import com.quaveza.perfmonitor.tracer.BaseTracer;
import com.quaveza.perfmonitor.utils.QPerfLog;
import com.quaveza.perfmonitor.utils.RuntimeUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Traces the resumed activity: its frame rate and dropped frames per time slice ("Trace_FPS",
 * with free memory and the app's CPU use), and main-thread messages that run longer than the
 * evil-method threshold ("Trace_EvilMethod").
 */
public class ActivityTracer extends BaseTracer implements Application.ActivityLifecycleCallbacks,
        Choreographer.FrameCallback {

    private static final String TAG = "QPerf.ActivityTracer";
    private static final String TAG_EVIL_METHOD = "Trace_EvilMethod";
    /**
     * One frame at 60 Hz: 1e9 / 60 ns, rounded.
     */
    private static final long FRAME_INTERVAL_NANOS = 16666667L;

    /**
     * Lower bounds of the dropped-frame levels. A frame gap counts toward the highest bound it
     * reaches, so 10 dropped frames is MIDDLE and 2 is BEST.
     */
    private static final int DROPPED_FROZEN = 42;
    private static final int DROPPED_HIGH = 24;
    private static final int DROPPED_MIDDLE = 9;
    private static final int DROPPED_NORMAL = 3;

    private final TraceConfig config;
    private boolean started;
    private boolean resumed;
    private String scene = "";

    private long sliceStartNanos;
    private long lastFrameNanos;
    private int frameCount;
    /**
     * Counts per level, indexed as levelOf returns: 0 frozen, 1 high, 2 middle, 3 normal, 4 best.
     */
    private final int[] dropLevel = new int[5];

    /**
     * Uptime of the message now being dispatched, or 0 when none is. A "Finished" line with no
     * "Dispatching" line before it is therefore ignored.
     */
    private long dispatchStart;

    private final Printer looperPrinter = new Printer() {
        @Override
        public void println(String line) {
            if (line == null) {
                return;
            }
            // The main looper prints these two lines around each message. The time between them is
            // how long the message ran.
            if (line.startsWith(">>>>> Dispatching")) {
                dispatchStart = SystemClock.uptimeMillis();
            } else if (line.startsWith("<<<<< Finished") && dispatchStart > 0) {
                long cost = SystemClock.uptimeMillis() - dispatchStart;
                // Cleared before reporting, so each dispatch is measured only once.
                dispatchStart = 0;
                // The threshold is read from the dynamic config for every message, so a new value
                // applies at once.
                if (cost >= config.getEvilMethodThresholdMs()) {
                    reportEvilMethod(cost, line);
                }
            }
        }
    };

    public ActivityTracer(TraceConfig config) {
        this.config = config;
    }

    @Override
    public String getTraceName() {
        return "Trace_FPS";
    }

    /**
     * Starts tracing; PerfMonitor.init must have run first. Nothing starts when the dynamic trace
     * switch is off.
     */
    public void startTrace() {
        Context context = getContext();
        // Starts at most once until stopTrace. It needs the context from init and the trace switch
        // on.
        if (started || context == null || !config.isTraceSwitchOn()) {
            return;
        }
        started = true;
        RuntimeUtil.init(context);
        // Activity callbacks can only be registered on an Application context. Without one, no
        // frames are traced.
        if (context instanceof Application) {
            ((Application) context).registerActivityLifecycleCallbacks(this);
        }
        if (config.isFpsSampleEnabled()) {
            // This replaces any printer already set on the main looper, and stopTrace sets it back
            // to null.
            Looper.getMainLooper().setMessageLogging(looperPrinter);
        }
        QPerfLog.i(TAG, "start trace, fps=%b sample=%b", config.isFpsTraceEnabled(), config.isFpsSampleEnabled());
    }

    public void stopTrace() {
        if (!started) {
            return;
        }
        started = false;
        Context context = getContext();
        if (context instanceof Application) {
            ((Application) context).unregisterActivityLifecycleCallbacks(this);
        }
        if (config.isFpsSampleEnabled()) {
            Looper.getMainLooper().setMessageLogging(null);
        }
        stopFrames();
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // Set even when frame tracing is off, so evil-method reports still name the activity.
        scene = activity.getClass().getName();
        if (config.isFpsTraceEnabled()) {
            resumed = true;
            resetSlice();
            Choreographer.getInstance().postFrameCallback(this);
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        stopFrames();
    }

    private void stopFrames() {
        if (!resumed) {
            return;
        }
        resumed = false;
        Choreographer.getInstance().removeFrameCallback(this);
        // On pause, the unfinished slice is reported if at least one frame gap was measured.
        if (frameCount > 0 && lastFrameNanos > sliceStartNanos) {
            reportFps(lastFrameNanos - sliceStartNanos);
        }
        resetSlice();
    }

    private void resetSlice() {
        sliceStartNanos = 0;
        lastFrameNanos = 0;
        frameCount = 0;
        for (int i = 0; i < dropLevel.length; i++) {
            dropLevel[i] = 0;
        }
    }

    @Override
    public void doFrame(long frameTimeNanos) {
        if (!resumed) {
            return;
        }
        // The first frame after a reset only marks the slice start. Gaps are counted from the
        // second frame on.
        if (lastFrameNanos == 0) {
            sliceStartNanos = frameTimeNanos;
        } else {
            long cost = frameTimeNanos - lastFrameNanos;
            // Whole intervals in the gap, minus the frame that was due. For example, a 51 ms gap
            // is 3 intervals, so 2 frames were dropped. Any gap under two intervals counts as 0.
            int dropped = (int) Math.max(cost / FRAME_INTERVAL_NANOS - 1, 0);
            dropLevel[levelOf(dropped)]++;
            frameCount++;
        }
        lastFrameNanos = frameTimeNanos;
        // The slice length is in ms and is scaled to ns. With the default 10000 ms, a report goes
        // out once 10 s of frame time have passed.
        if (frameTimeNanos - sliceStartNanos >= config.getFpsTimeSliceMs() * 1000000L) {
            reportFps(frameTimeNanos - sliceStartNanos);
            resetSlice();
            // The frame that closes one slice opens the next, so no time falls between slices.
            sliceStartNanos = frameTimeNanos;
            lastFrameNanos = frameTimeNanos;
        }
        // A Choreographer callback fires only once, so it is posted again for the next frame.
        Choreographer.getInstance().postFrameCallback(this);
    }

    private static int levelOf(int dropped) {
        if (dropped >= DROPPED_FROZEN) {
            return 0;
        } else if (dropped >= DROPPED_HIGH) {
            return 1;
        } else if (dropped >= DROPPED_MIDDLE) {
            return 2;
        } else if (dropped >= DROPPED_NORMAL) {
            return 3;
        }
        return 4;
    }

    private void reportFps(long durationNanos) {
        // Nothing is reported unless upload or debug is on.
        if (!config.isFpsUploadEnabled() && !config.isDebug()) {
            return;
        }
        try {
            JSONObject content = new JSONObject();
            content.put("scene", scene);
            // Counted frame gaps per second. For example, 590 gaps over 10 s gives 59.0.
            content.put("fps", frameCount * 1000000000d / durationNanos);
            JSONObject drop = new JSONObject();
            drop.put("DROPPED_FROZEN", dropLevel[0]);
            drop.put("DROPPED_HIGH", dropLevel[1]);
            drop.put("DROPPED_MIDDLE", dropLevel[2]);
            drop.put("DROPPED_NORMAL", dropLevel[3]);
            drop.put("DROPPED_BEST", dropLevel[4]);
            content.put("dropLevel", drop);
            content.put("mem_free", RuntimeUtil.getFreeMemoryKb());
            content.put("cpu_app", RuntimeUtil.getAppCpuRate());
            TraceData trace = new TraceData();
            trace.setTag(getTraceName());
            trace.setContent(content);
            // The debug flag doubles as isIssue, so debug runs mark these records as issues.
            sendTrace(trace, config.isDebug(), config.getDynamicConfig());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Not gated by the upload switch, unlike reportFps.
     */
    private void reportEvilMethod(long cost, String message) {
        try {
            JSONObject content = new JSONObject();
            content.put("scene", scene);
            content.put("cost", cost);
            content.put("message", message);
            TraceData trace = new TraceData();
            trace.setTag(TAG_EVIL_METHOD);
            trace.setContent(content);
            sendTrace(trace, config.isDebug(), config.getDynamicConfig());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
