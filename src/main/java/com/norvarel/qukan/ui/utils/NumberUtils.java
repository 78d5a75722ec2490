/*
 * Two static helpers for numeric strings: parseLong extracts the digits from a string and parses
 * them, and isDigits checks that a string is made only of digits. Both first offer the call to the
 * static MethodTrampoline, whose payload must then be a boxed Long or Boolean.
 */
package com.norvarel.qukan.ui.utils;

import android.text.TextUtils;

import com.norvarel.framework.core.utils.NumberParser;
import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

import java.util.regex.Pattern;

public class NumberUtils {
    public static MethodTrampoline sMethodTrampoline;


    public static long parseLong(String content) {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline
                    .invoke(9, 12362, null, new Object[]{content}, Long.TYPE);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return (Long)patchSettings.payload;
            }
        }
        // Drops every character outside ASCII 0-9 before parsing, so "1,234 pts" becomes "1234"
        // and yields 1234. A string with no digits becomes empty, and 0L is passed as the
        // fallback.
        content = Pattern.compile("[^0-9]").matcher(content).replaceAll("").trim();
        return NumberParser.parseLong(content, 0L);
    }

    public static boolean isDigits(String str) {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline
                    .invoke(9, 12363, null, new Object[]{str}, Boolean.TYPE);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return (Boolean)patchSettings.payload;
            }
        }
        if (TextUtils.isEmpty(str)){
            return false;
        }
        // Scans from the end. Character.isDigit also accepts non-ASCII Unicode digits, so this can
        // return true for text whose digits parseLong's 0-9 filter would strip.
        for(int i = str.length();--i>=0;){
            char chr=str.charAt(i);
            if(!Character.isDigit(chr)) return false;
        }
        return true;
    }
}
