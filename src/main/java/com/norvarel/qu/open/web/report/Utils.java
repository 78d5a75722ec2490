/*
 * Sends bridge events to DataTracker, with topic and platform fixed from Constants and the
 * caller's values filling the rest, unless the static hook handles the call first.
 */
package com.norvarel.qu.open.web.report;

import com.norvarel.platform.datatracker.DataTracker;
import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

import java.util.HashMap;

public class Utils {
    /**
     * The topicName argument becomes the event's page, while the topic itself is always
     * Constants.BRIDGE_TOPIC_NAME.
     */
    public static void onEvent(String topicName, String event, HashMap params){
        MethodTrampoline sMethodTrampoline = Utils.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(9, 10478, null, new Object[]{topicName, event, params}, void.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return;
            }
        }
        DataTracker.newInnoEvent()
                .page(topicName)
                .topic(Constants.BRIDGE_TOPIC_NAME)
                .platform(Constants.BRIDGE_PLATFORM)
                .event(event)
                .extendInfo(params)
                .track();
    }

    /**
     * Same as the three-argument form, but the action is also set on the event.
     */
    public static void onEvent(String topicName, String event, String action, HashMap params){
        MethodTrampoline sMethodTrampoline = Utils.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(9, 10479, null, new Object[]{topicName, event, action, params}, void.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return;
            }
        }
        DataTracker.newInnoEvent()
                .page(topicName)
                .topic(Constants.BRIDGE_TOPIC_NAME)
                .platform(Constants.BRIDGE_PLATFORM)
                .event(event)
                .action(action)
                .extendInfo(params)
                .track();
    }
    /**
     * Null makes both onEvent methods track directly; when set, a synchronous skip result stops
     * the event from being tracked.
     */
    public static MethodTrampoline sMethodTrampoline;
}
