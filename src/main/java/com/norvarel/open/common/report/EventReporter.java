/*
 * Sends analytics events through DataTracker, building each one from a page name, an event name,
 * platform "android" and an extras map. Every method first offers its arguments to the static
 * trampoline and returns early when the result has skipCheck set and async clear. Short overloads
 * delegate to longer ones, so a call can be intercepted at either level. The page show, page
 * leave, click, common and app-start methods build and send events locally. The remaining
 * reporters have no body past the trampoline check.
 */
package com.norvarel.open.common.report;

import android.support.annotation.NonNull;

import com.norvarel.platform.datatracker.DataTracker;
import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

import java.util.HashMap;

public class EventReporter {

    /**
     * Static and shared by all methods; while it is null, no call is intercepted.
     */
    public static MethodTrampoline sMethodTrampoline;

    public static void reportPageShow(String pageName) {
        if (sMethodTrampoline != null) {
            // Static methods pass null as the target object, and the argument array mirrors the
            // parameter order.
            PatchSettings patchSettings = sMethodTrampoline.invoke(9, 5122, null, new Object[]{pageName}, void.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return;
            }
        }
        // Delegates with no extras; the cast picks the two-argument overload, and that overload's
        // own trampoline check runs as well.
        reportPageShow(pageName, (HashMap) null);
    }

    public static void reportPageShow(String pageName, HashMap<String, String> extra) {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(9, 5123, null, new Object[]{pageName, extra}, void.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return;
            }
        }
        // Page show sends an empty action string and passes extras straight through, even when
        // they are null, then queues the event with track.
        DataTracker
                .newInnoEvent()
                .page(pageName)
                .platform("android")
                .extendInfo(extra)
                .onPageShow()
                .action("").track();
    }

    public static void reportPageLeave(String pageName) {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(9, 5124, null, new Object[]{pageName}, void.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return;
            }
        }
        reportPageLeave(pageName, (HashMap<String, String>) null);
    }

    public static void reportPageLeave(String pageName, HashMap<String, String> extra) {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(9, 5125, null, new Object[]{pageName, extra}, void.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return;
            }
        }
        // Extras are attached only when the map is non-null and non-empty. For example, an empty
        // map leaves the request without extendInfo.
        DataTracker.InnoDataTrackerRequest request = DataTracker.newInnoEvent().page(pageName);
        (extra != null && extra.size() > 0 ? request.extendInfo(extra) : request).onPageLeave()
                .platform("android")
                .action("")
                .event("page_use_time")
                .trackImmediate();
    }

    public static void reportViewClick(String pageName, String type) {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(9, 5129, null, new Object[]{pageName, type}, void.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return;
            }
        }

        // A fresh map is created because the three-argument overload writes into its extras and
        // requires a non-null map.
        reportViewClick(pageName, type, new HashMap<>());
    }

    public static void reportViewClick(String pageName, String type, @NonNull HashMap<String, String> extra) {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(9, 5130, null, new Object[]{pageName, type, extra}, void.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return;
            }
        }
        // Writes into the caller's map, so a caller that passes its own map sees a "type" entry
        // afterward, and any earlier "type" value is overwritten.
        extra.put("type", type);
        DataTracker.newInnoEvent().page(pageName).event("view_click").platform("android").extendInfo(extra).track();
    }

    public static void reportCommonEvent(String pageName, @NonNull HashMap<String, String> extra) {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(9, 5131, null, new Object[]{pageName, extra}, void.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return;
            }
        }
        // Common events are sent with the fixed event name "common"; the caller supplies only the
        // page and extras.
        DataTracker.newInnoEvent().page(pageName).event("common").platform("android").extendInfo(extra).track();
    }

    public static void reportAppStart(String type, String useTime) {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(9, 5153, null, new Object[]{type, useTime}, void.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return;
            }
        }
        // Builds a new map with three keys: the caller's type and useTime, plus a fixed context of
        // "launcher". The event is sent under a fixed page name.
        HashMap<String, String> map = new HashMap<>();
        map.put("type", type);
        map.put("context", "launcher");
        map.put("use_time", useTime);
        DataTracker.newInnoEvent().page("browserq").event("app_start").platform("android").extendInfo(map).track();
    }

    /**
     * @param page  页面
     * @param event 事件
     * @param map   context
     */
    public static void reportEvent(String page, String event, String saID, HashMap<String, String> map) {
        if (sMethodTrampoline != null) {
            // saID is passed third, between event and map, matching the parameter order.
            PatchSettings patchSettings = sMethodTrampoline.invoke(9, 5150, null, new Object[]{page, event, saID, map}, void.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return;
            }
        }
        // no local implementation; only a patch can supply one
    }

    public static void reportEventMap(HashMap<String, Object> map) {
        if (sMethodTrampoline != null) {
            // Unlike the other reporters, this map holds Object values rather than Strings.
            PatchSettings patchSettings = sMethodTrampoline.invoke(9, 5144, null, new Object[]{map}, void.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return;
            }
        }
        // no local implementation; only a patch can supply one
    }


    /**
     * @param key   键
     * @param value 值
     */
    public static void reportEventPair(String key, String value) {
        if (sMethodTrampoline != null) {
            // The key and value are passed as a two-element array in that order.
            PatchSettings patchSettings = sMethodTrampoline.invoke(9, 5133, null, new Object[]{key, value}, void.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return;
            }
        }
        // no local implementation; only a patch can supply one
    }

    /**
     * @param page  页面名
     * @param event 事件名
     * @param map   详情
     */
    public static void reportEventWithExtra(String page, String event, HashMap<String, String> map) {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(9, 5135, null, new Object[]{page, event, map}, void.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return;
            }
        }
        // no local implementation; only a patch can supply one
    }


    /**
     * 打点
     *
     * @param name 事件名
     */
    public static void reportEventName(String name) {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(9, 5142, null, new Object[]{name}, void.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return;
            }
        }
        // no local implementation; only a patch can supply one
    }

    /**
     * 打点
     *
     * @param name 事件名
     * @param type 事件描述
     */
    public static void reportEventType(String name, String type) {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(9, 5134, null, new Object[]{name, type}, void.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return;
            }
        }
        // no local implementation; only a patch can supply one
    }

    public static void reportEventDetail(String category, HashMap<String, String> map) {
        if (sMethodTrampoline != null) {
            // Category and map are passed in parameter order.
            PatchSettings patchSettings = sMethodTrampoline.invoke(9, 5152, null, new Object[]{category, map}, void.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return;
            }
        }
        // no local implementation; only a patch can supply one
    }

}
