package com.quaveza.perfmonitor;

import android.content.Context;

import com.quaveza.perfmonitor.biz.notify.IssueNotifier;
import com.quaveza.perfmonitor.core.PerfMonitorBase;
import com.quaveza.perfmonitor.tracer.BaseTracer;
import com.quaveza.perfmonitor.utils.QPerfLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The perf monitor of the process: its plugins (tracers) and the listener their records go to.
 * init runs once; the plugins get the application context and the listener then.
 */
public class PerfMonitor {

    private static final String TAG = "QPerf.PerfMonitor";

    /**
     * volatile lets get() and shouldSkipInit() see the instance without taking the lock that init
     * holds.
     */
    private static volatile PerfMonitor sInstance;

    private final Context context;
    private final List<BaseTracer> plugins;
    private final PerfMonitorBase listener;

    private PerfMonitor(Context context, List<BaseTracer> plugins, PerfMonitorBase listener) {
        this.context = context;
        this.plugins = plugins;
        this.listener = listener;
    }

    /**
     * True once the monitor was initialised: a second init is skipped.
     */
    public static boolean shouldSkipInit() {
        return sInstance != null;
    }

    public static synchronized void init(PerfMonitor monitor) {
        // The first monitor wins; a null or later monitor is ignored, and its plugins are not
        // initialised.
        if (sInstance != null || monitor == null) {
            return;
        }
        // The instance is set before the plugins run, so get() already returns it inside
        // plugin.init; if one plugin throws, the later ones stay uninitialised.
        sInstance = monitor;
        for (BaseTracer plugin : monitor.plugins) {
            plugin.init(monitor.context, monitor.listener);
        }
        QPerfLog.i(TAG, "init with %d plugins", monitor.plugins.size());
    }

    public static PerfMonitor get() {
        return sInstance;
    }

    public static void setLogger(QPerfLog.Logger logger) {
        QPerfLog.setLogger(logger);
    }

    public List<BaseTracer> getPlugins() {
        // A read-only view of the list the Builder filled, which is the same list object and not a
        // copy.
        return Collections.unmodifiableList(plugins);
    }

    public PerfMonitorBase getListener() {
        return listener;
    }

    public static class Builder {
        private final Context context;
        private final List<BaseTracer> plugins = new ArrayList<>();
        private PerfMonitorBase listener;

        public Builder(Context context) {
            // Keeps the application context, so the monitor held in the static field does not keep
            // an Activity alive.
            this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }

        public Builder addPlugin(BaseTracer plugin) {
            // Null plugins and plugins already added (by equals) are dropped, so each is
            // initialised only once.
            if (plugin != null && !plugins.contains(plugin)) {
                plugins.add(plugin);
            }
            return this;
        }

        public Builder listener(PerfMonitorBase listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Without a listener the records go to an IssueNotifier, which shows the records flagged
         * as issues (debug runs only flag them).
         */
        public PerfMonitor build() {
            PerfMonitorBase l = listener != null ? listener : new IssueNotifier(context);
            return new PerfMonitor(context, plugins, l);
        }
    }
}
