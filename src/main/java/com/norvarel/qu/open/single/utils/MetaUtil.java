/*
 * Reads one meta-data entry declared for the running app's own package and returns it as a string.
 * The result is an empty string when the entry is absent, is null, or the package lookup throws
 * NameNotFoundException; a set trampoline may supply the result instead.
 */
package com.norvarel.qu.open.single.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

public class MetaUtil {
    public static MethodTrampoline sMethodTrampoline;

    public static String get(Context context, String key) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patch = trampoline.invoke(9, 9894, null, new Object[]{context, key}, String.class);
            if (patch.skipCheck && !patch.async) {
                return (String) patch.payload;
            }
        }
        String value = "";
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null && info.metaData.containsKey(key)) {
                Object o = info.metaData.get(key);
                if (o != null) {
                    // Non-string entries go through toString, so an integer value 5 comes back as
                    // "5".
                    value = o.toString();
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
        }
        return value;
    }
}
