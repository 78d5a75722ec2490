/*
 * Models a tracking event tied to an int command. The event is a TrackEvent map of report entries.
 * The no-restore constructors run TrackEvent's default constructor, which calls back into the
 * overrides here. isSaveTimeParam picks the time key, and getTrackEventTopic picks the topic. The
 * topic is taken from the map's own topic entry, then the service's command topic, then its
 * default topic.
 */
package com.norvarel.platform.datatracker;

import android.text.TextUtils;

import com.norvarel.platform.datatracker.utils.TrackerUtils;
import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

import java.util.Map;

/**
 * @class describe Cmd 上报事件类
 */
public class CmdTrackEvent extends TrackEvent {
    /**
     * When non-null, each method below (not the constructors) first hands its call to this object.
     * If the returned settings have skipCheck set and async clear, their payload is returned
     * instead of running the method body.
     */
    public static MethodTrampoline sMethodTrampoline;

    /**
     * Only the int constructors set this, so an event built from a map keeps 0.
     */
    private int mCmd;

    /**
     * The implicit TrackEvent() call fills the log id, time, session, app and topic entries before
     * mCmd is assigned.
     */
    public CmdTrackEvent(int cmd) {
        mCmd = cmd;
    }

    /**
     * Restores stored values. The map stays empty, and toJson returns the given json while it is
     * non-empty.
     */
    public CmdTrackEvent(int cmd, long dbId, String logId, String versionName, String versionCode, long eventTime, String networkType, String json) {
        super(dbId, logId, versionName, versionCode, eventTime, networkType, json);
        mCmd = cmd;
    }

    /**
     * Defaults from the implicit TrackEvent() call are already present here. When data's topic
     * equals the fixed literal, clear() drops them, so only the caller's entries remain. Otherwise
     * putAll layers data over them.
     */
    public CmdTrackEvent(Map<String, Object> data) {
        if (data == null || data.isEmpty()) {
            return;
        }
        if ("qukan_common_link_of_application".equals(data.get(Constants.TOPIC))) {
            clear();
        }
        putAll(data);
    }

    @Override
    public boolean isSaveTimeParam() {
        if (sMethodTrampoline != null) {
            PatchSettings pathSettings = sMethodTrampoline.invoke(1, 7655, this, new Object[0], Boolean.TYPE);
            if (pathSettings.skipCheck && !pathSettings.async) {
                return (boolean) pathSettings.payload;
            }
        }
        return true;
    }

    @Override
    public String getTrackEventTopic() {
        if (sMethodTrampoline != null) {
            PatchSettings pathSettings = sMethodTrampoline.invoke(1, 7656, this, new Object[0], String.class);
            if (pathSettings.skipCheck && !pathSettings.async) {
                return (String) pathSettings.payload;
            }
        }
        String topic = "";
        if (!TextUtils.isEmpty(getTopic())) {
            topic = getTopic();
        } else {
            topic = TrackerUtils.getService().getCmdTopic();
        }
        if (TextUtils.isEmpty(topic)) {
            topic = TrackerUtils.getService().getDefaultTopic();
        }
        return topic;
    }

    public String getTopic() {
        if (sMethodTrampoline != null) {
            PatchSettings pathSettings = sMethodTrampoline.invoke(1, 7657, this, new Object[0], String.class);
            if (pathSettings.skipCheck && !pathSettings.async) {
                return (String) pathSettings.payload;
            }
        }
        return (String) get(Constants.TOPIC);
    }

    public int getCmd() {
        if (sMethodTrampoline != null) {
            PatchSettings pathSettings = sMethodTrampoline.invoke(1, 7658, this, new Object[0], Integer.TYPE);
            if (pathSettings.skipCheck && !pathSettings.async) {
                return (int) pathSettings.payload;
            }
        }
        return mCmd;
    }

    /**
     * Same result as the map constructor, including the clear on the fixed topic.
     */
    public static CmdTrackEvent make(Map<String, Object> data) {
        if (sMethodTrampoline != null) {
            PatchSettings pathSettings = sMethodTrampoline.invoke(9, 7659, null, new Object[]{data}, CmdTrackEvent.class);
            if (pathSettings.skipCheck && !pathSettings.async) {
                return (CmdTrackEvent) pathSettings.payload;
            }
        }
        return new CmdTrackEvent(data);
    }

    /**
     * The action entry is put after data is copied, so it replaces any action key in data.
     */
    public static CmdTrackEvent make(String event, Map<String, Object> data) {
        if (sMethodTrampoline != null) {
            PatchSettings pathSettings = sMethodTrampoline.invoke(9, 7660, null, new Object[]{event, data}, CmdTrackEvent.class);
            if (pathSettings.skipCheck && !pathSettings.async) {
                return (CmdTrackEvent) pathSettings.payload;
            }
        }
        CmdTrackEvent trackEvent = new CmdTrackEvent(data);
        trackEvent.put(Constants.ACTION, event);
        return trackEvent;
    }
}
