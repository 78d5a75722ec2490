/*
 * Represents one statistics report as a HashMap of entries, plus metadata fields kept outside the
 * map: command, log id, time, app version values and network type. The cmd-based constructors
 * stamp a new event with the current global time, a newly generated request id and the live
 * network type, then copy the caller's parameters into the map. The long constructors take every
 * value, including a ready JSON string, from the caller. toJson serializes the map once with Gson
 * and caches the text. Every method other than the constructors first checks sMethodTrampoline and
 * returns its payload when skipCheck is set without async.
 */
package com.norvarel.qukan.lib.statistic;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.norvarel.qukan.basic.LocaleTimeManager;
import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class NewReportEvent extends HashMap<String, Object> {
    // 热修复入口,非空时补丁可接管方法实现
    public static MethodTrampoline sMethodTrampoline;

    /**
     * Set only by the package-private constructor; it stays 0 in every other case.
     */
    private long dbId;

    private String logId;

    private long actionTime;

    private int cmd;

    private String versionName;

    /**
     * The cmd constructor fills this from StatisticParams.getAppChannel(), whatever the field's
     * name suggests.
     */
    private String versionCode;

    private String networkType;

    /**
     * Cached serialization; it stays null until toJson runs, unless a constructor supplied it.
     */
    private String json =  null;

    /**
     * Only cmd, saveTime and versionName go into the map here; logId, versionCode and networkType
     * are kept only in fields.
     */
    public NewReportEvent(int cmd) {
        this.cmd = cmd;
        this.versionName = StatisticParams.getAppVersion();
        this.versionCode = StatisticParams.getAppChannel();
        this.actionTime = getGlobalTimeStamp();
        this.logId = RequestIdGenerator.generateRequestId();
        this.networkType = NetworkTypeUtil.getCurrentNetworkType().getStr();

        put("cmd", cmd);
        put("saveTime", this.actionTime);
        put("versionName", this.versionName);
    }

    /**
     * Puts nothing into the map, so toJson depends on eventJson: a non-empty string is returned as
     * it is, while null or empty serializes the empty map.
     */
    public NewReportEvent(int cmd, String logId, String appVersion, String appCode, long time, String netWorkStatus,
                        String eventJson){
        this.cmd = cmd;
        this.versionName = appVersion;
        this.versionCode = appCode;
        this.actionTime = time;
        this.logId = logId;
        this.networkType = netWorkStatus;
        this.json = eventJson;
    }

    NewReportEvent(long dbId, int cmd, String logId, String appVersion, String appCode, long time, String netWorkStatus,
                   String eventJson){
        this.dbId = dbId;
        this.cmd = cmd;
        this.versionName = appVersion;
        this.versionCode = appCode;
        this.actionTime = time;
        this.logId = logId;
        this.networkType = netWorkStatus;
        this.json = eventJson;
    }

    /**
     * Call order decides which topic wins. Outside dev mode the topic is put before the caller's
     * entries, so a caller's "topic" key replaces it. In dev mode it is put after them and
     * overrides the caller's key. With dev mode on and null or empty params, no topic is added at
     * all.
     */
    public NewReportEvent(int cmd, Map<String, Object> functionParams) {
        this(cmd);

        boolean isDevMode = LogConfig.isDevMode();

        if (!isDevMode) {
            this.put("topic", LogConfig.getLogName(isDevMode));
        }

        if (functionParams != null && !functionParams.isEmpty()) {
            Set<String> set = functionParams.keySet();

            // Null or empty keys are skipped; any other key, including cmd, saveTime or
            // versionName, overwrites the value the one-argument constructor put.
            for (String key : set.toArray(new String[0])) {
                if (!TextUtils.isEmpty(key)) {
                    this.put(key, functionParams.get(key));
                }
            }

            if (isDevMode) {
                this.put("topic", LogConfig.getLogName(isDevMode));
            }
        }
    }

    public long getDbId() {
        MethodTrampoline trampoline = NewReportEvent.sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patch = trampoline.invoke(1, 11125, this, new Object[0], long.class);
            if (patch.skipCheck && !patch.async) {
                // The payload is unboxed, so for a primitive getter the trampoline result has to
                // be a non-null value of the boxed type.
                return (Long) patch.payload;
            }
        }
        return dbId;
    }

    public String getLogId() {
        MethodTrampoline trampoline = NewReportEvent.sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patch = trampoline.invoke(1, 11126, this, new Object[0], String.class);
            if (patch.skipCheck && !patch.async) {
                return (String) patch.payload;
            }
        }
        return logId;
    }

    public long getActionTime() {
        MethodTrampoline trampoline = NewReportEvent.sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patch = trampoline.invoke(1, 11127, this, new Object[0], long.class);
            if (patch.skipCheck && !patch.async) {
                return (Long) patch.payload;
            }
        }
        return actionTime;
    }

    public int getCmd() {
        MethodTrampoline trampoline = NewReportEvent.sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patch = trampoline.invoke(1, 11128, this, new Object[0], int.class);
            if (patch.skipCheck && !patch.async) {
                return (Integer) patch.payload;
            }
        }
        return cmd;
    }

    public String getVersionName() {
        MethodTrampoline trampoline = NewReportEvent.sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patch = trampoline.invoke(1, 11129, this, new Object[0], String.class);
            if (patch.skipCheck && !patch.async) {
                return (String) patch.payload;
            }
        }
        return versionName;
    }

    public String getVersionCode() {
        MethodTrampoline trampoline = NewReportEvent.sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patch = trampoline.invoke(1, 11130, this, new Object[0], String.class);
            if (patch.skipCheck && !patch.async) {
                return (String) patch.payload;
            }
        }
        return versionCode;
    }

    public String getNetworkType() {
        MethodTrampoline trampoline = NewReportEvent.sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patch = trampoline.invoke(1, 11131, this, new Object[0], String.class);
            if (patch.skipCheck && !patch.async) {
                return (String) patch.payload;
            }
        }
        return networkType;
    }

    /**
     * Once cached, the text stays the same even if entries are put later; a cached empty string
     * counts as missing and is rebuilt.
     */
    public String toJson(){
        MethodTrampoline trampoline = NewReportEvent.sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patch = trampoline.invoke(1, 11132, this, new Object[0], String.class);
            if (patch.skipCheck && !patch.async) {
                return (String) patch.payload;
            }
        }
        if (!TextUtils.isEmpty(json)){
            return this.json;
        }
        // Gson writes this object as a map, so its entries form the JSON; the private fields here
        // have no @Expose and are left out, and object values show only their @Expose fields.
        Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
        this.json = gson.toJson(this);
        return this.json;
    }

    /**
     * Unless the trampoline steps in, this is the same as the two-argument constructor.
     */
    public static NewReportEvent make(int cmd, Map<String, Object> map) {
        MethodTrampoline trampoline = NewReportEvent.sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patch = trampoline.invoke(9, 11133, null, new Object[]{new Integer(cmd), map},
                    NewReportEvent.class);
            if (patch.skipCheck && !patch.async) {
                return (NewReportEvent) patch.payload;
            }
        }
        return new NewReportEvent(cmd, map);
    }

    /**
     * action is put after the map is copied, so it overrides any "action" entry in map.
     */
    public static  NewReportEvent make(int cmd, int action, Map<String, Object> map) {
        MethodTrampoline trampoline = NewReportEvent.sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patch = trampoline.invoke(9, 11134, null,
                    new Object[]{new Integer(cmd), new Integer(action), map}, NewReportEvent.class);
            if (patch.skipCheck && !patch.async) {
                return (NewReportEvent) patch.payload;
            }
        }
        NewReportEvent reportEvent = new NewReportEvent(cmd, map);
        reportEvent.put("action", action);
        return reportEvent;
    }

    /**
     * Example: make(5, 2, 7, {action: 1}) yields action 2 and metric 7, because both are put after
     * the map is copied.
     */
    public static NewReportEvent make(int cmd, int action, int metric, Map<String, Object> map) {
        MethodTrampoline trampoline = NewReportEvent.sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patch = trampoline.invoke(9, 11135, null,
                    new Object[]{new Integer(cmd), new Integer(action), new Integer(metric), map}, NewReportEvent.class);
            if (patch.skipCheck && !patch.async) {
                return (NewReportEvent) patch.payload;
            }
        }
        NewReportEvent reportEvent = new NewReportEvent(cmd, map);
        reportEvent.put("action", action);
        reportEvent.put("metric", metric);
        return reportEvent;
    }

    /**
     * The cmd constructor stores this value both as actionTime and as the saveTime entry.
     */
    public static long getGlobalTimeStamp(){
        MethodTrampoline trampoline = NewReportEvent.sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patch = trampoline.invoke(9, 11136, null, new Object[0], long.class);
            if (patch.skipCheck && !patch.async) {
                return (Long) patch.payload;
            }
        }
        return LocaleTimeManager.getInstance().getLocaleTimeOrNow();
    }
}
