/*
 * Carries the outcome of a network call as a status code, a message, an optional throwable and an
 * optional typed result. Static factories build the common cases: success() gives status 0 with an
 * empty message, and each failed overload pairs a status with the ERROR text and, if given, a
 * result. Every non-constructor method first asks sMethodTrampoline. When the returned settings
 * have skipCheck set and async clear, the payload is returned instead of running the body.
 */
package com.norvarel.framework.http.model;

import android.text.TextUtils;

import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

public class APIStatus<T> {
    public static final int C100 = -10000;
    public static final int C500 = 500;
    public static final int C561 = 561;
    /**
     * Fixed message that every failed factory stores in msg, whatever status it is given.
     */
    public static final String ERROR = "网络请求失败";
    // Hot-patch hook: when set, a loaded patch may replace a method's body.
    public static MethodTrampoline sMethodTrampoline;
    public int status;
    public String msg;
    public Throwable throwable;
    public T result;


    /**
     * Leaves status at 0 and msg, throwable and result null.
     */
    public APIStatus() {
    }

    public APIStatus(int status) {
        this.status = status;
    }

    public APIStatus(int status, String msg) {
        this.status = status;
        this.msg = msg;
    }

    /**
     * throwable must not be null, because its message is read at once; msg can still be null when
     * the throwable carries no message.
     */
    public APIStatus(int status, Throwable throwable) {
        this.status = status;
        this.throwable = throwable;
        this.msg = throwable.getMessage();
    }

    public APIStatus(int status, String msg, T result) {
        this.status = status;
        this.msg = msg;
        this.result = result;
    }

    /**
     * The body never returns null: a null or empty msg comes back as "".
     */
    public String getMsg() {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patch = trampoline.invoke(1, 1728, this, new Object[0], String.class);
            if (patch.skipCheck && !patch.async) {
                return (String) patch.payload;
            }
        }
        return TextUtils.isEmpty(msg) ? "" : msg;
    }

    /**
     * Prefers the throwable's own message, which can itself be null, and falls back to msg (or "")
     * only when no throwable was stored.
     */
    public String getThrowableMsg() {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patch = trampoline.invoke(1, 1729, this, new Object[0], String.class);
            if (patch.skipCheck && !patch.async) {
                return (String) patch.payload;
            }
        }
        if (throwable != null) {
            return throwable.getMessage();
        }
        return TextUtils.isEmpty(msg) ? "" : msg;
    }

    public static APIStatus success() {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patch = trampoline.invoke(9, 1730, null, new Object[0], APIStatus.class);
            if (patch.skipCheck && !patch.async) {
                return (APIStatus) patch.payload;
            }
        }
        return new APIStatus(0, "");
    }

    public static APIStatus failed(int status) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patch = trampoline.invoke(9, 1731, null, new Object[]{status}, APIStatus.class);
            if (patch.skipCheck && !patch.async) {
                return (APIStatus) patch.payload;
            }
        }
        return new APIStatus(status, ERROR);
    }

    /**
     * Status is fixed at C500 here; use the two-argument overload to pair another status with the
     * result.
     */
    public static APIStatus failed(Object result) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patch = trampoline.invoke(9, 1732, null, new Object[]{result}, APIStatus.class);
            if (patch.skipCheck && !patch.async) {
                return (APIStatus) patch.payload;
            }
        }
        return new APIStatus(C500, ERROR, result);
    }

    public static APIStatus failed(int status, Object result) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patch = trampoline.invoke(9, 1733, null, new Object[]{status, result}, APIStatus.class);
            if (patch.skipCheck && !patch.async) {
                return (APIStatus) patch.payload;
            }
        }
        return new APIStatus(status, ERROR, result);
    }
}
