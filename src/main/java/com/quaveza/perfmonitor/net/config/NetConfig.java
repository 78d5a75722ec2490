/*
 * Holds an optional IDynamicConfig and a fixed enabled flag, and reads each network-monitoring
 * setting from the dynamic config by an ExptEnum constant's name, passing a fallback value with
 * every read.
 */
package com.quaveza.perfmonitor.net.config;

import com.quaveza.perfmonitor.IDynamicConfig;

public class NetConfig {

    private IDynamicConfig dynamicConfig;
    private boolean enabled;

    public NetConfig(IDynamicConfig configCenter, boolean enabled) {
        this.dynamicConfig = configCenter;
        this.enabled = enabled;
    }

    public IDynamicConfig getDynamicConfig() {
        return dynamicConfig;
    }


    /**
     * True when there is no dynamic config; otherwise the stored value, with true given as the
     * fallback.
     */
    public boolean isNetSwitchEnabled() {
        return null == dynamicConfig ||
                dynamicConfig.getBoolean(IDynamicConfig.ExptEnum.clicfg_qperf_net_switch.name(), true);
    }

    public String getExcludeHosts() {
        return null == dynamicConfig ? "" :
                dynamicConfig.getString(IDynamicConfig.ExptEnum.clicfg_qperf_net_host_exclude.name(), "");
    }


    public boolean isEnabled() {
        return enabled;
    }

    public String getVersion() {
        return dynamicConfig.getString(IDynamicConfig.ExptEnum.clicfg_qperf_version.name(), "");
    }

    public String getProcess() {
        return dynamicConfig.getString(IDynamicConfig.ExptEnum.clicfg_qperf_process.name(), "");
    }

    /**
     * The threshold NetTracer.report compares randomId against; 50 is used both when there is no
     * dynamic config and as the fallback.
     */
    public int getReportRate() {
        return null == dynamicConfig ? 50 :
                dynamicConfig.getInt(IDynamicConfig.ExptEnum.clicfg_qperf_net_report_rate.name(), 50);
    }

    public int getMaxCallNum() {
        return null == dynamicConfig ? 30 :
                dynamicConfig.getInt(IDynamicConfig.ExptEnum.clicfg_qperf_net_max_call_num.name(), 30);
    }
}
