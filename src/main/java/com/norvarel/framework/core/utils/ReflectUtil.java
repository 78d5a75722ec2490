/*
 * Reads one field's value by name through reflection, private fields included.
 */
package com.norvarel.framework.core.utils;

import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

import java.lang.reflect.Field;

public class ReflectUtil {
    public static MethodTrampoline sMethodTrampoline;

    public static Object getFieldValue(Object obj, String str) throws NoSuchFieldException, IllegalAccessException {
        if (sMethodTrampoline != null) {
            PatchSettings patchResult = sMethodTrampoline.invoke(9, 890, null, new Object[]{obj, str}, Object.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return patchResult.payload;
            }
        }
        // getDeclaredField looks only at the runtime class's own fields, not inherited ones, and
        // throws NoSuchFieldException for an unknown name; obj must be non-null.
        Field declaredField = obj.getClass().getDeclaredField(str);
        if (declaredField != null) {
            declaredField.setAccessible(true);
            return declaredField.get(obj);
        }
        return null;
    }
}
