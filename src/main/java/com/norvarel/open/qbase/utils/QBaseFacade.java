/*
 * Gives app code one static entry point for app identity, build flags, report settings,
 * performance monitor settings and deferred report tasks. Each value is read from one of four
 * services that QKServiceManager supplies, looked up on first use and then held in static fields.
 * Most methods first offer the call to the static MethodTrampoline; if it answers with a
 * synchronous, check-skipping result, that payload is returned in place of the normal path. When a
 * service cannot be found, each getter falls back to a constant default such as an empty string,
 * false, true or null, so callers must handle those defaults.
 */
package com.norvarel.open.qbase.utils;

import android.app.Application;

import com.norvarel.framework.core.service.QKServiceManager;
import com.norvarel.framework.core.utils.NameValueUtils;
import com.norvarel.open.qbase.QBaseService;
import com.norvarel.open.qbase.abswitch.ConfigCallback;
import com.norvarel.open.qbase.perf.PerfInfo;
import com.norvarel.open.qbase.qapp.BaseQApp;
import com.norvarel.open.qbase.sparkreport.BizReportModel;
import com.norvarel.open.qbase.sparkreport.SparkReportConfig;
import com.norvarel.open.qbase.sparkreport.base.ConditionTask;
import com.norvarel.open.qbase.sparkreport.out.TaskHolder;
import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Static-only holder; no instance state is used, and the four service caches below are shared by
 * every caller in the process.
 */
public class QBaseFacade {
    /**
     * Left null unless something outside this class assigns it, in which case every
     * trampoline-aware method routes through it before touching any service.
     */
    public static MethodTrampoline sMethodTrampoline;
    /**
     * These four caches start null and are filled lazily by their getters; a null result from
     * QKServiceManager is not stored as "absent", so the lookup is retried on the next call.
     */
    private static SparkReportConfig reportService;
    private static QBaseService baseService;
    private static PerfInfo perfService;
    private static TaskHolder outReportService;

    //===========Base==========
    public static String getAppId() {
        // The static field is copied to a local once, so the null check and the invoke below use
        // the same object even if the field is reassigned meanwhile.
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings result = trampoline.invoke(9, 6354, null, new Object[0], String.class);
            // The payload is used only when the result asks to skip the normal body and is not
            // asynchronous; any other combination falls through to the service lookup below.
            if (result.skipCheck && !result.async) {
                return (String) result.payload;
            }
        }
        // No base service means no app id, and callers get an empty string rather than null.
        QBaseService service = getBaseService();
        if (service == null) {
            return "";
        }
        return service.getAppId();
    }

    /**
     * Shared by every Base getter; a trampoline answer here is returned without being written to
     * the baseService cache.
     */
    private static QBaseService getBaseService() {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings result = trampoline.invoke(10, 6375, null, new Object[0], QBaseService.class);
            if (result.skipCheck && !result.async) {
                return (QBaseService) result.payload;
            }
        }
        // The cache is filled only once a lookup succeeds, so a service registered after an
        // earlier failed call is still picked up later.
        if (baseService == null) {
            baseService = QKServiceManager.getService(QBaseService.class);
        }
        return baseService;
    }

    public static String getAppSecret() {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings result = trampoline.invoke(9, 6355, null, new Object[0], String.class);
            if (result.skipCheck && !result.async) {
                return (String) result.payload;
            }
        }
        // Same lookup and empty-string default as getAppId.
        QBaseService service = getBaseService();
        if (service == null) {
            return "";
        }
        return service.getAppSecret();
    }

    public static boolean isDebugMode() {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            // Boolean.TYPE is passed as the expected type because the method returns a primitive.
            PatchSettings result = trampoline.invoke(9, 6357, null, new Object[0], Boolean.TYPE);
            if (result.skipCheck && !result.async) {
                // The payload is cast to Boolean and auto-unboxed into the primitive return value.
                return (Boolean) result.payload;
            }
        }
        QBaseService service = getBaseService();
        if (service == null) {
            // Without a base service the app is treated as not in debug mode.
            return false;
        }
        return service.isDebugMode();
    }

    public static String getBuildType() {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings result = trampoline.invoke(9, 6360, null, new Object[0], String.class);
            if (result.skipCheck && !result.async) {
                return (String) result.payload;
            }
        }
        // Falls back to an empty build type, so string comparisons on the result never see null
        // from this path.
        QBaseService service = getBaseService();
        if (service == null) {
            return "";
        }
        return service.getBuildType();
    }

    public static String getImei() {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings result = trampoline.invoke(9, 6361, null, new Object[0], String.class);
            if (result.skipCheck && !result.async) {
                return (String) result.payload;
            }
        }
        // Device identifiers below all follow the same lookup and empty-string fallback.
        QBaseService service = getBaseService();
        if (service == null) {
            return "";
        }
        return service.getImei();
    }

    public static String getOaid() {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings result = trampoline.invoke(9, 6362, null, new Object[0], String.class);
            if (result.skipCheck && !result.async) {
                return (String) result.payload;
            }
        }
        QBaseService service = getBaseService();
        if (service == null) {
            return "";
        }
        return service.getOaid();
    }

    public static String getFlagAppId() {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings result = trampoline.invoke(9, 6363, null, new Object[0], String.class);
            if (result.skipCheck && !result.async) {
                return (String) result.payload;
            }
        }
        // Empty string when the base service is missing, matching the other identity getters.
        QBaseService service = getBaseService();
        if (service == null) {
            return "";
        }
        return service.getFlagAppId();
    }

    public static String getDepartmentId() {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings result = trampoline.invoke(9, 6364, null, new Object[0], String.class);
            if (result.skipCheck && !result.async) {
                return (String) result.payload;
            }
        }
        QBaseService service = getBaseService();
        if (service == null) {
            return "";
        }
        return service.getDepartmentId();
    }

    public static String getBizAppName() {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings result = trampoline.invoke(9, 6365, null, new Object[0], String.class);
            if (result.skipCheck && !result.async) {
                return (String) result.payload;
            }
        }
        // Same lookup and empty-string fallback as the other identity getters.
        QBaseService service = getBaseService();
        if (service == null) {
            return "";
        }
        return service.getBizAppName();
    }

    public static String getAbExpTopic() {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings result = trampoline.invoke(9, 6366, null, new Object[0], String.class);
            if (result.skipCheck && !result.async) {
                return (String) result.payload;
            }
        }
        // Same lookup and empty-string fallback as the other identity getters.
        QBaseService service = getBaseService();
        if (service == null) {
            return "";
        }
        return service.getAbExpTopic();
    }

    public static BaseQApp getH5Bridge() {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings result = trampoline.invoke(9, 6367, null, new Object[0], BaseQApp.class);
            if (result.skipCheck && !result.async) {
                return (BaseQApp) result.payload;
            }
        }
        // The two failure cases differ: with no service at all a new empty BaseQApp is handed
        // back, but a service that exists without a bridge is treated as a setup error.
        QBaseService service = getBaseService();
        if (service == null) {
            return new BaseQApp();
        }

        // The service's getH5Bridge is called twice, once for this check and once for the return,
        // so it must keep returning the same non-null bridge.
        if (service.getH5Bridge() == null) {
            throw new RuntimeException("h5 bridge must be set!!!");
        }
        return service.getH5Bridge();
    }

    public static ArrayList<NameValueUtils.NameValuePair> getCommonParams() {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings result = trampoline.invoke(9, 6368, null, new Object[0], ArrayList.class);
            if (result.skipCheck && !result.async) {
                return (ArrayList) result.payload;
            }
        }
        // Unlike the string getters, this returns null when the service is missing, so callers
        // must check before iterating.
        QBaseService service = getBaseService();
        if (service == null) {
            return null;
        }
        return service.getCommonParams();
    }

    public static ConfigCallback getAbSwitch() {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings result = trampoline.invoke(9, 6369, null, new Object[0], ConfigCallback.class);
            if (result.skipCheck && !result.async) {
                return (ConfigCallback) result.payload;
            }
        }
        // Null here means no A/B config callback is available at all.
        QBaseService service = getBaseService();
        if (service == null) {
            return null;
        }
        return service.getAbSwitch();
    }

    public static void setUserId(String userId) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            // The argument array carries userId so the trampoline sees the same input the service
            // would.
            PatchSettings result = trampoline.invoke(9, 6370, null, new Object[]{userId}, Void.TYPE);
            if (result.skipCheck && !result.async) {
                // For void methods a qualifying trampoline result simply ends the call, and the
                // service is not updated.
                return;
            }
        }
        QBaseService service = getBaseService();
        // With no base service the user id is silently dropped.
        if (service != null) {
            service.setUserId(userId);
        }
    }

    public static void initSdk(Application application) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            // The Application is forwarded unchanged; initialisation is skipped entirely if the
            // trampoline handles the call.
            PatchSettings result = trampoline.invoke(9, 6371, null, new Object[]{application}, Void.TYPE);
            if (result.skipCheck && !result.async) {
                return;
            }
        }
        QBaseService service = getBaseService();
        if (service != null) {
            // Runs only when the base service is found; otherwise initialisation is a silent
            // no-op.
            service.initSdk(application);
        }
    }

    public static void attachApplication(Application application) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings result = trampoline.invoke(9, 6372, null, new Object[]{application}, Void.TYPE);
            if (result.skipCheck && !result.async) {
                return;
            }
        }
        // Like initSdk, this is a silent no-op when the base service is missing.
        QBaseService service = getBaseService();
        if (service != null) {
            service.attachApplication(application);
        }
    }

    public static boolean isEnabled() {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings result = trampoline.invoke(9, 6373, null, new Object[0], Boolean.TYPE);
            if (result.skipCheck && !result.async) {
                return (Boolean) result.payload;
            }
        }
        QBaseService service = getBaseService();
        if (service == null) {
            // Defaults to enabled, unlike isDebugMode which defaults to false.
            return true;
        }
        return service.isEnabled();
    }

    /**
     * Config handed to the cpc ad SDK when it is created; empty without a base service.
     */
    public static String getCpcConfig() {
        // This method and the next two have no trampoline step and always go straight to the base
        // service.
        QBaseService service = getBaseService();
        if (service == null) {
            return "";
        }
        return service.getCpcConfig();
    }

    /**
     * Whether the shell ad SDK is set up off the main thread; false without a base service.
     */
    public static boolean isShellAdInitAsync() {
        // Same direct lookup as getCpcConfig, with false when the service is missing.
        QBaseService service = getBaseService();
        if (service == null) {
            return false;
        }
        return service.isShellAdInitAsync();
    }

    /**
     * Whether the shell ad SDK supports several processes; false without a base service.
     */
    public static boolean isMultiProcessSupported() {
        // Same direct lookup, returning false when the base service is missing.
        QBaseService service = getBaseService();
        if (service == null) {
            return false;
        }
        return service.isMultiProcessSupported();
    }

    //==========Spark Report===========
    private static SparkReportConfig getReportService() {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings result = trampoline.invoke(10, 6374, null, new Object[0], SparkReportConfig.class);
            if (result.skipCheck && !result.async) {
                return (SparkReportConfig) result.payload;
            }
        }
        // Cache filled on first successful lookup only.
        if (reportService == null) {
            reportService = QKServiceManager.getService(SparkReportConfig.class);
        }
        return reportService;
    }

    public static boolean isReportUploadEnabled() {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings result = trampoline.invoke(9, 6376, null, new Object[0], Boolean.TYPE);
            if (result.skipCheck && !result.async) {
                return (Boolean) result.payload;
            }
        }
        // Each report getter below calls getReportService, so the first one used triggers the
        // lookup.
        SparkReportConfig service = getReportService();
        if (service == null) {
            // Uploads stay enabled when the report config is missing.
            return true;
        }
        return service.isEnabled();
    }

    public static String getReportVersion() {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings result = trampoline.invoke(9, 6377, null, new Object[0], String.class);
            if (result.skipCheck && !result.async) {
                return (String) result.payload;
            }
        }
        SparkReportConfig service = getReportService();
        if (service == null) {
            // Without a report config the cold-start version reported is the constant "v2";
            // otherwise the service's cold-start version is used.
            return "v2";
        }
        return service.getColdStartVersion();
    }

    public static boolean isColdStartShellAsync() {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings result = trampoline.invoke(9, 6378, null, new Object[0], Boolean.TYPE);
            if (result.skipCheck && !result.async) {
                return (Boolean) result.payload;
            }
        }
        SparkReportConfig service = getReportService();
        // Reports synchronous shell init when the report service is absent.
        if (service == null) {
            return false;
        }
        return service.isColdStartShellAsync();
    }

    public static boolean isColdStartInnoAsync() {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings result = trampoline.invoke(9, 6379, null, new Object[0], Boolean.TYPE);
            if (result.skipCheck && !result.async) {
                return (Boolean) result.payload;
            }
        }
        // Same lookup as isColdStartShellAsync, with synchronous init assumed when the service is
        // absent.
        SparkReportConfig service = getReportService();
        if (service == null) {
            return false;
        }
        return service.isColdStartInnoAsync();
    }

    public static BizReportModel getReportModel() {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings result = trampoline.invoke(9, 6380, null, new Object[0], BizReportModel.class);
            if (result.skipCheck && !result.async) {
                return (BizReportModel) result.payload;
            }
        }
        // Null is returned when the report config is missing, so callers must check the model
        // before use.
        SparkReportConfig service = getReportService();
        if (service == null) {
            return null;
        }
        return service.getBizReportModel();
    }

    //============PerfInfo===========
    private static PerfInfo getPerfService() {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings result = trampoline.invoke(10, 6381, null, new Object[0], PerfInfo.class);
            if (result.skipCheck && !result.async) {
                return (PerfInfo) result.payload;
            }
        }
        // Lazily cached under the same rule as the other services.
        if (perfService == null) {
            perfService = QKServiceManager.getService(PerfInfo.class);
        }
        return perfService;
    }

    public static String getPerfNetHostExclude() {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings result = trampoline.invoke(9, 6382, null, new Object[0], String.class);
            if (result.skipCheck && !result.async) {
                return (String) result.payload;
            }
        }
        // The monitor settings below read this service in the same way, each with its own constant
        // default.
        PerfInfo service = getPerfService();
        if (service == null) {
            // Without the service a constant host list is returned, with entries separated and
            // ended by semicolons.
            return "test-logserver.demo.example;ddd.demo.example;";
        }
        return service.getNetHostExclude();
    }

    public static int getPerfSampleRate() {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings result = trampoline.invoke(9, 6383, null, new Object[0], Integer.TYPE);
            if (result.skipCheck && !result.async) {
                return (Integer) result.payload;
            }
        }
        // The sampling value is passed on exactly as the service returns it.
        PerfInfo service = getPerfService();
        if (service == null) {
            // 1000 is the default sampling value used when no perf service is registered.
            return 1000;
        }
        return service.getSampleRate();
    }

    public static boolean isPerfMemoryMonitorEnabled() {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings result = trampoline.invoke(9, 6384, null, new Object[0], Boolean.TYPE);
            if (result.skipCheck && !result.async) {
                return (Boolean) result.payload;
            }
        }
        PerfInfo service = getPerfService();
        // The memory monitor is treated as enabled when the service is absent.
        if (service == null) {
            return true;
        }
        return service.isMemoryMonitorEnabled();
    }

    public static boolean isPerfDebug() {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings result = trampoline.invoke(9, 6385, null, new Object[0], Boolean.TYPE);
            if (result.skipCheck && !result.async) {
                return (Boolean) result.payload;
            }
        }
        // Perf debug mode is a separate flag from isDebugMode on the base service.
        PerfInfo service = getPerfService();
        if (service == null) {
            return false;
        }
        return service.isDebug();
    }

    public static String getPerfVersionName() {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings result = trampoline.invoke(9, 6386, null, new Object[0], String.class);
            if (result.skipCheck && !result.async) {
                return (String) result.payload;
            }
        }
        // Empty when the perf service is missing.
        PerfInfo service = getPerfService();
        if (service == null) {
            return "";
        }
        return service.getVersionName();
    }

    public static String getPerfProcessName() {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings result = trampoline.invoke(9, 6387, null, new Object[0], String.class);
            if (result.skipCheck && !result.async) {
                return (String) result.payload;
            }
        }
        // Empty when the perf service is missing, like the version name.
        PerfInfo service = getPerfService();
        if (service == null) {
            return "";
        }
        return service.getProcessName();
    }

    /**
     * Although grouped with the perf methods, this reads the report config service, not PerfInfo.
     */
    public static Map<String, Object> getReportExtras() {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings result = trampoline.invoke(9, 6388, null, new Object[0], Map.class);
            if (result.skipCheck && !result.async) {
                return (Map) result.payload;
            }
        }
        SparkReportConfig service = getReportService();
        if (service == null) {
            // Null rather than an empty map when the report config is missing.
            return null;
        }
        return service.getExtras();
    }

    public static boolean isBridgeReportEnabled() {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings result = trampoline.invoke(9, 6389, null, new Object[0], Boolean.TYPE);
            if (result.skipCheck && !result.async) {
                return (Boolean) result.payload;
            }
        }
        // Also reads the report config, not PerfInfo.
        SparkReportConfig service = getReportService();
        if (service == null) {
            // Bridge reporting stays on when the config service is missing, matching
            // isReportUploadEnabled.
            return true;
        }
        return service.isBridgeReportEnabled();
    }

    //=======out report=========
    public static TaskHolder getOutService() {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings result = trampoline.invoke(9, 6390, null, new Object[0], TaskHolder.class);
            if (result.skipCheck && !result.async) {
                return (TaskHolder) result.payload;
            }
        }
        // Filled on the first successful lookup, after which later calls reuse the cached holder.
        if (outReportService == null) {
            outReportService = QKServiceManager.getService(TaskHolder.class);
        }
        return outReportService;
    }

    public static List<ConditionTask> getOutReports() {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings result = trampoline.invoke(9, 6391, null, new Object[0], List.class);
            if (result.skipCheck && !result.async) {
                return (List) result.payload;
            }
        }
        // The task list is obtained through getOutService, so its cache and trampoline step also
        // apply here.
        TaskHolder service = getOutService();
        if (service == null) {
            // Null when no task holder exists; an empty list is never made up here.
            return null;
        }
        return service.getTasks();
    }

    public static boolean isOutEnabled() {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings result = trampoline.invoke(9, 6392, null, new Object[0], Boolean.TYPE);
            if (result.skipCheck && !result.async) {
                return (Boolean) result.payload;
            }
        }
        // The enabled state is taken from the holder's isReady, so it can be false even when the
        // holder exists.
        TaskHolder service = getOutService();
        if (service == null) {
            // Without a task holder these reports count as off, unlike the report flags above that
            // default to true.
            return false;
        }
        return service.isReady();
    }
}
