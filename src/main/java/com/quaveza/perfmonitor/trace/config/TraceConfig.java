package com.quaveza.perfmonitor.trace.config;

import com.quaveza.perfmonitor.IDynamicConfig;

/**
 * Switches of the activity tracer: frame-rate tracing, its upload, the slow-message sampling, and
 * debug mode (records become issues to show).
 */
public class TraceConfig {

    /**
     * Used when there is no dynamic config, and passed as its fallback when there is one.
     */
    private static final int DEFAULT_FPS_TIME_SLICE_MS = 10000;
    private static final int DEFAULT_EVIL_METHOD_THRESHOLD_MS = 700;

    private IDynamicConfig dynamicConfig;
    private boolean fpsSampleEnabled;
    private boolean fpsTraceEnabled;
    private boolean fpsUploadEnabled;
    private boolean debug;

    /**
     * Instances come only from Builder.
     */
    private TraceConfig() {
    }

    public IDynamicConfig getDynamicConfig() {
        return dynamicConfig;
    }

    public boolean isFpsSampleEnabled() {
        return fpsSampleEnabled;
    }

    public boolean isFpsTraceEnabled() {
        return fpsTraceEnabled;
    }

    public boolean isFpsUploadEnabled() {
        return fpsUploadEnabled;
    }

    public boolean isDebug() {
        return debug;
    }

    /**
     * The trace switch of the dynamic config; on when there is none.
     */
    public boolean isTraceSwitchOn() {
        // Read from the dynamic config on every call, so a changed switch applies at the next
        // startTrace.
        return dynamicConfig == null
                || dynamicConfig.getBoolean(IDynamicConfig.ExptEnum.clicfg_qperf_trace_switch.name(), true);
    }

    /**
     * Read on every call. ActivityTracer multiplies it by 1000000 to compare it with frame times
     * in ns.
     */
    public int getFpsTimeSliceMs() {
        return dynamicConfig == null ? DEFAULT_FPS_TIME_SLICE_MS
                : dynamicConfig.getInt(IDynamicConfig.ExptEnum.clicfg_qperf_trace_fps_time_slice.name(), DEFAULT_FPS_TIME_SLICE_MS);
    }

    public int getEvilMethodThresholdMs() {
        return dynamicConfig == null ? DEFAULT_EVIL_METHOD_THRESHOLD_MS
                : dynamicConfig.getInt(IDynamicConfig.ExptEnum.clicfg_qperf_trace_evil_method_threshold.name(), DEFAULT_EVIL_METHOD_THRESHOLD_MS);
    }

    public static class Builder {
        /**
         * build() returns this same instance, so setters called after build still change the
         * config.
         */
        private final TraceConfig config = new TraceConfig();

        public Builder dynamicConfig(IDynamicConfig dynamicConfig) {
            config.dynamicConfig = dynamicConfig;
            return this;
        }

        public Builder enableFpsSample(boolean enable) {
            config.fpsSampleEnabled = enable;
            return this;
        }

        public Builder enableFpsTrace(boolean enable) {
            config.fpsTraceEnabled = enable;
            return this;
        }

        public Builder enableFpsUpload(boolean enable) {
            config.fpsUploadEnabled = enable;
            return this;
        }

        public Builder debug(boolean debug) {
            config.debug = debug;
            return this;
        }

        public TraceConfig build() {
            return config;
        }
    }
}
