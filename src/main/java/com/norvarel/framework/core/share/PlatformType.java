/*
 * Maps a platform name to its enum constant, falling back to UNKNOWN when nothing matches; an
 * optional static trampoline is consulted first and may supply the result instead.
 */
package com.norvarel.framework.core.share;


import com.norvarel.qukan.patch.PatchSettings;
import com.norvarel.qukan.patch.MethodTrampoline;

public enum PlatformType {
    UNKNOWN(0, "unKnown");

    public String platformName;
    public int platformCode;

    PlatformType(int platformCode, String typeName) {
        this.platformCode = platformCode;
        this.platformName = typeName;
    }

    public static PlatformType getPlatformByName(String platformName) {
        // Hot-patch hook: a registered trampoline may supply the result instead
        MethodTrampoline sMethodTrampoline = PlatformType.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            PatchSettings invokeResult = sMethodTrampoline.invoke(9, 757, null, new Object[]{platformName}, PlatformType.class);
            // The payload is returned only when skipCheck is set and async is not; any other
            // outcome falls through to the name scan.
            if (invokeResult.skipCheck && !invokeResult.async) {
                return (PlatformType) invokeResult.payload;
            }
        }
        PlatformType[] platformTypes = values();
        for (PlatformType type : platformTypes) {
            // Matching is exact and case-sensitive, and a null argument matches nothing, so it
            // yields UNKNOWN.
            if (type.platformName.equals(platformName)) {
                return type;
            }
        }
        return UNKNOWN;
    }

    /**
     * When this stays null, the lookup always uses the scan.
     */
    public static com.norvarel.qukan.patch.MethodTrampoline sMethodTrampoline;
}
