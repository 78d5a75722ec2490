/*
 * Collects device, OS, screen and telephony facts, mostly as strings. Most values are read fresh
 * on every call. The telephony device ID is cached in a static field, and a random UUID is saved
 * through PreferenceUtil under key_uuid so it stays the same across calls. Missing values usually
 * come back as empty strings, though getPhoneNumber can return null. Every method first lets
 * sMethodTrampoline supply its result, returning the payload when skipCheck is set and async is
 * not.
 */
package com.norvarel.framework.core.utils;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

import java.util.UUID;

public class DeviceUtil {
    public static MethodTrampoline sMethodTrampoline;

    private static String defaultValue = "";

    /**
     * Holds the device ID once read; getDeviceId stores an empty string in place of null, and an
     * empty value is looked up again on the next call.
     */
    private static String cachedDeviceId;

    @SuppressLint({"HardwareIds"})
    public static String getDeviceId(Context context) {
        if (sMethodTrampoline != null) {
            PatchSettings patchResult = sMethodTrampoline.invoke(9, 920, null, new Object[]{context}, String.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return (String) patchResult.payload;
            }
        }
        // The lookup runs only while the cache is empty and a context is given, and only when
        // READ_PHONE_STATE is granted; without that permission the method returns an empty string
        // until a later call succeeds.
        if (TextUtils.isEmpty(cachedDeviceId) && context != null) {
            try {
                TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                    cachedDeviceId = telephonyManager.getDeviceId();
                }
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
            }
        }
        if (cachedDeviceId == null) {
            cachedDeviceId = "";
        }
        return cachedDeviceId;
    }

    public static String getAndroidId(Context context) {
        if (sMethodTrampoline != null) {
            PatchSettings patchResult = sMethodTrampoline.invoke(9, 921, null, new Object[]{context}, String.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return (String) patchResult.payload;
            }
        }
        String androidId = "";
        // Any exception, such as one from a null context, is logged and the empty string returned.
        try {
            androidId = androidId + Settings.Secure.getString(context.getContentResolver(), "android_id");
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
        return androidId;
    }

    public static String getScreenWidthString(Activity activity) {
        if (sMethodTrampoline != null) {
            PatchSettings patchResult = sMethodTrampoline.invoke(9, 925, null, new Object[]{activity}, String.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return (String) patchResult.payload;
            }
        }
        // Uses the activity's default display, so activity must be non-null; the pixel count
        // becomes a decimal string, e.g. 1080 gives "1080". A null display leaves the fresh
        // DisplayMetrics unfilled.
        Display defaultDisplay = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        if (defaultDisplay != null) {
            defaultDisplay.getMetrics(displayMetrics);
        }
        return displayMetrics.widthPixels + "";
    }

    public static String getScreenHeightString(Activity activity) {
        if (sMethodTrampoline != null) {
            PatchSettings patchResult = sMethodTrampoline.invoke(9, 926, null, new Object[]{activity}, String.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return (String) patchResult.payload;
            }
        }
        // Same steps as getScreenWidthString, reading heightPixels instead.
        Display defaultDisplay = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        if (defaultDisplay != null) {
            defaultDisplay.getMetrics(displayMetrics);
        }
        return displayMetrics.heightPixels + "";
    }

    public static String getOsVersion() {
        if (sMethodTrampoline != null) {
            PatchSettings patchResult = sMethodTrampoline.invoke(9, 931, null, new Object[0], String.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return (String) patchResult.payload;
            }
        }
        // Returned as is, without the empty check the getters below apply.
        return Build.VERSION.RELEASE;
    }

    public static String getModel() {
        if (sMethodTrampoline != null) {
            PatchSettings patchResult = sMethodTrampoline.invoke(9, 932, null, new Object[0], String.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return (String) patchResult.payload;
            }
        }
        // A null or empty model becomes the empty string, so this body never returns null.
        String model = Build.MODEL;
        if (TextUtils.isEmpty(model)) {
            return "";
        }
        return model;
    }

    public static String getManufacturer() {
        if (sMethodTrampoline != null) {
            PatchSettings patchResult = sMethodTrampoline.invoke(9, 933, null, new Object[0], String.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return (String) patchResult.payload;
            }
        }
        String manufacturer = Build.MANUFACTURER;
        if (TextUtils.isEmpty(manufacturer)) {
            return "";
        }
        return manufacturer;
    }

    public static String getBrand() {
        if (sMethodTrampoline != null) {
            PatchSettings patchResult = sMethodTrampoline.invoke(9, 934, null, new Object[0], String.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return (String) patchResult.payload;
            }
        }
        // Same empty-to-empty-string rule as getModel, applied to Build.BRAND.
        if (TextUtils.isEmpty(Build.BRAND)) {
            return "";
        }
        return Build.BRAND;
    }

    public static boolean isHuawei() {
        if (sMethodTrampoline != null) {
            PatchSettings patchResult = sMethodTrampoline.invoke(9, 937, null, new Object[0], Boolean.TYPE);
            if (patchResult.skipCheck && !patchResult.async) {
                return ((Boolean) patchResult.payload).booleanValue();
            }
        }
        // Case-insensitive match against two manufacturer names; any other manufacturer gives
        // false.
        return "HUAWEI".equalsIgnoreCase(Build.MANUFACTURER) || "HONOR".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public static boolean isXiaomi() {
        if (sMethodTrampoline != null) {
            PatchSettings patchResult = sMethodTrampoline.invoke(9, 938, null, new Object[0], Boolean.TYPE);
            if (patchResult.skipCheck && !patchResult.async) {
                return ((Boolean) patchResult.payload).booleanValue();
            }
        }
        // This comparison is case-sensitive, unlike isHuawei, so a manufacturer string with
        // different casing does not match.
        return "Xiaomi".equals(Build.MANUFACTURER);
    }

    public static String getUuid(Context context) {
        if (sMethodTrampoline != null) {
            PatchSettings patchResult = sMethodTrampoline.invoke(9, 942, null, new Object[]{context}, String.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return (String) patchResult.payload;
            }
        }
        // The saved value under key_uuid wins when non-empty; otherwise a random UUID with its
        // dashes removed, 32 hex characters, is saved and returned, so later calls get that same
        // value.
        String newUuid = UUID.randomUUID().toString().replace("-", "");
        String savedUuid = (String) PreferenceUtil.getValue(context, "key_uuid", (Object) "");
        if (!TextUtils.isEmpty(savedUuid)) {
            return savedUuid;
        }
        PreferenceUtil.putValue(context, "key_uuid", (Object) newUuid);
        return newUuid;
    }

    public static String getPhoneNumber(Context context) {
        if (sMethodTrampoline != null) {
            PatchSettings patchResult = sMethodTrampoline.invoke(9, 947, null, new Object[]{context}, String.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return (String) patchResult.payload;
            }
        }
        String phoneNumber = null;
        try {
            phoneNumber = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getLine1Number();
            // A null number or one under 11 characters gives null; longer numbers keep their last
            // 11 characters, e.g. +0012345678901 (14 characters) yields 12345678901.
            if (phoneNumber == null || phoneNumber.length() < 11) {
                return null;
            }
            return phoneNumber.trim().substring(phoneNumber.length() - 11);
        } catch (Exception e) {
            // On an exception the value read so far, possibly null, is returned.
            ThrowableExtension.printStackTrace(e);
            return phoneNumber;
        }
    }

    public static String getOsType() {
        if (sMethodTrampoline != null) {
            PatchSettings patchResult = sMethodTrampoline.invoke(9, 930, null, new Object[0], String.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return (String) patchResult.payload;
            }
        }
        // A fixed constant; only the trampoline can make it return anything else.
        return "2";
    }
}
