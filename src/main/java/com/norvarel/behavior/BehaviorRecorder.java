/*
 * Keeps a bounded, in-memory log of behavior items for the process and renders it as text.
 * register installs a single ActivityLifecycleRecorder on the Application, and that recorder feeds
 * addRecord. addExtraKey forwards keys to the recorder, and dumpRecords and appendRecordsTo read
 * the log back newest first. All state is static, and register, addRecord and dumpRecords
 * synchronize on the class, so an add and a dump never interleave.
 */
package com.norvarel.behavior;


import com.norvarel.qukan.patch.PatchSettings;
import android.app.Application;

import com.norvarel.behavior.item.BehaviorItem;
import com.norvarel.qukan.patch.MethodTrampoline;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 用户行为记录
 */
public class BehaviorRecorder {
    /**
     * Set by the first register call and never replaced.
     */
    private static ActivityLifecycleRecorder lifecycleRecorder;
    private static BehaviorListener listener;
    public static MethodTrampoline sMethodTrampoline;
    /**
     * Oldest entry at index 0, newest at the end, and never more than 350 items.
     */
    private static ArrayList<BehaviorItem> records = new ArrayList<>();

    public synchronized static void register(Application application) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings invokeResult = trampoline.invoke(41, 168, null, new Object[]{application}, void.class);
            if (invokeResult.skipCheck && !invokeResult.async) {
                return;
            }
        }
        // Only the first Application passed in gets the callbacks. Calling register again, even
        // with another Application, does nothing.
        if (lifecycleRecorder == null) {
            lifecycleRecorder = new ActivityLifecycleRecorder();
            application.registerActivityLifecycleCallbacks(lifecycleRecorder);
        }
    }

    public static void addExtraKey(String extraKey) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings invokeResult = trampoline.invoke(9, 169, null, new Object[]{extraKey}, void.class);
            if (invokeResult.skipCheck && !invokeResult.async) {
                return;
            }
        }
        // Keys given before register are dropped, not queued.
        if (lifecycleRecorder != null) {
            lifecycleRecorder.addExtraKey(extraKey);
        }
    }

    public synchronized static void addRecord(BehaviorItem item) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings invokeResult = trampoline.invoke(41, 171, null, new Object[]{item}, void.class);
            if (invokeResult.skipCheck && !invokeResult.async) {
                return;
            }
        }
        if (item == null) {
            return;
        }
        // At 350 entries the oldest is removed first, so the 351st add leaves 350 items with the
        // first one gone. remove(0) shifts every remaining element.
        if (records.size() >= 350) {
            records.remove(0);
        }
        records.add(item);

        // The listener runs on the adding thread while the class lock is held.
        if (listener != null) {
            listener.onRecordAdded(item);
        }
    }

    public synchronized static String dumpRecords() {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings invokeResult = trampoline.invoke(9, 174, null, new Object[0], String.class);
            if (invokeResult.skipCheck && !invokeResult.async) {
                return (String) invokeResult.payload;
            }
        }
        if (records.size() == 0) {
            return "";
        }

        // This local shadows the static list, hence the qualified BehaviorRecorder.records below.
        // With items A then B stored, the result is "\nB\nA\n".
        String records = "\n";
        for (int i = BehaviorRecorder.records.size() - 1; i >= 0; i--) {
            records += BehaviorRecorder.records.get(i).toString() + "\n";
        }
        return records;
    }

    @SuppressWarnings("unchecked")
    public static Map<String, String> appendRecordsTo(Map<String, String> customParams) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings invokeResult = trampoline.invoke(9, 176, null, new Object[]{customParams}, Map.class);
            if (invokeResult.skipCheck && !invokeResult.async) {
                return (Map<String, String>) invokeResult.payload;
            }
        }
        // A null map yields a new LinkedHashMap. Otherwise the caller's map is changed in place
        // and returned, replacing any existing "behaviorRecord" value.
        if (customParams == null) {
            customParams = new LinkedHashMap<>();
        }
        customParams.put("behaviorRecord", dumpRecords());
        return customParams;
    }
}
