/*
 * Maps the device's network operator code to one of three fixed carrier-name strings. It returns
 * an empty string when the context is null or the code matches none of the listed ones.
 */
package com.norvarel.open.common.utils;


import com.norvarel.qukan.patch.PatchSettings;
import android.content.Context;
import android.telephony.TelephonyManager;

import com.norvarel.qukan.patch.MethodTrampoline;

public class CarrierUtils {
    private static final String TAG = "f";
    public static MethodTrampoline sMethodTrampoline;

    /**
     * 返回carrierName 【中国移动、中国联通、中国电信】
     */
    public static String getCarrierName(Context context) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings result = trampoline.invoke(9, 5401, null, new Object[]{context}, String.class);
            if (result.skipCheck && !result.async) {
                return (String) result.payload;
            }
        }

        // A null context gives "" and never reaches getSystemService.
        if (context == null) {
            return "";
        }
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

        // getNetworkOperator returns the numeric operator code for the network currently in use.
        String operator = manager.getNetworkOperator();
        if (operator != null) {
            // The first two codes must match exactly, while the other two are matched by prefix
            // with startsWith.
            if (operator.equals("46000") || operator.equals("46002")) {
                /*中国移动*/
                return "中国移动";
            } else if (operator.startsWith("46001")) {
                /*中国联通*/
                return "中国联通";
            } else if (operator.startsWith("46003")) {
                /*中国电信*/
                return "中国电信";
            }
        }
        return "";

    }

}
