/*
 * Configures the cold-start report: which timing points to report and when, and whether reporting,
 * the asynchronous shell and inno steps, and bridge reporting are on. Most switches are read on
 * each call from the feature switch service, so a change there shows on the next call. Two
 * defaults differ: isEnabled and isBridgeReportEnabled treat a missing feature as on and only
 * enable 0 as off, while the async switches are on only for a present feature whose enable is
 * exactly 1. Each getter first lets the static hook supply its payload when the settings have
 * skipCheck set and async clear.
 */
package com.norvarel.open.common.provider;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.norvarel.framework.core.service.QkServiceDeclare;
import com.norvarel.framework.core.service.QKServiceManager;
import com.norvarel.open.qbase.abswitch.SwitchManager;
import com.norvarel.open.qbase.abswitch.model.FeaturesItemModel;
import com.norvarel.open.qbase.sparkreport.BizReportModel;
import com.norvarel.open.qbase.sparkreport.SparkReportConfig;
import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Declared as the SparkReportConfig implementation, with singleton set so that one instance is
 * shared.
 */
@QkServiceDeclare(api = SparkReportConfig.class, singleton = true)
public class SparkConfigProvider implements SparkReportConfig {
    public static MethodTrampoline sMethodTrampoline;

    @Override
    public BizReportModel getBizReportModel() {
        MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings patchSettings = methodTrampoline.invoke(1, 5105, this, new Object[0], BizReportModel.class);
            if (patchSettings.skipCheck && !patchSettings.async)
                return (BizReportModel) patchSettings.payload;
        }
        // A new list and model are built on each call; the four index names keep this order, and
        // the strategy reports after an Activity's onStart.
        List<String> indexes = new ArrayList<>();
        indexes.add("launcher_create_time");
        indexes.add("launcher_resume_time");
        indexes.add("end_time");
        indexes.add("launcher_finish");
        return new BizReportModel(4, indexes, BizReportModel.ReportStrategy.REPORT_AFTER_ACTIVITY_ON_START);
    }

    @Override
    public boolean isEnabled() {
        MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings patchSettings = methodTrampoline.invoke(1, 5106, this, new Object[0], Boolean.TYPE);
            if (patchSettings.skipCheck && !patchSettings.async)
                return ((Boolean) patchSettings.payload).booleanValue();
        }
        // The switch service is looked up on every call; a null feature counts as enabled, so
        // reporting stays on until the switch exists with enable 0, and enable 2 still returns
        // true.
        FeaturesItemModel itemModel = QKServiceManager.getService(SwitchManager.class).getFeature("k7_cold_start_report");
        return itemModel == null || itemModel.enable != 0;
    }

    @Override
    public String getColdStartVersion() {
        MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings patchSettings = methodTrampoline.invoke(1, 5107, this, new Object[0], String.class);
            if (patchSettings.skipCheck && !patchSettings.async)
                return (String) patchSettings.payload;
        }
        FeaturesItemModel itemModel = QKServiceManager.getService(SwitchManager.class).getFeature("k7_cold_start_version");
        // The version is read only when the feature exists with enable exactly 1, its config is
        // non-null and it holds the spark_cold_start_version key; every other case falls back to
        // v0.
        if (itemModel != null && itemModel.enable == 1) {
            JsonObject config = itemModel.getConfig();
            if (config != null) {
                JsonElement version = config.get("spark_cold_start_version");
                if (version != null) {
                    // getAsString needs a JSON primitive; Gson throws for an object, and also for
                    // an explicit JSON null, which arrives as JsonNull rather than Java null and
                    // so passes the check above.
                    return version.getAsString();
                }
            }
        }
        return "v0";
    }

    @Override
    public boolean isColdStartShellAsync() {
        MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings patchSettings = methodTrampoline.invoke(1, 5108, this, new Object[0], Boolean.TYPE);
            if (patchSettings.skipCheck && !patchSettings.async)
                return ((Boolean) patchSettings.payload).booleanValue();
        }
        FeaturesItemModel itemModel = QKServiceManager.getService(SwitchManager.class).getFeature("k7_cold_start_shell_async");
        // Off when the feature is missing; enable 2 gives false here, though it would give true in
        // isEnabled.
        return itemModel != null && itemModel.enable == 1;
    }

    @Override
    public Map<String, Object> getExtras() {
        MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings patchSettings = methodTrampoline.invoke(1, 5110, this, new Object[0], Map.class);
            if (patchSettings.skipCheck && !patchSettings.async)
                return (Map<String, Object>) patchSettings.payload;
        }
        // Null means there are no extra report fields.
        return null;
    }

    @Override
    public boolean isBridgeReportEnabled() {
        MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings patchSettings = methodTrampoline.invoke(1, 5111, this, new Object[0], Boolean.TYPE);
            if (patchSettings.skipCheck && !patchSettings.async)
                return ((Boolean) patchSettings.payload).booleanValue();
        }
        FeaturesItemModel itemModel = QKServiceManager.getService(SwitchManager.class).getFeature("k7_mid_qruntime_bridge_report");
        // Same rule as isEnabled: a missing feature or any non-zero enable value turns bridge
        // reporting on.
        return itemModel == null || itemModel.enable != 0;
    }

    @Override
    public boolean isColdStartInnoAsync() {
        MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings patchSettings = methodTrampoline.invoke(1, 5109, this, new Object[0], Boolean.TYPE);
            if (patchSettings.skipCheck && !patchSettings.async) return ((Boolean) patchSettings.payload).booleanValue();
        }
        FeaturesItemModel itemModel = QKServiceManager.getService(SwitchManager.class).getFeature("k7_cold_start_inno_async");
        // Same rule as isColdStartShellAsync: on only when the feature is present with enable 1.
        return itemModel != null && itemModel.enable == 1;
    }
}
