/*
 * Passes a stored path to callback.onComplete when run, unless the static MethodTrampoline's
 * result has skipCheck set and async clear.
 */
package com.norvarel.framework.multidown.real.internal;

import com.norvarel.framework.multidown.real.DownloadCallback;
import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

public final class PathCompleteTask implements Runnable {
    public static MethodTrampoline sMethodTrampoline;
    final DownloadCallback callback;
    final String path;

    PathCompleteTask(DownloadCallback callback, String path) {
        this.callback = callback;
        this.path = path;
    }

    @Override
    public void run() {
        if (sMethodTrampoline != null) {
            PatchSettings patchResult = sMethodTrampoline.invoke(1, 2204, this, new Object[0],
                    Void.TYPE);
            if (patchResult.skipCheck && !patchResult.async) {
                return;
            }
        }
        // callback must be non-null here; a null one throws NullPointerException when the task
        // runs.
        this.callback.onComplete(this.path);
    }
}
