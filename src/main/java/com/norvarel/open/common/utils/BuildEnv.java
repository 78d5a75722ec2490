package com.norvarel.open.common.utils;

import android.text.TextUtils;

import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchResult;

public class BuildEnv {
    public static MethodTrampoline sMethodTrampoline;

    public static boolean isOnlineEnv(){
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchResult result = trampoline.invoke(9, 5388, null, new Object[0], boolean.class);
            if (result.intercepted && !result.callOriginal) {
                return (Boolean) result.value;
            }
        }
        // This compares two constant strings, so the result is fixed unless a patch intercepts the
        // call.
        return TextUtils.equals("online", "dev");
    }

}
