/*
 * Holds string values in a static in-memory map for the life of the process, with set and get
 * routed through the trampoline first when one is assigned.
 */
package com.norvarel.qu.open.single.utils;

import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

import java.util.HashMap;
import java.util.Map;

public class SessionUtil {
    public static MethodTrampoline sMethodTrampoline;
    /**
     * Nothing is persisted, so values vanish when the process ends; setting an existing key
     * replaces its value.
     */
    private static final Map<String, String> values = new HashMap<>();

    public static void setSession(String key, String value) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patch = trampoline.invoke(9, 9915, null, new Object[]{key, value}, void.class);
            if (patch.skipCheck && !patch.async) {
                return;
            }
        }
        values.put(key, value);
    }

    public static String getSession(String key) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patch = trampoline.invoke(9, 9916, null, new Object[]{key}, String.class);
            if (patch.skipCheck && !patch.async) {
                return (String) patch.payload;
            }
        }
        // An absent key yields an empty string, but a key stored with a null value returns null
        // because containsKey is still true.
        if (values.containsKey(key)) {
            return values.get(key);
        }
        return "";
    }
}
