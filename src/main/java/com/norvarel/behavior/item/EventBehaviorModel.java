/*
 * Gson-mapped and Java-serializable form of a custom event, filled from the JSON keys date, event,
 * extra, classId and className. getBehaviorItem converts it to an EventBehaviorItem, passing on
 * only non-empty fields, and returns null when there is no event name. The getters return the
 * fields as stored. Each getter defers to an installed sMethodTrampoline when its result has
 * skipCheck set and async clear.
 */
package com.norvarel.behavior.item;


import com.norvarel.qukan.patch.PatchSettings;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.norvarel.qukan.patch.MethodTrampoline;

import java.io.Serializable;

/**
 * 事件模型 {@link EventBehaviorItem}
 */
public class EventBehaviorModel implements Serializable {
    public static MethodTrampoline sMethodTrampoline;
    /**
     * Java serialization reads a stored instance back only into a class declaring this same value.
     */
    private static final long serialVersionUID = 1154207920889264694L;

    /**
     * The JSON key is "date" even though the field is named time. Its text must be a millisecond
     * count for EventItemBuilder.setTime to use it.
     */
    @SerializedName("date")
    private String time;
    @SerializedName("event")
    private String event;
    @SerializedName("extra")
    private String extra;
    @SerializedName("classId")
    private String classId;
    @SerializedName("className")
    private String className;

    public String getTime() {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings invokeResult = trampoline.invoke(1, 199, this, new Object[0], String.class);
            if (invokeResult.skipCheck && !invokeResult.async) {
                return (String) invokeResult.payload;
            }
        }
        return time;
    }

    public String getEvent() {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings invokeResult = trampoline.invoke(1, 200, this, new Object[0], String.class);
            if (invokeResult.skipCheck && !invokeResult.async) {
                return (String) invokeResult.payload;
            }
        }
        return event;
    }

    public String getExtra() {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings invokeResult = trampoline.invoke(1, 201, this, new Object[0], String.class);
            if (invokeResult.skipCheck && !invokeResult.async) {
                return (String) invokeResult.payload;
            }
        }
        return extra;
    }

    public String getClassId() {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings invokeResult = trampoline.invoke(1, 202, this, new Object[0], String.class);
            if (invokeResult.skipCheck && !invokeResult.async) {
                return (String) invokeResult.payload;
            }
        }
        return classId;
    }

    public String getClassName() {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings invokeResult = trampoline.invoke(1, 203, this, new Object[0], String.class);
            if (invokeResult.skipCheck && !invokeResult.async) {
                return (String) invokeResult.payload;
            }
        }
        return className;
    }

    public EventBehaviorItem getBehaviorItem() {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings invokeResult = trampoline.invoke(1, 204, this, new Object[0], EventBehaviorItem.class);
            if (invokeResult.skipCheck && !invokeResult.async) {
                return (EventBehaviorItem) invokeResult.payload;
            }
        }
        // A null or empty event name yields no item, so callers must handle a null return.
        if (TextUtils.isEmpty(event)) {
            return null;
        }

        // Only non-empty values are passed on, leaving the builder's defaults (null fields, time
        // 0) for the rest.
        EventBehaviorItem.EventItemBuilder builder = new EventBehaviorItem.EventItemBuilder(event);
        if (!TextUtils.isEmpty(className)) {
            builder.setClassName(className);
        }
        if (!TextUtils.isEmpty(classId)) {
            builder.setClassId(classId);
        }
        if (!TextUtils.isEmpty(extra)) {
            builder.setExtra(extra);
        }
        // A date of "1500" stamps the item 1500 ms after the epoch. A non-numeric date is ignored
        // by setTime, and the item is then stamped at build time.
        if (!TextUtils.isEmpty(time)) {
            builder.setTime(time);
        }

        return builder.build();
    }
}
