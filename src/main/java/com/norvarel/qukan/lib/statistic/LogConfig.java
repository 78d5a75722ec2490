/*
 * Supplies log stream names and tells whether the build is the dev flavor. Each method returns the
 * MethodTrampoline payload instead when the hook sets skipCheck without async.
 */
package com.norvarel.qukan.lib.statistic;

import com.norvarel.qukan.basic.AppConfig;
import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

public class LogConfig {

    public static String testLogName = "qtt_test_log";
    public static String clientCollectName = "qukan_client_collect_v2";
    public static String mreportName = "mreport_log";

    public static String getLogName(boolean test) {
        MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings invoke = methodTrampoline.invoke(9, 11163, null, new Object[] { Boolean.valueOf(test) }, String.class);
            if (invoke.skipCheck && !invoke.async) {
                return (String) invoke.payload;
            }
        }
        // The name fields are public and not final, so this returns whatever value was last
        // assigned to them.
        return test ? testLogName : clientCollectName;
    }

    public static boolean isDevMode() {

        MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings invoke = methodTrampoline.invoke(9, 11164, null, new Object[0], Boolean.TYPE);
            if (invoke.skipCheck && !invoke.async) {
                return ((Boolean) invoke.payload).booleanValue();
            }
        }
        // True only when the flavor equals "dev". A null flavor gives false, because the literal
        // is the receiver of equals.
        return "dev".equals(AppConfig.getFlavor());
    }

    public static MethodTrampoline sMethodTrampoline;
}
