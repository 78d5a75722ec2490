package com.norvarel.qu.open.share.utils;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

public class PermissionUtil {
    /**
     * Images (content types 1, 3 and 4) are written to shared storage before they go out, and
     * that needs the storage permission up to Android 9.
     */
    public static boolean shouldCheckSDPermission(int contentType, boolean isSys) {
        // Below Android 6 permissions are granted at install; above Android 9 no check is made.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
            return false;
        }
        return contentType == 1 || contentType == 3 || contentType == 4;
    }

    public static boolean checkPermission(Activity activity, String permission) {
        // Below Android 6 there is no runtime check, so the permission counts as granted.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                || activity.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static void requestPermission(Activity activity, String permission, int requestCode) {
        // Below Android 6 nothing is asked and no result callback follows.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            activity.requestPermissions(new String[]{permission}, requestCode);
        }
    }
}
