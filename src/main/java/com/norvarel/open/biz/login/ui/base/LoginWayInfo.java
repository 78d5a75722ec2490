/*
 * Gson-mapped holder with two string fields read from JSON keys; each getter returns its field
 * unless the trampoline supplies the value.
 */
package com.norvarel.open.biz.login.ui.base;


import com.norvarel.qukan.patch.PatchSettings;
import com.google.gson.annotations.SerializedName;
import com.norvarel.qukan.patch.MethodTrampoline;

public class LoginWayInfo {
    // Hot-patch hook; when set, it may take over the methods below.
    public static MethodTrampoline sMethodTrampoline;
    /**
     * Gson leaves this null when the key is missing from the JSON, and the same holds for from.
     */
    @SerializedName("default_way")
    private String defaultWay;
    @SerializedName("from")
    private String from;

    public String getDefaultWay() {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patchResult = trampoline.invoke(1, 4282, this, new Object[0], String.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return (String) patchResult.payload;
            }
        }
        return defaultWay;
    }

    public String getFrom() {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patchResult = trampoline.invoke(1, 4283, this, new Object[0], String.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return (String) patchResult.payload;
            }
        }
        return from;
    }

}
