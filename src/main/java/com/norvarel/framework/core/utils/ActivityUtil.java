/*
 * Decides whether an Activity is still usable: a null, finishing, restricted or destroyed activity
 * counts as not alive. An installed sMethodTrampoline can answer first, and its payload is
 * returned when skipCheck is set and async is not.
 */
package com.norvarel.framework.core.utils;

import android.app.Activity;
import android.os.Build;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

public class ActivityUtil {
    public static MethodTrampoline sMethodTrampoline;

    public static boolean isActivityAlive(Activity activity) {
        if (sMethodTrampoline != null) {
            PatchSettings patchResult = sMethodTrampoline.invoke(9, 869, null, new Object[]{activity}, Boolean.TYPE);
            if (patchResult.skipCheck && !patchResult.async) {
                return ((Boolean) patchResult.payload).booleanValue();
            }
        }
        if (activity == null || activity.isFinishing() || activity.isRestricted()) {
            return false;
        }
        // isDestroyed exists only from API 17, so older devices skip it; any Throwable it raises
        // is logged and the activity still counts as alive.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            try {
                if (activity.isDestroyed()) {
                    return false;
                }
            } catch (Throwable e) {
                ThrowableExtension.printStackTrace(e);
            }
        }
        return true;
    }
}
