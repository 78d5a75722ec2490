/*
 * Reports whether the build runs in the online environment, with the same early-return check on
 * sMethodTrampoline as the other helpers.
 */
package com.norvarel.open.common.utils;


import com.norvarel.qukan.patch.PatchSettings;
import android.text.TextUtils;

import com.norvarel.qukan.patch.MethodTrampoline;

public class BuildEnv {
    public static MethodTrampoline sMethodTrampoline;

    public static boolean isOnlineEnv(){
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings result = trampoline.invoke(9, 5388, null, new Object[0], boolean.class);
            if (result.skipCheck && !result.async) {
                return (Boolean) result.payload;
            }
        }
        // Compares two fixed, different literals, so this returns false unless the trampoline
        // supplies a payload.
        return TextUtils.equals("online", "dev");
    }

}
