/*
 * Accumulates read and write failure bits from QuidReadState and QuidWriteState in two separate
 * int fields and holds four string values. hasValues reports whether any of the four is non-empty.
 * Methods first offer the call to sMethodTrampoline.
 */
package com.norvarel.platform.quid;

import android.text.TextUtils;

import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

public class QuidErrorCollector {
    public String settingValue;
    public String internalValue;
    public String externalValue;
    public String fallbackValue;

    /**
     * Read and write bits are kept apart because both enums reuse the same values, e.g. 1 is both
     * READ_SYSTEM_SETTING_EMPTY and WRITE_SYSTEM_SETTING_WRITE_ERROR.
     */
    public int readErrorFlags;
    public int writeErrorFlags;

    public QuidErrorCollector() {
        this.readErrorFlags = 0;
        this.writeErrorFlags = 0;
    }

    public void addReadErrors(int errorFlag) {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(1, 8050, this, new Object[]{errorFlag}, void.class);
            if (patchSettings.skipCheck && !patchSettings.async) return;
        }
        // OR-ing keeps earlier bits, so repeats are harmless: adding 128, then 256, then 128 again
        // leaves 384.
        readErrorFlags |= errorFlag;
    }

    public void addWriteErrors(int errorFlag) {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(1, 8051, this, new Object[]{errorFlag}, void.class);
            if (patchSettings.skipCheck && !patchSettings.async) return;
        }
        writeErrorFlags |= errorFlag;
    }

    public boolean hasValues() {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(1, 8052, this, new Object[]{}, boolean.class);
            if (patchSettings.skipCheck && !patchSettings.async) return (boolean) patchSettings.payload;
        }
        return !TextUtils.isEmpty(settingValue) ||
                !TextUtils.isEmpty(internalValue) ||
                !TextUtils.isEmpty(externalValue) ||
                !TextUtils.isEmpty(fallbackValue);
    }
    public static MethodTrampoline sMethodTrampoline;
}
