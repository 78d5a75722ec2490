/*
 * Builds a fresh callback from a numeric type: 0 gives a FullPackageCallback and 1 a
 * DownloadDiffPatchCallback, unless the static hook supplies its own instance first.
 */
package com.norvarel.open.webcache.core.callback;

import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

public class CallbackFactory {
    public static MethodTrampoline sMethodTrampoline;

    public static BaseCallback create(int type) {
        MethodTrampoline sMethodTrampoline = CallbackFactory.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            // The type is boxed because the hook takes its arguments as an Object array.
            PatchSettings patchSettings = sMethodTrampoline.invoke(9, 7144, null, new Object[]{new Integer(type)}, BaseCallback.class);
            if (patchSettings.skipCheck) {
                if (!patchSettings.async) {
                    return (BaseCallback) patchSettings.payload;
                }
            }
        }
        // Stays null for any type other than 0 or 1, so callers must handle a null result.
        BaseCallback callback = null;
        switch (type) {
            // full package
            case 0:
                callback = new FullPackageCallback();
                break;
            // diff patch
            case 1:
                callback = new DownloadDiffPatchCallback();
                break;
        }
        return callback;
    }
}
