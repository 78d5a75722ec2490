/*
 * Reports whether a resource id resolves, after references are followed, to a value whose type
 * lies in TypedValue's color-int range. Ids of zero or below and any failed lookup give false.
 * When a static trampoline is installed, it is asked first and can supply the answer itself.
 */
package com.norvarel.qukan.ui.imageloader.config;

import android.content.Context;
import android.util.TypedValue;

import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

public class BooleanResources {
    public static MethodTrampoline sMethodTrampoline;

    /**
     *
     * @param context
     * @param resourceId
     * @return true if the resourceId resolves to a color int value; otherwise false.
     */
    public static boolean isBooleanResource(Context context, int resourceId) {
        // The payload replaces the lookup only when skipCheck is set and async is not. It must
        // then be a non-null Boolean, or the unboxing cast throws.
        if (BooleanResources.sMethodTrampoline != null) {
            PatchSettings patchSettings = BooleanResources.sMethodTrampoline.invoke(9, 11458, null, new Object[] { context, resourceId }, Boolean.TYPE);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return (Boolean) patchSettings.payload;
            }
        }
        // Zero is never a valid resource id, so ids of zero or below return false without a
        // lookup.
        if (resourceId <= 0) {
            return false;
        }
        try {
            TypedValue tv = new TypedValue();
            // resolveRefs=true follows @-references, so tv describes the final value rather than a
            // reference. An unknown id throws here, as does a null context, and both end in the
            // catch as false.
            context.getResources().getValue(resourceId, tv, true);
            if (tv.type >= TypedValue.TYPE_FIRST_COLOR_INT && tv.type <= TypedValue.TYPE_LAST_COLOR_INT) {
                return true;
            }
            return false;
        } catch (Exception e) {
            return false;
        }
    }
}
