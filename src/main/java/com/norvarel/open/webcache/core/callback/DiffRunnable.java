/*
 * Runnable that carries a diff-patch callback and the downloaded patch path so the merge can be
 * handed to ThreadUtil; run calls finishDiffUpdate with that path. Instances come only from
 * create, which lets the static hook supply a Runnable first. Both fields are final, so each
 * runnable holds one callback and one path for its whole lifetime.
 */
package com.norvarel.open.webcache.core.callback;

import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

public final class DiffRunnable implements Runnable {

    public static MethodTrampoline sMethodTrampoline;
    private final DownloadDiffPatchCallback callback;
    private final String zipFilePath;

    private DiffRunnable(DownloadDiffPatchCallback callback, String zipFilePath) {
        this.callback = callback;
        this.zipFilePath = zipFilePath;
    }

    public static Runnable create(DownloadDiffPatchCallback callback, String zipFilePath) {
        MethodTrampoline sMethodTrampoline = DiffRunnable.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(9, 7158, null, new Object[]{callback, zipFilePath}, Runnable.class);
            if (patchSettings.skipCheck) {
                if (!patchSettings.async) {
                    return (Runnable) patchSettings.payload;
                }
            }
        }
        return new DiffRunnable(callback, zipFilePath);
    }

    @Override
    public void run() {
        MethodTrampoline sMethodTrampoline = DiffRunnable.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            // When the hook handles run synchronously, finishDiffUpdate is not called and no merge
            // happens.
            PatchSettings patchSettings = sMethodTrampoline.invoke(1, 7157, this, new Object[0], void.class);
            if (patchSettings.skipCheck) {
                if (!patchSettings.async) {
                    return;
                }
            }
        }
        callback.finishDiffUpdate(zipFilePath);
    }
}
