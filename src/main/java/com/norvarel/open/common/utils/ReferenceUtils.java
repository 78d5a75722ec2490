/*
 * Reports whether a Reference is null or no longer points to an object, as after garbage
 * collection or clear(). sMethodTrampoline can supply the answer first when its PatchSettings has
 * skipCheck true and async false.
 */
package com.norvarel.open.common.utils;

import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

import java.lang.ref.Reference;

public class ReferenceUtils {
    public static MethodTrampoline sMethodTrampoline;

    public static boolean isReferenceCleared(Reference reference) {
        MethodTrampoline methodTrampoline;
        if ((methodTrampoline = sMethodTrampoline) != null) {
            PatchSettings patchSettings;

            if ((patchSettings = methodTrampoline.invoke(9, 5502, null, new Object[]{reference}, boolean.class)).skipCheck && !patchSettings.async) {
                return ((Boolean) patchSettings.payload).booleanValue();
            }
        }
        return reference == null || reference.get() == null;
    }

}
