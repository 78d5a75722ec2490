/*
 * Static helpers that read and write booleans and strings in one MMKV store with the ID
 * "_app_default_preference", opened in single-process mode. Each method first offers the call to
 * the static trampoline hook, and when the returned settings have skipCheck set and async unset,
 * it returns the hook's payload (or just returns for void methods) without running its own body.
 * Otherwise every read and write goes through getPrefs, which calls mmkvWithID on each use and
 * keeps no reference of its own.
 */
package com.norvarel.open.qbase.videoplayer.utils;

import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;
import com.tencent.mmkv.MMKV;

public class LocalPrefs {
    /**
     * hot patch hook, may take over the methods of this class when set
     */
    public static MethodTrampoline sMethodTrampoline;

    public static boolean getBoolean(String key, boolean defaultValue) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patch = trampoline.invoke(9, 6932, null, new Object[]{key, new Boolean(defaultValue)},
                    boolean.class);
            if (patch.skipCheck && !patch.async) {
                // The payload is unboxed to a primitive, so the hook must supply a non-null
                // Boolean here.
                return (Boolean) patch.payload;
            }
        }
        // MMKV hands back defaultValue when the key has never been written.
        return getPrefs().decodeBool(key, defaultValue);
    }

    public static String getString(String key, String defaultValue) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patch = trampoline.invoke(9, 6934, null, new Object[]{key, defaultValue}, String.class);
            if (patch.skipCheck && !patch.async) {
                return (String) patch.payload;
            }
        }
        return getPrefs().decodeString(key, defaultValue);
    }

    public static String getString(String key) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patch = trampoline.invoke(9, 6935, null, new Object[]{key}, String.class);
            if (patch.skipCheck && !patch.async) {
                return (String) patch.payload;
            }
        }
        // A missing key therefore yields an empty string; when a hook is set but does not take
        // over, it is offered the call twice, once here and once in the two-argument overload.
        return getString(key, "");
    }

    public static void putString(String key, String value) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patch = trampoline.invoke(9, 6946, null, new Object[]{key, value}, void.class);
            if (patch.skipCheck && !patch.async) {
                return;
            }
        }
        getPrefs().encode(key, value);
    }

    public static void putBoolean(String key, boolean value) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patch = trampoline.invoke(9, 6950, null, new Object[]{key, new Boolean(value)},
                    void.class);
            if (patch.skipCheck && !patch.async) {
                return;
            }
        }
        getPrefs().encode(key, value);
    }

    private static MMKV getPrefs() {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patch = trampoline.invoke(10, 6956, null, new Object[0], MMKV.class);
            if (patch.skipCheck && !patch.async) {
                return (MMKV) patch.payload;
            }
        }
        // SINGLE_PROCESS_MODE opens the store for use within this process only.
        return MMKV.mmkvWithID("_app_default_preference", MMKV.SINGLE_PROCESS_MODE);
    }
}
