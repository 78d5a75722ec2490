/*
 * Looks up strings and colors by resource ID through the App-wide context's Resources.
 * sMethodTrampoline can supply the result first when its PatchSettings has skipCheck true and
 * async false.
 */
package com.norvarel.open.common.utils;

import com.norvarel.framework.core.common.App;
import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

/**
 * Resources工具类
 */
public class ResourceUtils {
    public static MethodTrampoline sMethodTrampoline;

    public static String getString(int id) {
        MethodTrampoline methodTrampoline;
        if ((methodTrampoline = sMethodTrampoline) != null) {
            PatchSettings patchSettings;

            if ((patchSettings = methodTrampoline.invoke(9, 5503, null, new Object[]{new Integer(id)}, String.class))
                    .skipCheck && !patchSettings.async) {
                return (String) patchSettings.payload;
            }
        }
        // An id not found in the App's resources makes Resources throw NotFoundException.
        return App.get().getResources().getString(id);
    }

    public static int getColor(int id) {
        MethodTrampoline methodTrampoline;
        if ((methodTrampoline = sMethodTrampoline) != null) {
            PatchSettings patchSettings;

            if ((patchSettings = methodTrampoline.invoke(9, 5504, null, new Object[]{new Integer(id)}, int.class)).skipCheck && !patchSettings.async) {
                return ((Integer) patchSettings.payload).intValue();
            }
        }
        // Returns a packed ARGB int, not a resource ID.
        return App.get().getResources().getColor(id);
    }

}
