/*
 * Returns three device identifier strings by handing a Context to InnoMain, and returns "0"
 * instead when the context is null. Each getter first asks the static sMethodTrampoline. A
 * non-async result with skipCheck set is returned in place of the InnoMain lookup.
 */
package com.norvarel.qukan.utils;

import android.content.Context;

import com.sylelix.innosdk.pb.InnoMain;
import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

public class DeviceIdentifiers {

    public static String getDeviceInfo(Context context){
        if (sMethodTrampoline != null) {
            PatchSettings result = sMethodTrampoline.invoke(9, 12769, null, new Object[]{context}, String.class);
            if(result.skipCheck && !result.async){
                return (String) result.payload;
            }
        }

        // A null context gives the string "0" rather than null, so this branch never returns null.
        if (context == null) {
            return "0";
        } else {
            return InnoMain.loadInfo(context);
        }
    }

    public static String getTuid(Context context){
        if (sMethodTrampoline != null) {
            PatchSettings result = sMethodTrampoline.invoke(9, 12770, null, new Object[]{context}, String.class);
            if(result.skipCheck && !result.async){
                return (String) result.payload;
            }
        }

        // Same null-context rule as getDeviceInfo: "0" instead of calling InnoMain.
        if (context == null) {
            return "0";
        } else {
            return InnoMain.loadTuid(context);
        }
    }

    public static String getOaid(Context context){
        if (sMethodTrampoline != null) {
            PatchSettings result = sMethodTrampoline.invoke(9, 12771, null, new Object[]{context}, String.class);
            if(result.skipCheck && !result.async){
                return (String) result.payload;
            }
        }

        // Same null-context rule: "0" instead of calling InnoMain.
        if (context == null) {
            return "0";
        } else {
            return InnoMain.getOaid(context);
        }
    }
    /**
     * Static hook read by all three getters; when it is null they go straight to the checks above.
     */
    public static MethodTrampoline sMethodTrampoline;
}
