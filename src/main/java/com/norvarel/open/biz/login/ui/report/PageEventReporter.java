/*
 * Sends page interaction events to DataTracker, always tagging the platform as android and first
 * logging each event to Logcat under the Tracker tag. onClick and onShow fix the action to click
 * or show, and the three-argument onClick also attaches an extension map. onEvent takes the action
 * from the caller. Every method first offers the call to the static trampoline with its own id,
 * and returns without logging or tracking when the result has skipCheck set and async clear.
 */
package com.norvarel.open.biz.login.ui.report;

import android.util.Log;

import com.norvarel.platform.datatracker.DataTracker;
import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

import java.util.HashMap;

public class PageEventReporter {
    /**
     * Shared by all four methods; while it is null they always log and track directly.
     */
    public static com.norvarel.qukan.patch.MethodTrampoline sMethodTrampoline;

    public static void onClick(String page, String event) {
        MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings __patchSettings = methodTrampoline.invoke(9, 4444, null, new Object[]{page, event}, Void.TYPE);
            if (__patchSettings.skipCheck && !__patchSettings.async) {
                return;
            }

        }
        Log.d("Tracker", "insert page: " + page + ", event: " + event + ", action: " + "click");
        DataTracker.newEvent()
                .page(page)
                .event(event)
                .action("click")
                .platform("android")
                .track();
    }

    /**
     * Same as the two-argument onClick, but extMap is passed to extendInfo as extra key-value data
     * on the event.
     */
    public static void onClick(String page, String event, HashMap<String, String> extMap) {
        MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings __patchSettings = methodTrampoline.invoke(9, 4445, null, new Object[]{page, event, extMap}, Void.TYPE);
            if (__patchSettings.skipCheck && !__patchSettings.async) {
                return;
            }

        }
        Log.d("Tracker", "insert page: " + page + ", event: " + event + ", action: " + "click");
        DataTracker.newEvent()
                .page(page)
                .event(event)
                .action("click")
                .platform("android")
                .extendInfo(extMap)
                .track();
    }

    /**
     * Records a display rather than a click; otherwise it follows the two-argument onClick.
     */
    public static void onShow(String page, String event) {
        MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings __patchSettings = methodTrampoline.invoke(9, 4446, null, new Object[]{page, event}, Void.TYPE);
            if (__patchSettings.skipCheck && !__patchSettings.async) {
                return;
            }

        }
        Log.d("Tracker", "insert page: " + page + ", event: " + event + ", action: show");
        DataTracker.newEvent()
                .page(page)
                .event(event)
                .action("show")
                .platform("android")
                .track();
    }

    /**
     * The action string is passed through unchecked, so callers choose the label that the other
     * methods hard-code as click or show.
     */
    public static void onEvent(String page, String event, String action) {
        MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings __patchSettings = methodTrampoline.invoke(9, 4448, null, new Object[]{page, event, action}, Void.TYPE);
            if (__patchSettings.skipCheck && !__patchSettings.async) {
                return;
            }

        }
        Log.d("Tracker", "insert page: " + page + ", event: " + event + ", action: " + action);
        DataTracker.newEvent()
                .page(page)
                .event(event)
                .action(action)
                .platform("android")
                .track();
    }
}
