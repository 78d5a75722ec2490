package com.norvarel.qu.open.single.utils;

import android.app.Activity;
import android.os.Build;
import android.view.DisplayCutout;
import android.view.View;
import android.view.WindowInsets;

public class ScreenAdapterUtil {
    /**
     * Whether the screen has a notch (display cutout) where the activity's window lies.
     */
    public static boolean hasNotchScreen(Activity activity) {
        // Cutouts are reported only from Android 9 on.
        if (activity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return false;
        }
        View decorView = activity.getWindow().getDecorView();
        WindowInsets insets = decorView.getRootWindowInsets();
        // Insets are null before the view is attached, so asking too early gives false.
        if (insets == null) {
            return false;
        }
        DisplayCutout cutout = insets.getDisplayCutout();
        return cutout != null && !cutout.getBoundingRects().isEmpty();
    }
}
