/*
 * Base tracking event: a HashMap of report entries plus fields kept beside it (db id, log id,
 * time, version, network type, cached JSON). The default constructor gathers these from
 * TrackerUtils, its service, LogIdGenerator and TrackerConfig, then writes the report entries.
 * While doing so it asks the overridable isSaveTimeParam and getTrackEventTopic for the time key
 * and topic. The restore constructors set only the fields and leave the map empty. toJson
 * serializes once and then returns the cached string.
 */
package com.norvarel.platform.datatracker;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.norvarel.platform.datatracker.utils.LogIdGenerator;
import com.norvarel.platform.datatracker.utils.TrackerUtils;
import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

import java.util.HashMap;
import java.util.Map;

/**
 * @class describe 数据上报事件父类
 */
public class TrackEvent extends HashMap<String, Object> {
    /**
     * When non-null, each method below except the constructors passes its call here first. If the
     * settings come back with skipCheck set and async clear, their payload becomes the result.
     */
    public static MethodTrampoline sMethodTrampoline;

    /**
     * Stays 0 unless the seven-argument restore constructor sets it.
     */
    private long dbId;
    private String logId;
    private long eventTime;
    private String versionName;
    private String versionCode;
    private String networkType;

    /**
     * Cached serialized form, filled by a restore constructor or by the first toJson, and reused
     * while non-empty.
     */
    private String json = null;

    /**
     * isSaveTimeParam and getTrackEventTopic are called here, before any subclass constructor body
     * runs. Overrides therefore cannot rely on subclass fields assigned in those constructors.
     */
    public TrackEvent() {
        versionName = TrackerUtils.getGlobalVersionName();
        versionCode = TrackerUtils.getGlobalVersionCode();
        eventTime = TrackerUtils.getService().getGlobalTimestamp();
        logId = LogIdGenerator.generateId();
        networkType = TrackerUtils.getNetworkType().getStr();
        put("log_id", logId);

        // Example: the base returns false, giving event_time. CmdTrackEvent returns true, giving
        // saveTime with the same value.
        if (isSaveTimeParam()) {
            put("saveTime", eventTime);
        }else{
            put("event_time", eventTime);
        }

        put("session_id", TrackerConfig.get().getSessionId());
        put("app", TrackerUtils.getService().getAppName());
        // A null or empty topic adds no topic entry at all.
        String topic = getTrackEventTopic();
        if (!TextUtils.isEmpty(topic)) {
            put("topic", topic);
        }
    }

    /**
     * Restores saved values without touching the map, so the content lives only in json; dbId
     * stays 0.
     */
    public TrackEvent(String logId, String versionName, String versionCode, long eventTime, String networkType, String json) {
        this.logId = logId;
        this.versionName = versionName;
        this.versionCode = versionCode;
        this.eventTime = eventTime;
        this.networkType = networkType;
        this.json = json;
    }

    public TrackEvent(long dbId, String logId, String versionName, String versionCode, long eventTime, String networkType, String json) {
        this.dbId = dbId;
        this.logId = logId;
        this.versionName = versionName;
        this.versionCode = versionCode;
        this.eventTime = eventTime;
        this.networkType = networkType;
        this.json = json;
    }

    /**
     * Defaults are written first, so entries in data win on equal keys. Null or empty data keeps
     * just the defaults.
     */
    public TrackEvent(Map<String, Object> data) {
        this();
        if (data == null || data.isEmpty()) {
            return;
        }
        putAll(data);
    }

    //control eventTime keyName in put,returnValue=true,put("saveTime",value),else put("event_time",value).
    public boolean isSaveTimeParam() {
        if (sMethodTrampoline != null) {
            PatchSettings pathSettings = sMethodTrampoline.invoke(1, 7743, this, new Object[0], Boolean.TYPE);
            if (pathSettings.skipCheck && !pathSettings.async) {
                return (boolean) pathSettings.payload;
            }
        }
        return false;
    }

    /**
     * The base topic is the service's default topic, which may be null or empty.
     */
    public String getTrackEventTopic() {
        if (sMethodTrampoline != null) {
            PatchSettings pathSettings = sMethodTrampoline.invoke(1, 7744, this, new Object[0], String.class);
            if (pathSettings.skipCheck && !pathSettings.async) {
                return (String) pathSettings.payload;
            }
        }
        return TrackerUtils.getService().getDefaultTopic();
    }

    public long getDbId() {
        if (sMethodTrampoline != null) {
            PatchSettings pathSettings = sMethodTrampoline.invoke(1, 7745, this, new Object[0], Long.TYPE);
            if (pathSettings.skipCheck && !pathSettings.async) {
                return (long) pathSettings.payload;
            }
        }
        return dbId;
    }

    public String getLogId() {
        if (sMethodTrampoline != null) {
            PatchSettings pathSettings = sMethodTrampoline.invoke(1, 7746, this, new Object[0], String.class);
            if (pathSettings.skipCheck && !pathSettings.async) {
                return (String) pathSettings.payload;
            }
        }
        return logId;
    }

    public long getEventTime() {
        if (sMethodTrampoline != null) {
            PatchSettings pathSettings = sMethodTrampoline.invoke(1, 7747, this, new Object[0], Long.TYPE);
            if (pathSettings.skipCheck && !pathSettings.async) {
                return (long) pathSettings.payload;
            }
        }
        return eventTime;
    }

    public String getVersionName() {
        if (sMethodTrampoline != null) {
            PatchSettings pathSettings = sMethodTrampoline.invoke(1, 7748, this, new Object[0], String.class);
            if (pathSettings.skipCheck && !pathSettings.async) {
                return (String) pathSettings.payload;
            }
        }
        return versionName;
    }

    public String getVersionCode() {
        if (sMethodTrampoline != null) {
            PatchSettings pathSettings = sMethodTrampoline.invoke(1, 7749, this, new Object[0], String.class);
            if (pathSettings.skipCheck && !pathSettings.async) {
                return (String) pathSettings.payload;
            }
        }
        return versionCode;
    }

    public String getNetworkType() {
        if (sMethodTrampoline != null) {
            PatchSettings pathSettings = sMethodTrampoline.invoke(1, 7750, this, new Object[0], String.class);
            if (pathSettings.skipCheck && !pathSettings.async) {
                return (String) pathSettings.payload;
            }
        }
        return networkType;
    }

    /**
     * A non-empty json is returned as is. Entries put after the first call, or into a restored
     * event, therefore do not appear in the result.
     */
    public String toJson() {
        if (sMethodTrampoline != null) {
            PatchSettings pathSettings = sMethodTrampoline.invoke(1, 7751, this, new Object[0], String.class);
            if (pathSettings.skipCheck && !pathSettings.async) {
                return (String) pathSettings.payload;
            }
        }
        if (!TextUtils.isEmpty(json)) {
            return json;
        }

        // Gson serializes this map, and the string is cached for later calls.
        Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
        json = gson.toJson(this);
        return json;
    }

    public static TrackEvent make(Map<String, Object> data) {
        if (sMethodTrampoline != null) {
            PatchSettings pathSettings = sMethodTrampoline.invoke(9, 7752, null, new Object[]{data}, TrackEvent.class);
            if (pathSettings.skipCheck && !pathSettings.async) {
                return (TrackEvent) pathSettings.payload;
            }
        }
        return new TrackEvent(data);
    }

    /**
     * The action is put after the copy, so event replaces any action entry in data, and a null
     * event is stored as a null value.
     */
    public static TrackEvent make(String event, Map<String, Object> data) {
        if (sMethodTrampoline != null) {
            PatchSettings pathSettings = sMethodTrampoline.invoke(9, 7753, null, new Object[]{event, data}, TrackEvent.class);
            if (pathSettings.skipCheck && !pathSettings.async) {
                return (TrackEvent) pathSettings.payload;
            }
        }
        TrackEvent trackEvent = new TrackEvent(data);
        trackEvent.put(Constants.ACTION, event);
        return trackEvent;
    }
}
