/*
 * Throws an IllegalArgumentException whose message String.format builds from the pattern and
 * arguments; the only way to return normally is a non-null trampoline that reports skipCheck
 * without async.
 */
package com.norvarel.framework.http.okhttp.utils;

import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

public class ArgumentChecks {


    public static void checkArgument(String exception, Object... msgArgs) {
        // An installed hot patch may replace this method
        if(sMethodTrampoline != null){
            PatchSettings patchSettings = sMethodTrampoline.invoke(137, 2145, null,new Object[]{exception,msgArgs}, void.class);
            if(patchSettings.skipCheck){
                if(!patchSettings.async){
                    return ;
                }
            }
        }
        // A malformed pattern makes String.format throw IllegalFormatException instead.
        throw new IllegalArgumentException(String.format(exception, msgArgs));
    }

    public static MethodTrampoline sMethodTrampoline;
}
