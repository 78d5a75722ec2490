/*
 * Singleton tracer that filters OkHttpData records and sends each kept one as TraceData tagged
 * Trace_Net. report passes every low-callId record; above that it drops excluded hosts and records
 * whose randomId exceeds the report rate. reportData turns the record into JSON and adds network
 * type, process and version. Until setConfig supplies a NetConfig, isActive is false.
 */
package com.quaveza.perfmonitor.net.tracer;

import android.text.TextUtils;

import com.quaveza.perfmonitor.net.config.NetConfig;
import com.quaveza.perfmonitor.net.model.OkHttpData;
import com.quaveza.perfmonitor.report.TraceData;
import com.quaveza.perfmonitor.tracer.BaseTracer;
import com.quaveza.perfmonitor.utils.ProcessUtil;
import com.quaveza.perfmonitor.utils.RuntimeUtil;

import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;

public class NetTracer extends BaseTracer implements NetDataSink {
    private NetConfig netConfig;

    private final AtomicInteger callCount = new AtomicInteger(0);

    private static volatile NetTracer instance;

    public static NetTracer getInstance() {

        // Double-checked locking; the volatile field makes the constructed instance visible to
        // other threads before they skip the lock.
        if (instance == null) {
            synchronized (NetTracer.class) {
                if (instance == null) {
                    instance = new NetTracer();
                }
            }
        }
        return instance;
    }

    public void setConfig(NetConfig config) {
        this.netConfig = config;
    }

    @Override
    public boolean isActive() {
        if (null == netConfig) {
            return false;
        }
        return netConfig.isNetSwitchEnabled();
    }

    @Override
    public void report(OkHttpData data) {

        int netMaxCallNum = (netConfig == null) ? 30 : netConfig.getMaxCallNum();

        //低流量上报
        if (data.callId < netMaxCallNum) {
            reportData(data);
        } else {
            // Without a config, every record past the limit is reported. Example with limit 30 and
            // rate 50: callId 40 with randomId 51 is dropped, while randomId 50 is sent.
            if (netConfig != null) {
                //全局抽样上报
                //过滤指定Host
                String excludeHosts = netConfig.getExcludeHosts();
                // A substring test on the whole excluded-hosts string, so no list splitting takes
                // place.
                if (!TextUtils.isEmpty(excludeHosts) && excludeHosts.contains(data.host)) {
                    return;
                }
                if (data.randomId > netConfig.getReportRate()) {
                    return;
                }
            }
            reportData(data);
        }
    }

    private void reportData(OkHttpData data) {

        TraceData trace = new TraceData();
        trace.setTag(getTraceName());

        try {
            // Relies on OkHttpData.toString producing valid JSON; on JSONException the trace is
            // still sent, without content.
            JSONObject dataJson = new JSONObject(data.toString());
            dataJson.put("network_type", RuntimeUtil.getNetworkType());
            if (netConfig == null) {
                dataJson.put("process", ProcessUtil.getProcessName(getContext()));
            } else {
                dataJson.put("process", netConfig.getProcess());
                dataJson.put("version", netConfig.getVersion());
            }
            trace.setContent(dataJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (netConfig != null) {
            sendTrace(trace, netConfig.isEnabled(), netConfig.getDynamicConfig());
        } else {
            sendTrace(trace);
        }
    }

    @Override
    public String getTraceName() {
        return "Trace_Net";
    }
}
