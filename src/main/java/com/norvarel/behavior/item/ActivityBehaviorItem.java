/*
 * Record for one Activity lifecycle event, made through ActivityItemBuilder. The builder collects
 * class name, activity string, event and an optional extra, and its build passes itself to the
 * constructor. The timestamp comes from BehaviorItem's constructor, so it marks when the item was
 * built, not when it is printed. toString renders the single line that
 * BehaviorRecorder.dumpRecords joins. Each method defers to an installed sMethodTrampoline when
 * its result has skipCheck set and async clear.
 */
package com.norvarel.behavior.item;


import com.norvarel.qukan.patch.PatchSettings;
import android.text.TextUtils;

import com.norvarel.qukan.patch.MethodTrampoline;

/**
 * Activity 生命周期记录 {@link com.norvarel.behavior.BehaviorRecorder}
 */
public class ActivityBehaviorItem extends BehaviorItem {
    public static MethodTrampoline sMethodTrampoline;
    private String className;
    private String activityName;
    private String event;

    /**
     * Values are copied through the builder's getters, so a trampoline answering those getters
     * decides what is stored.
     */
    public ActivityBehaviorItem(ActivityItemBuilder builder) {
        super();
        className = builder.getClassName();
        activityName = builder.getActivityName();
        event = builder.getEvent();
        extra = builder.getExtra();
    }

    @Override
    public String toString() {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings invokeResult = trampoline.invoke(1, 178, this, new Object[0], String.class);
            if (invokeResult.skipCheck && !invokeResult.async) {
                return (String) invokeResult.payload;
            }
        }
        // Example: className "MainActivity", activityName "com.example.MainActivity@1a2b", event
        // "onStart" and no extra give the timestamp followed by "MainActivity$1a2b:onStart".
        if (TextUtils.isEmpty(extra)) {
            return timestamp + className + "$" + stripObjectHash(activityName) + ":" + event;
        } else {
            // An extra longer than 300 characters is cut to 300, and the cut value is written back
            // to the field, so later calls see the shorter text.
            if (extra.length() > 300) {
                extra = extra.substring(0, 300);
            }
            return timestamp + className + "$" + stripObjectHash(activityName) + ":" + event + "-->" + extra;
        }
    }

    /**
     * Holds the raw values until build. The fields are public, so they can also be assigned
     * directly as well as through setExtra.
     */
    public static class ActivityItemBuilder {
        public static MethodTrampoline sMethodTrampoline;
        public String extra;
        public String event;
        public String className;
        public String activityName;

        /**
         * No argument is checked. A null activityName later prints as "" through stripObjectHash,
         * and a null event prints as "null".
         */
        public ActivityItemBuilder(String className, String activityName, String event) {
            this.className = className;
            this.event = event;
            this.activityName = activityName;
        }

        /**
         * Returns this so calls can be chained before build.
         */
        public ActivityItemBuilder setExtra(String extra) {
            MethodTrampoline trampoline = sMethodTrampoline;
            if (trampoline != null) {
                PatchSettings invokeResult = trampoline.invoke(1, 179, this, new Object[]{extra}, ActivityItemBuilder.class);
                if (invokeResult.skipCheck && !invokeResult.async) {
                    return (ActivityItemBuilder) invokeResult.payload;
                }
            }
            this.extra = extra;
            return this;
        }

        public String getClassName() {
            MethodTrampoline trampoline = sMethodTrampoline;
            if (trampoline != null) {
                PatchSettings invokeResult = trampoline.invoke(1, 180, this, new Object[0], String.class);
                if (invokeResult.skipCheck && !invokeResult.async) {
                    return (String) invokeResult.payload;
                }
            }
            return className;
        }

        public String getEvent() {
            MethodTrampoline trampoline = sMethodTrampoline;
            if (trampoline != null) {
                PatchSettings invokeResult = trampoline.invoke(1, 182, this, new Object[0], String.class);
                if (invokeResult.skipCheck && !invokeResult.async) {
                    return (String) invokeResult.payload;
                }
            }
            return event;
        }

        public String getActivityName() {
            MethodTrampoline trampoline = sMethodTrampoline;
            if (trampoline != null) {
                PatchSettings invokeResult = trampoline.invoke(1, 181, this, new Object[0], String.class);
                if (invokeResult.skipCheck && !invokeResult.async) {
                    return (String) invokeResult.payload;
                }
            }
            return activityName;
        }

        public String getExtra() {
            MethodTrampoline trampoline = sMethodTrampoline;
            if (trampoline != null) {
                PatchSettings invokeResult = trampoline.invoke(1, 183, this, new Object[0], String.class);
                if (invokeResult.skipCheck && !invokeResult.async) {
                    return (String) invokeResult.payload;
                }
            }
            return extra;
        }

        /**
         * Each call makes a new item with a fresh timestamp, so the same builder can produce
         * several items.
         */
        public ActivityBehaviorItem build() {
            MethodTrampoline trampoline = sMethodTrampoline;
            if (trampoline != null) {
                PatchSettings invokeResult = trampoline.invoke(1, 184, this, new Object[0], ActivityBehaviorItem.class);
                if (invokeResult.skipCheck && !invokeResult.async) {
                    return (ActivityBehaviorItem) invokeResult.payload;
                }
            }
            return new ActivityBehaviorItem(this);
        }
    }
}
