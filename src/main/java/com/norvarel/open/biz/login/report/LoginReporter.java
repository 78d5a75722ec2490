/*
 * Sends login-flow analytics events through DataTracker, each tagged with module "bizAccount",
 * element "text1" and platform "android". The three methods differ only in how many of the five
 * extendInfo keys (channel, extra, selectid, source, message) come from arguments rather than
 * fixed empty strings. Each first hands its arguments to the static patch trampoline and returns
 * early when the patch result says so. Otherwise it builds the map and tracks the event.
 */
package com.norvarel.open.biz.login.report;

import android.util.Log;

import com.norvarel.open.biz.login.config.LoginConfig;
import com.norvarel.platform.datatracker.DataTracker;
import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

import java.util.HashMap;

public class LoginReporter {

    private static final String TAG = "a";

    /**
     * Static and shared by all three methods; while it is null, each method skips the patch check
     * and runs its own body.
     */
    public static MethodTrampoline sMethodTrampoline;

    public static void trackPageAction(String pageId, String actionId, String channel, String extra, String selectid) {
        // Hot patch hook: a patch may replace this method
        MethodTrampoline trampoline = LoginReporter.sMethodTrampoline;
        if (trampoline != null) {
            // Arguments are passed in declaration order, and the returned settings decide whether
            // the body below still runs.
            PatchSettings patchResult = trampoline.invoke(9, 3634, null, new Object[]{pageId, actionId, channel, extra, selectid}, void.class);
            // Returns only when skipCheck is true and async is false; an async patch result still
            // lets the local tracking run.
            if (patchResult.skipCheck && !patchResult.async) {
                return;
            }
        }

        // Only this method writes a debug log; the other two never log.
        if (LoginConfig.getInstance().isDebugMode()) {
            Log.d(TAG, "page:" + pageId + ", action:" + actionId + ", channel:" + channel + ", extra:" + extra + ", selectid:" + selectid);
        }

        HashMap extendInfo = new HashMap<>();
        extendInfo.put("channel", channel);
        extendInfo.put("extra", extra);
        extendInfo.put("selectid", selectid);
        // Source and message are filled with empty strings so the event carries the same five keys
        // as the richer variants.
        extendInfo.put("source", "");
        extendInfo.put("message", "");
        DataTracker.newEvent().page(pageId).module("bizAccount").action(actionId).element("text1").platform("android").extendInfo(extendInfo).track();
    }

    public static void trackPageActionWithSource(String pageId, String actionId, String channel, String extra, String selectid, String source) {
        MethodTrampoline trampoline = LoginReporter.sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patchResult = trampoline.invoke(9, 3635, null, new Object[]{pageId, actionId, channel, extra, selectid, source}, void.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return;
            }
        }

        // Same event as trackPageAction, but source comes from the caller, and nothing is logged
        // in debug mode.
        HashMap extendInfo = new HashMap<>();
        extendInfo.put("channel", channel);
        extendInfo.put("extra", extra);
        extendInfo.put("selectid", selectid);
        extendInfo.put("source", source);
        extendInfo.put("message", "");
        DataTracker.newEvent().page(pageId).module("bizAccount").action(actionId).element("text1").platform("android").extendInfo(extendInfo).track();
    }

    public static void trackPageActionWithMessage(String pageId, String actionId, String channel, String extra, String selectid, String source, String message) {
        MethodTrampoline trampoline = LoginReporter.sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patchResult = trampoline.invoke(9, 3636, null, new Object[]{pageId, actionId, channel, extra, selectid, source, message}, void.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return;
            }
        }

        // Here all five extendInfo values come from the arguments.
        HashMap extendInfo = new HashMap<>();
        extendInfo.put("channel", channel);
        extendInfo.put("extra", extra);
        extendInfo.put("selectid", selectid);
        extendInfo.put("source", source);
        extendInfo.put("message", message);
        DataTracker.newEvent().page(pageId).module("bizAccount").action(actionId).element("text1").platform("android").extendInfo(extendInfo).track();
    }
}
