/*
 * Holds one process-lifetime log record: a fixed app and topic, an event and page name, and a map
 * of extra fields. The static factory fills the fixed fields from the constants below. Each getter
 * returns its stored field unless an installed trampoline returns a result with skipCheck set and
 * async clear, in which case that payload is returned instead.
 */
package com.norvarel.qu.open.keepalive.strategy.reporter;

import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

import java.util.HashMap;

public class ProcLifetimeEvent {

    public String app;
    public String topic;
    public String event;
    public String page;

    /**
     * Extra key/value pairs carried with the event; the constructor stores the caller's map
     * itself, so later changes the caller makes to it are visible through getExtendInfo.
     */
    public HashMap<String, Object> extendInfo;

    /**
     * Shared by all instances; while it is null, every method runs its own body.
     */
    public static MethodTrampoline sMethodTrampoline;

    /**
     * App and topic values are equal to those in TaskEvent, so both record kinds share app "qapp"
     * and topic "log_qapp_keepalive".
     */
    public static final String APP = "qapp";
    public static final String TOPIC = "log_qapp_keepalive";
    public static final String EVENT_PROC_LIFETIME = "proc_lifetime";
    public static final String PAGE_PROC_LIFETIME = "proc_lifetime";

    /**
     * Stores each argument as given, with no null checks and no copy of the map.
     */
    public ProcLifetimeEvent(String app, String topic, String event, String page, HashMap<String, Object> extendInfo) {
        this.app = app;
        this.topic = topic;
        this.event = event;
        this.page = page;
        this.extendInfo = extendInfo;
    }

    public String getApp() {
        if (sMethodTrampoline != null) {
            PatchSettings invoke = sMethodTrampoline.invoke(1, 8948, this, new Object[0], String.class);
            if (invoke.skipCheck && !invoke.async)
                return (String) invoke.payload;
        }

        return app;
    }

    public String getTopic() {
        if (sMethodTrampoline != null) {
            PatchSettings invoke = sMethodTrampoline.invoke(1, 8949, this, new Object[0], String.class);
            if (invoke.skipCheck && !invoke.async)
                return (String) invoke.payload;
        }

        return topic;
    }

    public String getEvent() {
        if (sMethodTrampoline != null) {
            PatchSettings invoke = sMethodTrampoline.invoke(1, 8950, this, new Object[0], String.class);
            if (invoke.skipCheck && !invoke.async)
                return (String) invoke.payload;
        }

        return event;
    }

    public String getPage() {
        if (sMethodTrampoline != null) {
            PatchSettings invoke = sMethodTrampoline.invoke(1, 8951, this, new Object[0], String.class);
            if (invoke.skipCheck && !invoke.async)
                return (String) invoke.payload;
        }

        return page;
    }

    public HashMap<String, Object> getExtendInfo() {
        if (sMethodTrampoline != null) {
            PatchSettings invoke = sMethodTrampoline.invoke(1, 8952, this, new Object[0], HashMap.class);
            // A patched payload is cast to HashMap here, so a payload of another class throws
            // ClassCastException at this point.
            if (invoke.skipCheck && !invoke.async)
                return (HashMap<String, Object>) invoke.payload;
        }

        return extendInfo;
    }

    /**
     * Builds a record whose event and page are both "proc_lifetime", with app and topic from the
     * constants; extendInfo passes through unchanged, null included.
     */
    public static ProcLifetimeEvent createTaskEvent(HashMap<String, Object> extendInfo) {

        if (sMethodTrampoline != null) {
            // Being static, this method hands the trampoline null in place of an instance.
            PatchSettings invoke = sMethodTrampoline.invoke(9, 8953, null, new Object[]{extendInfo}, ProcLifetimeEvent.class);
            if (invoke.skipCheck && !invoke.async)
                return (ProcLifetimeEvent) invoke.payload;
        }

        String event = EVENT_PROC_LIFETIME;
        String page = PAGE_PROC_LIFETIME;

        return new ProcLifetimeEvent(APP, TOPIC, event, page, extendInfo);
    }
}
