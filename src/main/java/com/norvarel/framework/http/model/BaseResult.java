/*
 * Standard reply envelope with an int code, a typed data payload and a message. A reply counts as
 * successful only when code is 0, and each accessor can return a patch payload before its body
 * runs.
 */
package com.norvarel.framework.http.model;

import android.text.TextUtils;

import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

public class BaseResult<T> extends AbsBaseResult {
    // Hot-patch hook: when set, a loaded patch may replace a method's body.
    public static MethodTrampoline sMethodTrampoline;
    public int code;
    public T data;
    public String message;
    public int showErr;
    public int currentTime;

    @Override
    public int code() {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patch = trampoline.invoke(1, 1736, this, new Object[0], int.class);
            if (patch.skipCheck && !patch.async) {
                return (Integer) patch.payload;
            }
        }
        return code;
    }

    @Override
    public String message() {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patch = trampoline.invoke(1, 1737, this, new Object[0], String.class);
            if (patch.skipCheck && !patch.async) {
                return (String) patch.payload;
            }
        }
        // A null or empty message is returned as "", so callers need not check for null.
        return TextUtils.isEmpty(message) ? "" : message;
    }

    @Override
    public boolean success() {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patch = trampoline.invoke(1, 1738, this, new Object[0], boolean.class);
            if (patch.skipCheck && !patch.async) {
                return (Boolean) patch.payload;
            }
        }
        // Any non-zero code, negative ones included, is treated as failure whatever data holds.
        return code == 0;
    }
}
