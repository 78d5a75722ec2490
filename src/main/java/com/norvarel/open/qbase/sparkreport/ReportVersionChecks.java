/*
 * Static predicates classify a report version string by exact match against "v0", "v1" and "v2".
 * Each first runs the same override check on the shared sMethodTrampoline that the instance beans
 * use.
 */
package com.norvarel.open.qbase.sparkreport;

import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

public class ReportVersionChecks {
    public static MethodTrampoline sMethodTrampoline;

    public static boolean isReportV0(String reportVersion) {
        if (sMethodTrampoline != null) {
            // Null is passed as the receiver because these methods are static and have no
            // instance.
            PatchSettings settings = sMethodTrampoline.invoke(9, 6221, null, new Object[]{reportVersion}, boolean.class);
            if (settings.skipCheck && !settings.async)
                return (boolean) settings.payload;
        }
        // Calling equals on the literal makes a null version return false instead of throwing
        // NullPointerException.
        return "v0".equals(reportVersion);
    }

    public static boolean isReportV1OrV2(String reportVersion) {
        if (sMethodTrampoline != null) {
            PatchSettings settings = sMethodTrampoline.invoke(9, 6222, null, new Object[]{reportVersion}, boolean.class);
            if (settings.skipCheck && !settings.async)
                return (boolean) settings.payload;
        }
        // Both "v1" and "v2" pass, so "v2" makes this and isReportV2 true together; the match is
        // case-sensitive, so "V1" returns false.
        return "v1".equals(reportVersion)
                || "v2".equals(reportVersion);
    }

    public static boolean isReportV2(String reportVersion) {
        if (sMethodTrampoline != null) {
            PatchSettings settings = sMethodTrampoline.invoke(9, 6223, null, new Object[]{reportVersion}, boolean.class);
            if (settings.skipCheck && !settings.async)
                return (boolean) settings.payload;
        }
        return "v2".equals(reportVersion);
    }
}
