package com.quaveza.perfmonitor.biz.memory;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Debug;

import com.quaveza.perfmonitor.report.TraceData;
import com.quaveza.perfmonitor.tracer.BaseTracer;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

/**
 * Samples the memory of the system and of the app once a minute and sends it as "Trace_Memory".
 */
public class MemoryMonitorPlugin extends BaseTracer {

    private static final long PERIOD_SECONDS = 60;

    private ScheduledExecutorService executor;

    /**
     * The context is not kept here. getContext() is only set by init, so sample() must not run
     * before init.
     */
    public MemoryMonitorPlugin(Context context) {
    }

    @Override
    public String getTraceName() {
        return "Trace_Memory";
    }

    @Override
    protected void onInit() {
        // A second init keeps the running schedule and does not start another one.
        if (executor != null) {
            return;
        }
        executor = Executors.newSingleThreadScheduledExecutor(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread thread = new Thread(r, "QPerf.MemoryMonitor");
                // Daemon, so the sampler thread never keeps the process from exiting.
                thread.setDaemon(true);
                return thread;
            }
        });
        // The first sample comes one period (60 s) after init, not at once.
        executor.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                sample();
            }
        }, PERIOD_SECONDS, PERIOD_SECONDS, TimeUnit.SECONDS);
    }

    void sample() {
        ActivityManager am = (ActivityManager) getContext().getSystemService(Context.ACTIVITY_SERVICE);
        try {
            JSONObject content = new JSONObject();
            // Without the activity manager, only the heap values are sent.
            if (am != null) {
                ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
                am.getMemoryInfo(info);
                // All sizes are in KB, as bytes divided by 1024. For example, 2147483648 bytes is
                // sent as 2097152.
                content.put("mem_free", info.availMem / 1024);
                content.put("mem_total", info.totalMem / 1024);
                content.put("low_memory", info.lowMemory);
            }
            Runtime runtime = Runtime.getRuntime();
            // Used Java heap is the heap the runtime has claimed, minus the free part within it.
            content.put("java_heap_used", (runtime.totalMemory() - runtime.freeMemory()) / 1024);
            content.put("java_heap_max", runtime.maxMemory() / 1024);
            content.put("native_heap_used", Debug.getNativeHeapAllocatedSize() / 1024);
            TraceData trace = new TraceData();
            trace.setTag(getTraceName());
            trace.setContent(content);
            sendTrace(trace);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
