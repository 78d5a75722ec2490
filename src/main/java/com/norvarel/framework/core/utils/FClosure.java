/*
 * Receives the completion callback of a MediaScannerConnection scan. The callback does nothing
 * beyond the shared trampoline check, so finishing a scan has no further effect here.
 */
package com.norvarel.framework.core.utils;


import com.norvarel.qukan.patch.PatchSettings;
import android.media.MediaScannerConnection;
import android.net.Uri;

import com.norvarel.qukan.patch.MethodTrampoline;

public final class FClosure implements MediaScannerConnection.OnScanCompletedListener {
    public static MethodTrampoline sMethodTrampoline;

    /**
     * Package-private, so only code in this package can create the listener.
     */
    FClosure() {
    }

    @Override
    public void onScanCompleted(String path, Uri uri) {
        MethodTrampoline trampoline = FClosure.sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patchResult = trampoline.invoke(1, 1169, this, new Object[]{path, uri}, void.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return;
            }
        }
    }
}
