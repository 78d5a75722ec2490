/*
 * Holds one lazily created ContextHolder whose ContextInfo can be swapped through setConfig, which
 * also marks it configured. Both methods first pass the call to sMethodTrampoline when it is set.
 * If the returned PatchSettings has skipCheck true and async false, the method ends there and
 * returns its payload where it has a result.
 */
package com.norvarel.framework.http.context;

import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

public class ContextHolder {
    private static ContextHolder instance;

    public static MethodTrampoline sMethodTrampoline;

    public ContextInfo config = new ContextInfo();
    public boolean configured;

    private ContextHolder() {
    }


    public static ContextHolder getInstance() {

        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(9, 1676, null, new Object[]{}, ContextHolder.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return (ContextHolder) patchSettings.payload;
            }
        }


        if (instance == null) {
            instance = new ContextHolder();
        }

        return instance;
    }


    public void setConfig(ContextInfo info) {

        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(1, 1677, this, new Object[]{info}, void.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return;
            }
        }


        // configured stays false until the first setConfig, even though config starts as an empty
        // ContextInfo.
        configured = true;
        config = info;
    }
}
