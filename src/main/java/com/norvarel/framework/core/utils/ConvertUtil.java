/*
 * Turns a string into Base64 text and any object into an Integer, with 0 when conversion fails.
 * Each method first lets sMethodTrampoline return its payload when skipCheck is set and async is
 * not.
 */
package com.norvarel.framework.core.utils;

import android.util.Base64;

import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

public class ConvertUtil {
    public static MethodTrampoline sMethodTrampoline;

    /**
     * str must be non-null, as getBytes is called on it directly.
     */
    public static String base64Encode(String str) {
        if (sMethodTrampoline != null) {
            PatchSettings patchResult = sMethodTrampoline.invoke(9, 899, null, new Object[]{str}, String.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return (String) patchResult.payload;
            }
        }
        // Uses the platform default charset. DEFAULT inserts line breaks into
        // long output.
        return Base64.encodeToString(str.getBytes(), Base64.DEFAULT);
    }

    public static Integer toInteger(Object obj) {
        if (sMethodTrampoline != null) {
            PatchSettings patchResult = sMethodTrampoline.invoke(9, 903, null, new Object[]{obj}, Integer.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return (Integer) patchResult.payload;
            }
        }
        // Other numbers are truncated by intValue, e.g. 3.9 gives 3; a CharSequence like "12"
        // parses to 12, while "abc", null or any other type ends at 0.
        try {
            if (obj instanceof Integer) {
                return (Integer) obj;
            }
            if (obj instanceof Number) {
                return Integer.valueOf(((Number) obj).intValue());
            }
            if (obj instanceof CharSequence) {
                return Integer.valueOf(obj.toString());
            }
        } catch (Exception e) {
        }
        return 0;
    }
}
