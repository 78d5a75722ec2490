/*
 * Loads a native library when the class is first used and exposes its signing function.
 * getInnoSoInfo is the wrapper to call: it turns any Throwable from the native call into a printed
 * stack trace and a null result.
 */
package com.norvarel.qukan.utils;

import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

public class NativeUtils {
    
    static {
        // Load failures are caught and printed, so the class still initializes. A later innoSign
        // call then throws UnsatisfiedLinkError, which getInnoSoInfo catches.
        try {
            System.loadLibrary("NativeExample");
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    /**
     * Implemented in the library loaded above; calling it directly gets no error handling.
     */
    public native static String innoSign(String code);

    /**
     * @return the native signing result, or null if the native call fails
     */
    public static String getInnoSoInfo(String code){
        if (sMethodTrampoline != null) {
            PatchSettings result = sMethodTrampoline.invoke(9, 12774, null, new Object[]{code}, String.class);
            if(result.skipCheck && !result.async){
                return (String) result.payload;
            }
        }

        try {
            // Any Throwable, including a link error from a failed load, leads to the null below.
            return innoSign(code);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        return null;
    }

    public static MethodTrampoline sMethodTrampoline;
}
