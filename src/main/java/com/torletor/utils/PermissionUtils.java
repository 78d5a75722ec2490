/*
 * Static helpers for Android runtime permissions. hasPermission reports whether one permission is
 * held, and requestPermission asks for it only when hasPermission says it is missing. Both methods
 * first pass their arguments to sMethodTrampoline when it is set, and a PatchSettings with
 * skipCheck set and async clear replaces their own work.
 */
package com.torletor.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

/**
 * 权限相关的工具类
 */
public class PermissionUtils {
    /**
     * Shared hook read at the start of each method; while it is null, the methods run only their
     * own code.
     */
    public static MethodTrampoline sMethodTrampoline;

    public static boolean hasPermission(Context context, String permission) {
        MethodTrampoline methodTrampoline = PermissionUtils.sMethodTrampoline;
        if (methodTrampoline != null) {
            final PatchSettings patchSettings = methodTrampoline.invoke(9, 13947, null, new Object[]{context, permission}, Boolean.TYPE);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return (boolean) patchSettings.payload;
            }
        }
        // Below Android 6.0 permissions are granted at install time, so every permission is
        // reported as held.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static void requestPermission(Activity activity, String permission, int requestCode) {
        MethodTrampoline tempTrampoline = PermissionUtils.sMethodTrampoline;
        if (tempTrampoline != null) {
            final PatchSettings patchSettings = tempTrampoline.invoke(9, 13948, null, new Object[]{activity, permission, requestCode}, Void.TYPE);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return;
            }
        }
        if (hasPermission(activity, permission)) {
            return;
        }
        try {
            // The answer arrives in the activity's onRequestPermissionsResult with requestCode; an
            // exception from the request is dropped, and then nothing happens.
            ActivityCompat.requestPermissions(activity, new String[]{permission}, requestCode);
        } catch (Exception e) {
        }
    }
}
