/*
 * Static helpers that request and check Android runtime permissions for an Activity. Each method
 * first offers its arguments to the shared sMethodTrampoline, if set; when the returned settings
 * have skipCheck true and async false, it returns at once (with the payload for hasPermission),
 * otherwise its own body runs too.
 */
package com.norvarel.qu.open.web.support;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

/**
 * @Description: Activity 的 permission 帮忙类
 */
public class PermissionHelper {

    public static MethodTrampoline sMethodTrampoline;

    /**
     * Wraps the single permission in a one-element array and delegates, so the trampoline is
     * consulted a second time inside requestPermissions.
     */
    public static void requestPermission(Activity activity, int requestCode, String permission) {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(9, 10480, null,
                    new Object[]{activity, Integer.valueOf(requestCode), permission}, Void.TYPE);
            if (patchSettings.skipCheck) {
                if (!patchSettings.async) {
                    return;
                }
            }
        }
        String[] permissions = {permission};
        requestPermissions(activity, requestCode, permissions);
    }

    public static void requestPermissions(Activity activity, int requestCode, String[] permissions) {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(9, 10481, null,
                    new Object[]{activity, Integer.valueOf(requestCode), permissions}, Void.TYPE);
            if (patchSettings.skipCheck) {
                if (!patchSettings.async) {
                    return;
                }
            }
        }
        // Runtime permission dialogs exist only from API 23; on older releases nothing is
        // requested, and on newer ones the result arrives through the Activity's
        // onRequestPermissionsResult with this requestCode.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            activity.requestPermissions(permissions, requestCode);
        }
    }

    public static boolean hasPermission(Activity activity, String permission) {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(9, 10482, null,
                    new Object[]{activity, permission}, Boolean.TYPE);
            if (patchSettings.skipCheck) {
                if (!patchSettings.async) {
                    return ((Boolean) patchSettings.payload).booleanValue();
                }
            }
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return activity.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
        }
        // Below API 23 permissions are granted at install, so true is returned without asking the
        // system.
        return true;
    }
}
