/*
 * Supplies performance-monitor settings through IDynamicConfig key lookups, backed by values fixed
 * at construction. The constructor clamps a sampling threshold and draws one random sample, and
 * getBoolean compares the two to turn the trace and net switches on for about threshold/10000 of
 * instances. getString answers the process, version and excluded-host keys, while getInt returns
 * the caller's default for every key. Each method first consults the static trampoline, and a
 * result with skipCheck set and async clear replaces the method's own answer with its payload.
 */
package com.norvarel.open.qbase.trace;

import android.text.TextUtils;

import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;
import com.quaveza.perfmonitor.IDynamicConfig;

import java.util.Random;

public class QPerfDynamicConfig implements IDynamicConfig {
    // 热修复补丁入口
    public static MethodTrampoline sMethodTrampoline;

    /**
     * Sampling threshold in ten-thousandths, always within 1..10000 after construction.
     */
    private final int sampleThreshold;

    // 用于标识当前进程名称
    private String processName;

    // 版本号
    private String versionName;

    // 0-10000之间的随机数, 大于sampleThreshold时关闭trace和net开关
    private final int randomSample;

    // 打点排除的域名：多个host以分号分隔
    private final String netHostExclude;
    public QPerfDynamicConfig(String process, String version, int sampleRate, String netHostExclude){
        this.processName = process;
        this.versionName = version;
        // 采样阈值按万分比计算，非正数时取1000，上限10000
        this.sampleThreshold = sampleRate <= 0 ? 1000 : (sampleRate > 10000 ? 10000 : sampleRate);
        this.netHostExclude = netHostExclude;

        // Drawn once per instance, so both switches stay constant for the lifetime of this object;
        // nextInt(10000) yields 0..9999.
        this.randomSample = new Random().nextInt(10000);
    }

    /**
     * Always true unless a trampoline payload overrides it; the same holds for the upload and
     * sample checks below.
     */
    public boolean isFpsTraceEnabled() {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patch = trampoline.invoke(1, 6333, this, new Object[0], boolean.class);
            if (patch.skipCheck && !patch.async) {
                return (Boolean) patch.payload;
            }
        }
        return true;
    }

    @Override
    public int getInt(String key, int defVal) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patch = trampoline.invoke(1, 6337, this, new Object[]{key, new Integer(defVal)}, int.class);
            if (patch.skipCheck && !patch.async) {
                return (Integer) patch.payload;
            }
        }
        // Every branch returns defVal, so the listed keys currently behave exactly like any other
        // key.
        if(ExptEnum.clicfg_qperf_trace_fps_time_slice.name().equals(key))
            return defVal;
        else if(ExptEnum.clicfg_qperf_trace_evil_method_threshold.name().equals(key))
            return defVal;
        else if(ExptEnum.clicfg_qperf_net_max_call_num.name().equals(key))
            return defVal; //单接口多少次预警
        else if(ExptEnum.clicfg_qperf_net_report_rate.name().equals(key))
            return defVal; //单接口打点多少比例
        else
            return defVal;
    }

    public boolean isFpsUploadEnabled() {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patch = trampoline.invoke(1, 6334, this, new Object[0], boolean.class);
            if (patch.skipCheck && !patch.async) {
                return (Boolean) patch.payload;
            }
        }
        return true;
    }

    @Override
    public String getString(String key, String defVal) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patch = trampoline.invoke(1, 6336, this, new Object[]{key, defVal}, String.class);
            if (patch.skipCheck && !patch.async) {
                return (String) patch.payload;
            }
        }
        if (ExptEnum.clicfg_qperf_process.name().equals(key))
            return processName;
        else if (ExptEnum.clicfg_qperf_version.name().equals(key))
            return versionName;
        else if(ExptEnum.clicfg_qperf_net_host_exclude.name().equals(key))
            return TextUtils.isEmpty(netHostExclude) ? "log-test.example;report.example;": netHostExclude;

        return defVal;
    }

    @Override
    public boolean getBoolean(String key, boolean defaultValue) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patch = trampoline.invoke(1, 6339, this, new Object[]{key, new Boolean(defaultValue)}, boolean.class);
            if (patch.skipCheck && !patch.async) {
                return (Boolean) patch.payload;
            }
        }
        // Enabled when randomSample <= sampleThreshold. With the default threshold of 1000, the
        // values 0..1000 pass, which is 1001 of 10000 outcomes or about 10%. A threshold of 10000
        // always passes.
        if(ExptEnum.clicfg_qperf_trace_switch.name().equals(key))
            return randomSample <= sampleThreshold;
        else if(ExptEnum.clicfg_qperf_net_switch.name().equals(key))
            return randomSample <= sampleThreshold;

        return defaultValue;
    }

    public boolean isFpsSampleEnabled() {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patch = trampoline.invoke(1, 6335, this, new Object[0], boolean.class);
            if (patch.skipCheck && !patch.async) {
                return (Boolean) patch.payload;
            }
        }
        return true;
    }
}
