/*
 * Builds one image-load statistics record from a LoadOptions and sends it through
 * StatisticReporter.fallbackReporter. With useExtraReport false, a flat map of load metrics, with
 * LogConfig.mreportName as topic, is logged and sent. With it true, a JSON record is sent only
 * when extraReportEnabled is set and the options are non-null. The three static fields are read
 * fresh on each call, so changing them affects later reports.
 */
package com.norvarel.qukan.ui.imageloader.loader.report;

import com.norvarel.framework.core.common.App;
import com.norvarel.framework.core.log.AppLogger;
import com.norvarel.framework.core.utils.NetworkUtil;
import com.norvarel.qukan.lib.statistic.LogConfig;
import com.norvarel.qukan.lib.statistic.StatisticReporter;
import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;
import com.norvarel.qukan.ui.imageloader.config.LoadOptions;

import java.util.HashMap;

import org.json.JSONObject;

public class ImageLoadReporter {
    /**
     * Consulted only when useExtraReport is true; false then makes every call send nothing.
     */
    public static boolean extraReportEnabled;
    /**
     * When non-null, this is consulted before anything is built, and its returned settings may end
     * the call early.
     */
    public static MethodTrampoline sMethodTrampoline;
    public static boolean useExtraReport;

    /**
     * Sends one image-load record under cmd 10005, in one of two layouts chosen by useExtraReport.
     * Each value is read from the LoadOptions getter named after its report key, except unique
     * (getSource) and fromPage (getTag).
     */
    public static void report(LoadOptions loadOptions) {
        if (sMethodTrampoline != null) {
            PatchSettings invoke = sMethodTrampoline.invoke(9, 11684, null, new Object[]{loadOptions}, Void.TYPE);
            // The call returns only when skipCheck is true and async is false; any other
            // combination goes on to the normal report.
            if (invoke.skipCheck && !invoke.async) {
                return;
            }
        }
        // The flat layout reads loadOptions without a null check, so a null argument throws
        // NullPointerException in this branch, unlike the JSON branch.
        if (!useExtraReport) {
            HashMap hashMap = new HashMap();
            hashMap.put("cmd", 10005);
            hashMap.put("unique", loadOptions.getSource());
            hashMap.put("duration", loadOptions.getDuration());
            hashMap.put("durationV2", loadOptions.getDurationV2());
            hashMap.put("status", loadOptions.getStatus());
            hashMap.put("statusV2", loadOptions.getStatusV2());
            hashMap.put("errorMsg", loadOptions.getErrorMsg());
            hashMap.put("memorySize", loadOptions.getMemorySize());
            hashMap.put("width", loadOptions.getWidth());
            hashMap.put("height", loadOptions.getHeight());
            hashMap.put("topic", LogConfig.mreportName);
            hashMap.put("loadType", loadOptions.getLoadType());
            // This log line is written on every flat report, whereas the JSON branch logs only
            // when App.debug is set.
            AppLogger.info("imageRecord", "record: 上报参数 = " + hashMap.toString());
            StatisticReporter.fallbackReporter.report(10005, hashMap);
        } else if (!extraReportEnabled || loadOptions == null) {
        } else {
            // Any failure while building or sending the JSON record is caught below and logged
            // only in debug builds, so callers never see it.
            try {
                JSONObject jSONObject = new JSONObject();
                jSONObject.put("durationV2", loadOptions.getDurationV2());
                jSONObject.put("statusV2", loadOptions.getStatusV2());
                jSONObject.put("loadType", loadOptions.getLoadType());
                jSONObject.put("fromPage", loadOptions.getTag());
                // A statusV2 of exactly "1" blanks unique and errorMsg and leaves out network; any
                // other value, null included, sends all three.
                if (!"1".equals(loadOptions.getStatusV2())) {
                    jSONObject.put("unique", loadOptions.getSource());
                    jSONObject.put("errorMsg", loadOptions.getErrorMsg());
                    try {
                        jSONObject.put("network", NetworkUtil.getNetworkTypeCode(App.get()));
                    } catch (Throwable unused) {
                        // If the network lookup throws, -1 is sent for network and the rest of the
                        // record still goes out.
                        jSONObject.put("network", -1);
                    }
                } else {
                    jSONObject.put("unique", "");
                    jSONObject.put("errorMsg", "");
                }
                HashMap hashMap2 = new HashMap();
                // The whole JSON object travels as one string under extra, with reportType 1
                // alongside it.
                hashMap2.put("extra", jSONObject.toString());
                hashMap2.put("reportType", 1);
                StatisticReporter.fallbackReporter.report(10005, hashMap2);
                if (App.debug) {
                    AppLogger.info("imageRecord", "record: 上报参数 = " + jSONObject.toString());
                }
            } catch (Throwable th) {
                if (App.debug) {
                    AppLogger.error("ImageReport", th);
                }
            }
        }
    }
}
