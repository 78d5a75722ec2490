/*
 * Converts strings to int, float, double, long and boolean, falling back to a caller-supplied
 * default when the text is null, empty or does not parse. It also joins an array of objects into
 * one string with an optional separator. Every method first consults the static sMethodTrampoline:
 * when it is set and the returned PatchSettings has skipCheck true and async false, its payload is
 * returned in place of the method body.
 */
package com.norvarel.framework.core.utils;

import android.text.TextUtils;

import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

public class NumberParser {

    /**
     * Null unless assigned elsewhere; while it is null, every method here runs its own body.
     */
    public static MethodTrampoline sMethodTrampoline;

    /**
     * 将数据类型拼接成相应的字符串
     */
    public static String join(String flag, Object[] objects) {
        MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings settings = methodTrampoline.invoke(9, 1372, null, new Object[]{flag, objects}, String.class);
            // The payload is cast to this method's return type, so it must hold a String here;
            // when async is set, the normal body still runs.
            if (settings.skipCheck && !settings.async) {
                return (String) settings.payload;
            }
        }
        final StringBuilder param = new StringBuilder();
        // A null or empty array yields an empty string.
        if (objects != null) {
            for (int i = 0; i < objects.length; i++) {
                // The separator goes before every element except the first, and is dropped
                // entirely when flag is null: join(",", {1, null, "a"}) gives "1,null,a", and
                // join(null, the same array) gives "1nulla".
                if (flag != null && i != 0) {
                    param.append(flag);
                }
                param.append(String.valueOf(objects[i]));
            }
        }
        return param.toString();
    }


    public static int parseInt(String value, int defValue) {
        MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings settings = methodTrampoline.invoke(9, 1374, null, new Object[]{value, defValue}, int.class);
            if (settings.skipCheck && !settings.async) {
                return (Integer) settings.payload;
            }
        }
        try {
            if (TextUtils.isEmpty(value)) {
                return defValue;
            }
            // Integer.valueOf does not trim, so " 5" throws and returns defValue, as do "12a" and
            // the overflowing "2147483648".
            return Integer.valueOf(value);
        } catch (Exception e) {
            e.printStackTrace();
            return defValue;
        }
    }
    public static float parseFloat(String value, float defValue) {
        MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings settings = methodTrampoline.invoke(9, 1376, null, new Object[]{value, defValue}, float.class);
            if (settings.skipCheck && !settings.async) {
                return (Float) settings.payload;
            }
        }
        try {
            if (TextUtils.isEmpty(value)) {
                return defValue;
            }
            // Unlike the integer parsers, Float.valueOf ignores surrounding whitespace, so " 1.5 "
            // parses as 1.5.
            return Float.valueOf(value);
        } catch (Exception e) {
            e.printStackTrace();
            return defValue;
        }
    }
    public static double parseDouble(String value, double defValue) {
        MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings settings = methodTrampoline.invoke(9, 1378, null, new Object[]{value, defValue}, double.class);
            if (settings.skipCheck && !settings.async) {
                return (Double) settings.payload;
            }
        }
        try {
            if (TextUtils.isEmpty(value)) {
                return defValue;
            }
            return Double.valueOf(value);
        } catch (Exception e) {
            e.printStackTrace();
            return defValue;
        }
    }

    public static long parseLong(String value, long defValue) {
        MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings settings = methodTrampoline.invoke(9, 1380, null, new Object[]{value, defValue}, long.class);
            if (settings.skipCheck && !settings.async) {
                return (Long) settings.payload;
            }
        }
        try {
            if (TextUtils.isEmpty(value)) {
                return defValue;
            }
            // Values outside the long range, such as "9223372036854775808", throw and fall back to
            // defValue.
            return Long.valueOf(value);
        } catch (Exception e) {
            e.printStackTrace();
            return defValue;
        }
    }

    public static boolean parseBoolean(String value, boolean defValue) {
        MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings settings = methodTrampoline.invoke(9, 1382, null, new Object[]{value, defValue}, boolean.class);
            if (settings.skipCheck && !settings.async) {
                return (Boolean) settings.payload;
            }
        }
        try {
            // Only empty or null input gives defValue; "1" is accepted as true before the standard
            // parse, which matches "true" in any case, and every other text, including "0" and
            // "yes", gives false.
            if (TextUtils.isEmpty(value)) {
                return defValue;
            } else if (value.equals("1")) {
                return true;
            }
            return Boolean.parseBoolean(value);
        } catch (Exception e) {
            e.printStackTrace();
            return defValue;
        }
    }
}
