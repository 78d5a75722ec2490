/*
 * Identifies the ROM from Android system properties read through reflection on
 * android.os.SystemProperties. isMiui and isFlyme share the static romType cache. The first
 * positive detection stores its name, and after that both methods answer from that value alone;
 * negative results are not stored, so the property is read again on each call. Each method first
 * offers its call to sMethodTrampoline when set, and returns its payload when skipCheck is true
 * and async is false.
 */
package com.norvarel.open.common.utils;

import android.text.TextUtils;

import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

import java.lang.reflect.Method;

/**
 * ROM工具,判断rom是否属于哪个系统
 */

public class RomUtils {
    /**
     * Null until a check succeeds; after that it holds "MIUI" or "FLYME", and the other check
     * returns false without reading any property.
     */
    private static String romType;
    public static MethodTrampoline sMethodTrampoline;

    public static boolean isMiui() {
        MethodTrampoline trampoline = sMethodTrampoline;
        PatchSettings patchSettings;
        if (trampoline != null)
        {
            patchSettings = trampoline.invoke(9, 5471, null, new Object[0], Boolean.TYPE);
            if ((patchSettings.skipCheck) && (!patchSettings.async)) {
                return ((Boolean)patchSettings.payload).booleanValue();
            }
        }
        if (!TextUtils.isEmpty(romType))
        {
            return TextUtils.equals(romType, "MIUI");
        }
        // A non-empty MIUI version property alone marks the ROM as MIUI.
        if (!TextUtils.isEmpty(getSystemProperty("ro.miui.ui.version.name", "")))
        {
            romType = "MIUI";
            return true;
        }
        else
        {
            return false;
        }
    }

    public static String getMiuiVersionName()
    {
        MethodTrampoline trampoline = sMethodTrampoline;
        PatchSettings patchSettings;
        if (trampoline != null)
        {
            patchSettings = (trampoline.invoke(9, 5473, null, new Object[0], String.class));
            if ((patchSettings.skipCheck) && (!patchSettings.async)) {
                return (String)patchSettings.payload;
            }
        }
        // Non-MIUI devices get an empty string rather than the property value.
        return isMiui() ? getSystemProperty("ro.miui.ui.version.name", "") : "";
    }


    public static boolean isFlyme()
    {
        MethodTrampoline trampoline = sMethodTrampoline;
        PatchSettings patchSettings;
        if (trampoline != null)
        {
            patchSettings = (trampoline.invoke(9, 5479, null, new Object[0], Boolean.TYPE));
            if ((patchSettings.skipCheck) && (!patchSettings.async)) {
                return ((Boolean)patchSettings.payload).booleanValue();
            }
        }
        if (!TextUtils.isEmpty(romType))
        {
            return TextUtils.equals(romType, "FLYME");
        }
        // Matches "flyme" in any case, anywhere in the build display id.
        if (getBuildDisplayId().toLowerCase().contains("flyme"))
        {
            romType = "FLYME";
            return true;
        }
        else
        {
            return false;
        }
    }


    private static String getBuildDisplayId()
    {
        MethodTrampoline trampoline = sMethodTrampoline;
        PatchSettings patchSettings;
        if (trampoline != null)
        {
            patchSettings = (trampoline.invoke(10, 5483, null, new Object[0], String.class));
            if ((patchSettings.skipCheck) && (!patchSettings.async)) {
                return (String)patchSettings.payload;
            }
        }
        return getSystemProperty("ro.build.display.id", "");
    }


    private static String getSystemProperty(String prop, String defaultValue)
    {
        MethodTrampoline trampoline = sMethodTrampoline;
        PatchSettings patchSettings;
        if (trampoline != null)
        {
            patchSettings = (trampoline.invoke(10, 5484, null, new Object[] { prop, defaultValue }, String.class));
            if ((patchSettings.skipCheck) && (!patchSettings.async)) {
                return (String)patchSettings.payload;
            }
        }
        try
        {
            // SystemProperties is not in the public SDK, so it is looked up by reflection; get is
            // static, so the receiver passed to invoke is ignored.
            Class clazz = Class.forName("android.os.SystemProperties");
            Method method = clazz.getMethod("get", new Class[] { String.class, String.class });
            return (String) method.invoke(clazz, new Object[] { prop, defaultValue });
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        // Any reflection failure falls back to defaultValue.
        return defaultValue;
    }
}
