/*
 * Vibrates the device for the given number of milliseconds through the system Vibrator service,
 * after first offering the call to the static trampoline when one is set.
 */
package com.norvarel.qu.open.single.utils;

import android.content.Context;
import android.os.Vibrator;

import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

public class VibrateUtil {
    public static MethodTrampoline sMethodTrampoline;

    public VibrateUtil() {
    }

    public static void vibrate(Context context, long milliseconds) {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(9, 9918, (Object)null, new Object[]{context, milliseconds}, Void.TYPE);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return;
            }
        }

        // If the service lookup returns null, the call does nothing.
        Vibrator vibrator = (Vibrator)context.getSystemService("vibrator");
        if (vibrator != null) {
            vibrator.vibrate(milliseconds);
        }
    }
}
