package com.norvarel.open.common.utils;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

/**
 * Tells whether a context can still show or dismiss a window.
 */
public class ContextUtils {

    /**
     * True for a null context or one whose activity is finishing or destroyed.
     */
    public static boolean isUnavailable(Context context) {
        if (context == null) {
            return true;
        }
        Activity activity = findActivity(context);
        // A context that wraps no activity, such as the application context, counts as available.
        return activity != null && (activity.isFinishing() || activity.isDestroyed());
    }

    /**
     * Same answer as isUnavailable.
     */
    public static boolean isInvalidContext(Context context) {
        return isUnavailable(context);
    }

    private static Activity findActivity(Context context) {
        // Unwraps the base context chain and stops at the first activity or at a context that is
        // not a wrapper.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
