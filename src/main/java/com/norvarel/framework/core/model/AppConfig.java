/*
 * Keeps a process-wide key/value store in one static ConcurrentHashMap and reads typed values back
 * from it. put and putAll write into the map, and getConfigs hands out the map itself. Each
 * getValue overload looks up a key and returns the caller's default when the stored value is null
 * or its string form is empty. Otherwise it parses that string form as an int, long, double or
 * boolean, or returns it as text. Every method first passes its call to sMethodTrampoline when
 * that field is set, and returns the result's payload (or just returns, for void methods) when
 * skipCheck is true and async is false.
 */
package com.norvarel.framework.core.model;

import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AppConfig {

    /**
     * Each method copies this field into a local before testing it, so the null check and the
     * invoke call always use the same reference even if the field is reassigned meanwhile.
     */
    public static MethodTrampoline sMethodTrampoline;

    /**
     * ConcurrentHashMap rejects null keys and values, so put with a null key or value, or putAll
     * of a map holding a null, throws NullPointerException. putAll can store non-String objects,
     * which is why readers go through toString.
     */
    private static final Map<String, Object> maps = new ConcurrentHashMap<>();

    public static void put(String key, String value) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings settings = trampoline.invoke(9, 679, null, new Object[]{key, value}, void.class);
            // Only skipCheck true with async false replaces the body; with async true the value is
            // still stored here.
            if (settings.skipCheck && !settings.async) {
                return;
            }
        }

        maps.put(key, value);
    }

    public static void putAll(Map<String, Object> map) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings settings = trampoline.invoke(9, 680, null, new Object[]{map}, void.class);
            if (settings.skipCheck && !settings.async) {
                return;
            }
        }

        maps.putAll(map);
    }

    public static Map<String, Object> getConfigs() {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings settings = trampoline.invoke(9, 681, null, new Object[0], Map.class);
            if (settings.skipCheck && !settings.async) {
                // Unchecked cast: whatever object the payload holds is returned as the map.
                return (Map<String, Object>) settings.payload;
            }
        }

        // The live shared map is returned, not a copy, so a caller's edits change what every
        // getValue sees.
        return maps;
    }

    public static int getValue(String key, int defVal) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings settings = trampoline.invoke(9, 682, null, new Object[]{key, new Integer(defVal)}, int.class);
            if (settings.skipCheck && !settings.async) {
                // Casting the Object payload to int unboxes an Integer, so a null payload throws
                // NullPointerException.
                return (int) settings.payload;
            }
        }


        Object value = maps.get(key);
        // Example: an absent key or a stored "" returns defVal, while a stored "42" goes on to
        // parse as 42.
        if (isEmpty(value)) {
            return defVal;
        }
        // Non-numeric text such as "abc" throws NumberFormatException rather than falling back to
        // defVal.
        return Integer.parseInt(value.toString());
    }

    public static long getValue(String key, long defVal) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings settings = trampoline.invoke(9, 683, null, new Object[]{key, new Long(defVal)}, long.class);
            if (settings.skipCheck && !settings.async) {
                return (long) settings.payload;
            }
        }


        Object value = maps.get(key);
        if (isEmpty(value)) {
            return defVal;
        }
        return Long.parseLong(value.toString());
    }

    public static double getValue(String key, double defVal) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings settings = trampoline.invoke(9, 684, null, new Object[]{key, new Double(defVal)}, double.class);
            if (settings.skipCheck && !settings.async) {
                return (double) settings.payload;
            }
        }


        Object value = maps.get(key);
        if (isEmpty(value)) {
            return defVal;
        }
        return Double.parseDouble(value.toString());
    }

    public static boolean getValue(String key, boolean defVal) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings settings = trampoline.invoke(9, 685, null, new Object[]{key, new Boolean(defVal)}, boolean.class);
            if (settings.skipCheck && !settings.async) {
                return (boolean) settings.payload;
            }
        }


        Object value = maps.get(key);
        if (isEmpty(value)) {
            return defVal;
        }
        // parseBoolean yields true only for "true" in any letter case, so a stored "1" or "yes"
        // returns false, not defVal.
        return Boolean.parseBoolean(value.toString());
    }

    public static String getValue(String key, String defVal) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings settings = trampoline.invoke(9, 686, null, new Object[]{key, defVal}, String.class);
            if (settings.skipCheck && !settings.async) {
                return (String) settings.payload;
            }
        }


        Object value = maps.get(key);
        if (isEmpty(value)) {
            return defVal;
        }
        // A non-String value, such as a Long 7 stored through putAll, comes back as its toString
        // text, "7".
        return value.toString();
    }

    private static boolean isEmpty(Object str) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings settings = trampoline.invoke(10, 687, null, new Object[]{str}, boolean.class);
            if (settings.skipCheck && !settings.async) {
                return (boolean) settings.payload;
            }
        }

        // Only null or a zero-length string form counts as empty; a single space is not empty and
        // gets parsed.
        return str == null ? true : str.toString().length() == 0;
    }
}
