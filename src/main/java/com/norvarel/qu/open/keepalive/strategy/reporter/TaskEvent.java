/*
 * Holds one keepalive task log record and provides a factory that turns a numeric task type into
 * event and page names. All records share app "qapp" and topic "log_qapp_keepalive". ReportService
 * builds one for a successful run and passes it to the task reporter. Every getter and the factory
 * first consult the static trampoline and return its payload when skipCheck is set and async is
 * clear.
 */
package com.norvarel.qu.open.keepalive.strategy.reporter;

import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

import java.util.HashMap;

public class TaskEvent {

    public String app;
    public String topic;
    public String event;
    public String page;

    public HashMap<String, Object> extendInfo;

    public static MethodTrampoline sMethodTrampoline;

    public static final String APP = "qapp";
    public static final String TOPIC = "log_qapp_keepalive";
    /**
     * Numeric types accepted by createTaskEvent, each paired with the text used for both event and
     * page; ReportService also stores the numeric value in extendInfo under "type".
     */
    public static final int EVENT_EXEC = 1;
    public static final String EVENT_EXEC_TEXT = "task_exec";

    public static final int EVENT_EXEC_SUCCESS = 2;
    public static final String EVENT_EXEC_SUCCESS_TEXT = "task_exec_success";

    /**
     * Stores each argument as given, without copying the map or checking for null.
     */
    public TaskEvent(String app, String topic, String event, String page, HashMap<String, Object> extendInfo) {
        this.app = app;
        this.topic = topic;
        this.event = event;
        this.page = page;
        this.extendInfo = extendInfo;
    }

    public String getApp() {
        if (sMethodTrampoline != null) {
            PatchSettings invoke = sMethodTrampoline.invoke(1, 8955, this, new Object[0], String.class);
            if (invoke.skipCheck && !invoke.async)
                return (String) invoke.payload;
        }

        return app;
    }

    public String getTopic() {
        if (sMethodTrampoline != null) {
            PatchSettings invoke = sMethodTrampoline.invoke(1, 8956, this, new Object[0], String.class);
            if (invoke.skipCheck && !invoke.async)
                return (String) invoke.payload;
        }

        return topic;
    }

    public String getEvent() {
        if (sMethodTrampoline != null) {
            PatchSettings invoke = sMethodTrampoline.invoke(1, 8957, this, new Object[0], String.class);
            if (invoke.skipCheck && !invoke.async)
                return (String) invoke.payload;
        }

        return event;
    }

    public String getPage() {
        if (sMethodTrampoline != null) {
            PatchSettings invoke = sMethodTrampoline.invoke(1, 8958, this, new Object[0], String.class);
            if (invoke.skipCheck && !invoke.async)
                return (String) invoke.payload;
        }

        return page;
    }

    public HashMap<String, Object> getExtendInfo() {
        if (sMethodTrampoline != null) {
            PatchSettings invoke = sMethodTrampoline.invoke(1, 8959, this, new Object[0], HashMap.class);
            // A patched payload is cast to HashMap here, so a payload of another class throws
            // ClassCastException at this point.
            if (invoke.skipCheck && !invoke.async)
                return (HashMap<String, Object>) invoke.payload;
        }

        return extendInfo;
    }

    /**
     * Maps the type to matching event and page text: 2 gives "task_exec_success" for both, and 1
     * gives "task_exec". App and topic always come from the constants above.
     */
    public static TaskEvent createTaskEvent(int type, HashMap<String, Object> extendInfo) {
        if (sMethodTrampoline != null) {
            PatchSettings invoke = sMethodTrampoline.invoke(9, 8960, null, new Object[]{new Integer(type), extendInfo}, TaskEvent.class);
            if (invoke.skipCheck && !invoke.async)
                return (TaskEvent) invoke.payload;
        }

        // Empty strings are the fallback, so an unknown type such as 3 still yields an event, with
        // blank event and page rather than an exception.
        String event = "";
        String page = "";
        switch (type) {
            case EVENT_EXEC:
                event = EVENT_EXEC_TEXT;
                page = EVENT_EXEC_TEXT;
                break;
            case EVENT_EXEC_SUCCESS:
                event = EVENT_EXEC_SUCCESS_TEXT;
                page = EVENT_EXEC_SUCCESS_TEXT;
                break;
            default:
                break;
        }
        // extendInfo is passed through as given, including null.
        return new TaskEvent(APP, TOPIC, event, page, extendInfo);
    }
}
