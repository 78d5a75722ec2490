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
    public static boolean extraReportEnabled;
    public static MethodTrampoline sMethodTrampoline;
    public static boolean useExtraReport;

    /**
     * Sends one image-load record under cmd 10005, in one of two layouts chosen by useExtraReport.
     * Fields are read from LoadOptions getters whose names differ from the report keys, so the
     * key-to-getter pairing below is the report format.
     */
    public static void report(LoadOptions loadOptions) {
        // When a trampoline is set it is consulted first; the method returns early only when the
        // result has skipCheck set and async clear.
        if (sMethodTrampoline != null) {
            PatchSettings invoke = sMethodTrampoline.invoke(9, 11684, null, new Object[]{loadOptions}, Void.TYPE);
            if (invoke.skipCheck && !invoke.async) {
                return;
            }
        }
        // The flat layout dereferences loadOptions without a null check, so a null argument throws
        // here; only the extra layout tolerates null.
        if (!useExtraReport) {
            HashMap hashMap = new HashMap();
            hashMap.put("cmd", 10005);
            hashMap.put("unique", loadOptions.getSource());
            hashMap.put("duration", loadOptions.getDelayMillis());
            hashMap.put("durationV2", loadOptions.getExpireTime());
            hashMap.put("status", loadOptions.getParentId());
            hashMap.put("statusV2", loadOptions.getChildId());
            hashMap.put("errorMsg", loadOptions.getImageUrl());
            hashMap.put("memorySize", loadOptions.getStartTime());
            hashMap.put("width", loadOptions.getWidth());
            hashMap.put("height", loadOptions.getHeight());
            hashMap.put("topic", LogConfig.mreportName);
            hashMap.put("loadType", loadOptions.getPriority());
            AppLogger.info("imageRecord", "record: 上报参数 = " + hashMap.toString());
            StatisticReporter.fallbackReporter.report(10005, hashMap);
        } else if (!extraReportEnabled || loadOptions == null) {
        } else {
            try {
                JSONObject jSONObject = new JSONObject();
                jSONObject.put("durationV2", loadOptions.getExpireTime());
                jSONObject.put("statusV2", loadOptions.getChildId());
                jSONObject.put("loadType", loadOptions.getPriority());
                jSONObject.put("fromPage", loadOptions.getTag());
                // A child id of exactly "1" blanks unique and errorMsg and leaves out network; any
                // other value, null included, sends all three.
                if (!"1".equals(loadOptions.getChildId())) {
                    jSONObject.put("unique", loadOptions.getSource());
                    jSONObject.put("errorMsg", loadOptions.getImageUrl());
                    try {
                        jSONObject.put("network", NetworkUtil.getNetworkTypeCode(App.get()));
                    } catch (Throwable unused) {
                        jSONObject.put("network", -1);
                    }
                } else {
                    jSONObject.put("unique", "");
                    jSONObject.put("errorMsg", "");
                }
                HashMap hashMap2 = new HashMap();
                hashMap2.put("extra", jSONObject.toString());
                // reportType 1 marks the payload as a JSON string under "extra" rather than flat
                // keys.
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
