/*
 * Converts sp and dp values into whole pixel counts using the display metrics of a given Context,
 * or of the app-wide context from QApp. Each method first offers its call to an optional
 * trampoline and returns the trampoline's payload instead when the result has skipCheck set and
 * async clear.
 */
package com.norvarel.qu.open.utlis;

import android.content.Context;
import android.util.TypedValue;

import com.norvarel.qu.open.QApp;
import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

public class DisplayUtils {
    public static MethodTrampoline sMethodTrampoline;

    public static int sp2px(Context context, float spValue) {
        if (sMethodTrampoline != null) {
            PatchSettings patch = sMethodTrampoline.invoke(9, 10020, null, new Object[]{context, new Float(spValue)}, int.class);
            if (patch.skipCheck && !patch.async) {
                return (int) patch.payload;
            }
        }
        final float scale = context.getResources().getDisplayMetrics().scaledDensity;
        // Adding 0.5 before the int cast rounds positive values to the nearest pixel: 15sp at
        // scaledDensity 1.5 is 22.5, plus 0.5 gives 23.
        return (int) (spValue * scale + 0.5f);
    }

    public static int dp2px(Context context, float dpValue) {
        if (sMethodTrampoline != null) {
            PatchSettings patch = sMethodTrampoline.invoke(9, 10021, null, new Object[]{context, new Float(dpValue)}, int.class);
            if (patch.skipCheck && !patch.async) {
                return (int) patch.payload;
            }
        }
        // The applyDimension result is truncated, not rounded: 1.5dp at density 1.5 is 2.25, which
        // becomes 2.
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dpValue, context.getResources().getDisplayMetrics()));
    }

    public static int dp2px(float dpValue) {
        if (sMethodTrampoline != null) {
            PatchSettings patch = sMethodTrampoline.invoke(9, 10022, null, new Object[]{new Float(dpValue)}, int.class);
            if (patch.skipCheck && !patch.async) {
                return (int) patch.payload;
            }
        }
        // The app-wide context lets this overload work without a caller's Context; it rounds like
        // sp2px, so 10dp at density 2.75 gives 27.5 + 0.5 = 28.
        float density = QApp.get().getContext().getResources().getDisplayMetrics().density;
        return (int) (dpValue * density + 0.5f);
    }
}
