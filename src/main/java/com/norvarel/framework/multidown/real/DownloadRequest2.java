/*
 * Holds a download request: a public url, plus a path and a name read through getters. Each getter
 * returns the MethodTrampoline result's payload when that result has skipCheck set and async
 * clear, and returns its field otherwise.
 */
package com.norvarel.framework.multidown.real;

import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

public class DownloadRequest2 {
    public static MethodTrampoline sMethodTrampoline;

    public String url;
    private String path;
    private String name;

    /**
     * DownloadHub uses this name as the key it removes from its tasks map when a download ends.
     */
    public String getName() {
        if (sMethodTrampoline != null) {
            PatchSettings patchResult = sMethodTrampoline.invoke(1, 2178, this, new Object[0], String.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return (String) patchResult.payload;
            }
        }
        return name;
    }

    public String getPath() {
        if (sMethodTrampoline != null) {
            PatchSettings patchResult = sMethodTrampoline.invoke(1, 2179, this, new Object[0], String.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return (String) patchResult.payload;
            }
        }
        return path;
    }
}
