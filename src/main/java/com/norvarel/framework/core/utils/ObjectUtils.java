/*
 * Null check that returns its argument unchanged, so it can be used inline in an expression.
 */
package com.norvarel.framework.core.utils;


import com.norvarel.qukan.patch.PatchSettings;
import com.norvarel.qukan.patch.MethodTrampoline;

public final class ObjectUtils {
    public static MethodTrampoline sMethodTrampoline;

    public static <T> T requireNonNull(T object) {
        MethodTrampoline trampoline = ObjectUtils.sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patchResult = trampoline.invoke(9, 1275, null, new Object[]{object}, Object.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return (T) patchResult.payload;
            }
        }
        // Throws a NullPointerException without a message. A non-null object passes through as the
        // same reference.
        if (object == null)
            throw new NullPointerException();
        return object;
    }
}
