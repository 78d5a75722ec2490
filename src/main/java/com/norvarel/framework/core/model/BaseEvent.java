/*
 * Carries an event's type, status, payload and page id, and lets each receiver consume it only
 * once. The first isValid() call marks the event read and returns true, and every later call
 * returns false. isValid(int) only compares the type and leaves the read flag alone. Both methods
 * defer to sMethodTrampoline first, in the same way as the other model classes.
 */
package com.norvarel.framework.core.model;

import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

public class BaseEvent<T> {

    public static MethodTrampoline sMethodTrampoline;

    public int type;
    public int status;
    public T data;
    public String pageId;
    public boolean hasRead; //事件只接收一次

    public BaseEvent() {
    }

    public BaseEvent(int type) {
        this.type = type;
    }

    public BaseEvent(T data) {
        this.data = data;
    }

    /**
     * The chained constructors set pageId to "", while the no-argument, type-only and data-only
     * constructors leave it null.
     */
    public BaseEvent(int type, int status) {
        this(type, status, null, "");
    }

    public BaseEvent(int type, T data) {
        this(type, 0, data, "");
    }

    public BaseEvent(int type, int status, T data) {
        this(type, status, data, "");
    }

    public BaseEvent(int type, int status, T data, String pageId) {
        this.type = type;
        this.status = status;
        this.data = data;
        this.pageId = pageId;
    }

    public boolean isValid() {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings settings = trampoline.invoke(1, 688, this, new Object[0], boolean.class);
            if (settings.skipCheck && !settings.async) {
                return (boolean) settings.payload;
            }
        }


        if (hasRead) {
            return false;
        }
        // Set before returning true, so a second call on the same event returns false.
        hasRead = true;
        return true;
    }

    public boolean isValid(int type) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings settings = trampoline.invoke(1, 689, this, new Object[]{new Integer(type)}, boolean.class);
            if (settings.skipCheck && !settings.async) {
                return (boolean) settings.payload;
            }
        }

        return this.type == type;
    }
}
