/*
 * Record for a custom event, built with EventItemBuilder from an event name plus an optional class
 * name, class id, extra and epoch-millisecond time. The constructor starts from the base timestamp
 * of now and replaces it when the builder carries a nonzero time. This lets an item keep an
 * earlier moment, as EventBehaviorModel does with its stored date. toString joins only the parts
 * that are present. Each method defers to an installed sMethodTrampoline, returning its payload
 * when the result has skipCheck set and async clear.
 */
package com.norvarel.behavior.item;


import com.norvarel.qukan.patch.PatchSettings;
import android.text.TextUtils;

import com.norvarel.qukan.patch.MethodTrampoline;

/**
 * 自定义事件记录
 */
public class EventBehaviorItem extends BehaviorItem {
    public static MethodTrampoline sMethodTrampoline;
    private String event;
    private String className;
    private String classId;

    public EventBehaviorItem(EventItemBuilder builder) {
        super();

        event = builder.getEvent();
        extra = builder.getExtra();
        className = builder.getClassName();
        classId = builder.getClassId();

        // Zero means no time was set or parsing failed, so the construction time stays. A time of
        // 1000 instead gives the moment one second after the epoch, formatted in local time.
        if (builder.getTime() != 0) {
            timestamp = formatTimestamp(builder.getTime());
        }
    }

    @Override
    public String toString() {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings invokeResult = trampoline.invoke(1, 188, this, new Object[0], String.class);
            if (invokeResult.skipCheck && !invokeResult.async) {
                return (String) invokeResult.payload;
            }
        }
        // Example: event "click", className "Home", classId "Home@5f" and extra "id=3" give the
        // timestamp then "click::Home$5f-->id=3". With only the event set, the result is the
        // timestamp then "click".
        String result = timestamp;
        if (!TextUtils.isEmpty(event)) {
            result += event;
        }
        if (!TextUtils.isEmpty(className)) {
            result += "::" + className;
        }
        if (!TextUtils.isEmpty(classId)) {
            result += "$" + stripObjectHash(classId);
        }
        if (!TextUtils.isEmpty(extra)) {
            // Extra is capped at 300 characters and the field itself is shortened, as in
            // ActivityBehaviorItem.
            if (extra.length() > 300) {
                extra = extra.substring(0, 300);
            }
            result += "-->" + extra;
        }
        return result;
    }

    /**
     * Collects the values for one EventBehaviorItem. Time is kept in milliseconds and defaults to
     * 0, which means unset.
     */
    public static class EventItemBuilder {
        public static MethodTrampoline sMethodTrampoline;
        public String event;
        private long timeMillis;
        public String extra;
        private String className;
        private String classId;

        /**
         * The event is not checked; if it is null or empty, toString simply omits it.
         */
        public EventItemBuilder(String event) {
            this.event = event;
        }

        public EventItemBuilder setExtra(String extra) {
            MethodTrampoline trampoline = sMethodTrampoline;
            if (trampoline != null) {
                PatchSettings invokeResult = trampoline.invoke(1, 189, this, new Object[]{extra}, EventItemBuilder.class);
                if (invokeResult.skipCheck && !invokeResult.async) {
                    return (EventItemBuilder) invokeResult.payload;
                }
            }
            this.extra = extra;
            return this;
        }

        public EventItemBuilder setClassName(String className) {
            MethodTrampoline trampoline = sMethodTrampoline;
            if (trampoline != null) {
                PatchSettings invokeResult = trampoline.invoke(1, 190, this, new Object[]{className}, EventItemBuilder.class);
                if (invokeResult.skipCheck && !invokeResult.async) {
                    return (EventItemBuilder) invokeResult.payload;
                }
            }
            this.className = className;
            return this;
        }

        public EventItemBuilder setClassId(String classId) {
            MethodTrampoline trampoline = sMethodTrampoline;
            if (trampoline != null) {
                PatchSettings invokeResult = trampoline.invoke(1, 191, this, new Object[]{classId}, EventItemBuilder.class);
                if (invokeResult.skipCheck && !invokeResult.async) {
                    return (EventItemBuilder) invokeResult.payload;
                }
            }
            this.classId = classId;
            return this;
        }

        /**
         * The text must be a decimal millisecond count, such as "1500". Null or empty leaves the
         * time unchanged. Text such as "12:00" makes Long.valueOf throw, and the exception is
         * caught and printed while the earlier value is kept.
         */
        public EventItemBuilder setTime(String time) {
            MethodTrampoline trampoline = sMethodTrampoline;
            if (trampoline != null) {
                PatchSettings invokeResult = trampoline.invoke(1, 192, this, new Object[]{time}, EventItemBuilder.class);
                if (invokeResult.skipCheck && !invokeResult.async) {
                    return (EventItemBuilder) invokeResult.payload;
                }
            }
            if (!TextUtils.isEmpty(time)) {
                try {
                    timeMillis = Long.valueOf(time);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            return this;
        }

        public String getEvent() {
            MethodTrampoline trampoline = sMethodTrampoline;
            if (trampoline != null) {
                PatchSettings invokeResult = trampoline.invoke(1, 193, this, new Object[0], String.class);
                if (invokeResult.skipCheck && !invokeResult.async) {
                    return (String) invokeResult.payload;
                }
            }
            return event;
        }

        public String getExtra() {
            MethodTrampoline trampoline = sMethodTrampoline;
            if (trampoline != null) {
                PatchSettings invokeResult = trampoline.invoke(1, 194, this, new Object[0], String.class);
                if (invokeResult.skipCheck && !invokeResult.async) {
                    return (String) invokeResult.payload;
                }
            }
            return extra;
        }

        public String getClassName() {
            MethodTrampoline trampoline = sMethodTrampoline;
            if (trampoline != null) {
                PatchSettings invokeResult = trampoline.invoke(1, 195, this, new Object[0], String.class);
                if (invokeResult.skipCheck && !invokeResult.async) {
                    return (String) invokeResult.payload;
                }
            }
            return className;
        }

        public String getClassId() {
            MethodTrampoline trampoline = sMethodTrampoline;
            if (trampoline != null) {
                PatchSettings invokeResult = trampoline.invoke(1, 196, this, new Object[0], String.class);
                if (invokeResult.skipCheck && !invokeResult.async) {
                    return (String) invokeResult.payload;
                }
            }
            return classId;
        }

        /**
         * The trampoline payload is cast to Long and unboxed to the primitive return type.
         */
        public long getTime() {
            MethodTrampoline trampoline = sMethodTrampoline;
            if (trampoline != null) {
                PatchSettings invokeResult = trampoline.invoke(1, 197, this, new Object[0], long.class);
                if (invokeResult.skipCheck && !invokeResult.async) {
                    return (Long) invokeResult.payload;
                }
            }
            return timeMillis;
        }

        /**
         * Each call creates a new item, stamped now unless a nonzero time was set.
         */
        public EventBehaviorItem build() {
            MethodTrampoline trampoline = sMethodTrampoline;
            if (trampoline != null) {
                PatchSettings invokeResult = trampoline.invoke(1, 198, this, new Object[0], EventBehaviorItem.class);
                if (invokeResult.skipCheck && !invokeResult.async) {
                    return (EventBehaviorItem) invokeResult.payload;
                }
            }
            return new EventBehaviorItem(this);
        }
    }
}
