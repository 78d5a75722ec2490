/*
 * Thin string key-value wrapper over one private SharedPreferences file whose name is held in
 * prefsName. Both methods offer the call to sMethodTrampoline first and return its payload when
 * skipCheck is set and async clear.
 */
package com.norvarel.open.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

public class PrefsHelper {

    /**
     * Public and mutable: changing it at runtime sends later reads and writes to another file, and
     * earlier values stay behind in the old one.
     */
    public static String prefsName = "android_identifier";

    public static MethodTrampoline sMethodTrampoline;

    public static boolean putValue(Context context, String key, String value) {
        MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings patch = methodTrampoline.invoke(9, 6977, null, new Object[] {context, key, value}, Boolean.TYPE);
            if (patch.skipCheck && !patch.async) {
                return ((Boolean) patch.payload).booleanValue();
            }
        }
        SharedPreferences.Editor preferences = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit();
        preferences.putString(key, value);
        // apply() writes to disk asynchronously, so true is returned whether or not the write
        // later succeeds, while a read straight after still sees the new value in memory.
        preferences.apply();
        return true;
    }

    public static String getValue(Context context, String key, String defaultValue) {
        MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings patch = methodTrampoline.invoke(9, 6979, null, new Object[] {context, key, defaultValue}, String.class);
            if (patch.skipCheck && !patch.async) {
                return (String) patch.payload;
            }
        }
        // The caller's defaultValue comes back when the key is absent.
        return context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).getString(key, defaultValue);
    }
}
