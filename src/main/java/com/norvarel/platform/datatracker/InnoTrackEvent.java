/*
 * Models an event whose topic comes from its own topic entry, then the service's getInnoTopic,
 * then the default topic. It keeps TrackEvent's isSaveTimeParam, so the time goes under
 * event_time. Its map constructor never clears the defaults before copying the caller's entries.
 */
package com.norvarel.platform.datatracker;

import android.text.TextUtils;

import com.norvarel.platform.datatracker.utils.TrackerUtils;
import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

import java.util.Map;

/**
 * @class describe 创新上报事件类
 */
public class InnoTrackEvent extends TrackEvent {
    /**
     * A non-null value may answer each method below in place of its body, when skipCheck is set
     * and async is clear.
     */
    public static MethodTrampoline sMethodTrampoline;

    public InnoTrackEvent() {
        super();
    }

    /**
     * Restores stored values without a db id, so dbId stays 0 and the map stays empty.
     */
    public InnoTrackEvent(String logId, String versionName, String versionCode, long eventTime, String networkType, String json) {
        super(logId, versionName, versionCode, eventTime, networkType, json);
    }

    public InnoTrackEvent(long dbId, String logId, String versionName, String versionCode, long eventTime, String networkType, String json) {
        super(dbId, logId, versionName, versionCode, eventTime, networkType, json);
    }

    /**
     * TrackEvent's default constructor fills the defaults, then data is copied over them. A topic
     * in data replaces the computed one, and null or empty data keeps only the defaults.
     */
    public InnoTrackEvent(Map<String, Object> data) {
        super(data);
    }

    @Override
    public String getTrackEventTopic() {
        if (sMethodTrampoline != null) {
            PatchSettings pathSettings = sMethodTrampoline.invoke(1, 7739, this, new Object[0], String.class);
            if (pathSettings.skipCheck && !pathSettings.async) {
                return (String) pathSettings.payload;
            }
        }
        String topic = "";
        if (!TextUtils.isEmpty(getTopic())) {
            topic = getTopic();
        } else {
            topic = TrackerUtils.getService().getInnoTopic();
        }
        if (TextUtils.isEmpty(topic)) {
            topic = TrackerUtils.getService().getDefaultTopic();
        }
        return topic;
    }

    public String getTopic() {
        if (sMethodTrampoline != null) {
            PatchSettings pathSettings = sMethodTrampoline.invoke(1, 7740, this, new Object[0], String.class);
            if (pathSettings.skipCheck && !pathSettings.async) {
                return (String) pathSettings.payload;
            }
        }
        return (String) get(Constants.TOPIC);
    }

    public static InnoTrackEvent make(Map<String, Object> data) {
        if (sMethodTrampoline != null) {
            PatchSettings pathSettings = sMethodTrampoline.invoke(9, 7741, null, new Object[]{data}, InnoTrackEvent.class);
            if (pathSettings.skipCheck && !pathSettings.async) {
                return (InnoTrackEvent) pathSettings.payload;
            }
        }
        return new InnoTrackEvent(data);
    }

    /**
     * The action is written last and overrides any action entry in data.
     */
    public static InnoTrackEvent make(String event, Map<String, Object> data) {
        if (sMethodTrampoline != null) {
            PatchSettings pathSettings = sMethodTrampoline.invoke(9, 7742, null, new Object[]{event, data}, InnoTrackEvent.class);
            if (pathSettings.skipCheck && !pathSettings.async) {
                return (InnoTrackEvent) pathSettings.payload;
            }
        }
        InnoTrackEvent trackEvent = new InnoTrackEvent(data);
        trackEvent.put(Constants.ACTION, event);
        return trackEvent;
    }
}
