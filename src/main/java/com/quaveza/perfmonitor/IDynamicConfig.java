package com.quaveza.perfmonitor;

/**
 * Remote switches and thresholds of the perf monitor, read by key (the names of ExptEnum).
 */
public interface IDynamicConfig {

    /**
     * The constant names as written are the lookup keys, so renaming one changes which remote
     * value is read.
     */
    enum ExptEnum {
        clicfg_qperf_process,
        clicfg_qperf_version,
        clicfg_qperf_trace_switch,
        clicfg_qperf_trace_fps_time_slice,
        clicfg_qperf_trace_evil_method_threshold,
        clicfg_qperf_net_switch,
        clicfg_qperf_net_host_exclude,
        clicfg_qperf_net_max_call_num,
        clicfg_qperf_net_report_rate
    }

    int getInt(String key, int defVal);

    String getString(String key, String defVal);

    boolean getBoolean(String key, boolean defVal);
}
