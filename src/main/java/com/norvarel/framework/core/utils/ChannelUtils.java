/*
 * Reads a channel string from an Android system property and returns it, or an empty string when
 * the lookup fails. When a MethodTrampoline is installed and its PatchSettings result has
 * skipCheck set and async clear, the payload is returned instead of running the method body. Every
 * public and private method in these utility classes begins with this same check.
 */
package com.norvarel.framework.core.utils;


import com.norvarel.qukan.patch.PatchSettings;
import android.util.Log;

import com.norvarel.qukan.patch.MethodTrampoline;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ChannelUtils {

    public static String TAG = "PreloadUtils";
    /**
     * Optional hook checked at the start of getChannel. While it is null, the reflective property
     * lookup runs on every call.
     */
    public static MethodTrampoline sMethodTrampoline;

    public static String getChannel() {
        MethodTrampoline trampoline = ChannelUtils.sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patchResult = trampoline.invoke(9, 1335, null, new Object[0], String.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return (String) patchResult.payload;
            }
        }
        // Stays "" if any reflective step throws, so callers get an empty string rather than null
        // in those cases.
        String channel = "";
        try {
            // android.os.SystemProperties is not public SDK API, so its static get(String) is
            // reached by reflection. The class object passed as receiver to invoke is ignored,
            // because the method is static.
            Class<?> systemPropertiesClass = Class.forName("android.os.SystemProperties");
            Method getMethod = systemPropertiesClass.getDeclaredMethod("get", String.class);
            channel = (String) getMethod.invoke(systemPropertiesClass, "ro.channel.qutoutiao");
        } catch (ClassNotFoundException e) {
            Log.e(TAG, "get huawei channel meets ClassNotFoundException" + e.getMessage());
        } catch (NoSuchMethodException e) {
            Log.e(TAG, "get huawei channel meets NoSuchMethodException" + e.getMessage());
        } catch (IllegalAccessException e) {
            Log.e(TAG, "get huawei channel meets IllegalAccessException" + e.getMessage());
        } catch (InvocationTargetException e) {
            Log.e(TAG, "get huawei channel meets InvocationTargetException" + e.getMessage());
        } catch (Throwable e) {
            // Catches whatever the specific handlers above miss, so no failure of the lookup
            // escapes this method; each handler only logs.
            Log.e(TAG, "get huawei channel meets Exception" + e.getMessage());
        }
        Log.i(TAG, "get huawei channel is: " + channel);
        return channel;
    }
}
