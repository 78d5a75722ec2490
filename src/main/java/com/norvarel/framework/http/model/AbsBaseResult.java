/*
 * Base contract for parsed server replies: subclasses supply the code, the message and the success
 * test. toString renders the whole object as JSON through JSONUtils unless a patch payload is
 * returned first.
 */
package com.norvarel.framework.http.model;

import com.norvarel.framework.core.utils.JSONUtils;
import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

import java.io.Serializable;

public abstract class AbsBaseResult implements Serializable {
    // Hot-patch hook: when set, a loaded patch may replace a method's body.
    public static MethodTrampoline sMethodTrampoline;

    /**
     * Subclasses decide which value is the status code; BaseResult returns its code field.
     */
    public abstract int code();

    public abstract String message();

    public abstract boolean success();

    @Override
    public String toString() {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patch = trampoline.invoke(1, 1734, this, new Object[0], String.class);
            if (patch.skipCheck && !patch.async) {
                return (String) patch.payload;
            }
        }
        return JSONUtils.toJson(this);
    }
}
