/*
 * Runnable that carries a full-package callback, the zip path and the extraction target so the
 * unzip can be handed to ThreadUtil; run forwards both paths to finishUnzip. Instances come only
 * from create, which lets the static hook supply a Runnable first. The final fields keep one
 * request per runnable.
 */
package com.norvarel.open.webcache.core.callback;

import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

public final class UnzipRunnable implements Runnable {

    public static MethodTrampoline sMethodTrampoline;
    private final FullPackageCallback callback;
    private final String zipFilePath;
    private final String unzipFilePath;

    /**
     * Private, so construction always passes through create and its hook check.
     */
    private UnzipRunnable(FullPackageCallback callback, String zipFilePath, String unzipFilePath) {
        this.callback = callback;
        this.zipFilePath = zipFilePath;
        this.unzipFilePath = unzipFilePath;
    }

    public static Runnable create(FullPackageCallback callback, String zipFilePath, String unzipFilePath) {
        MethodTrampoline sMethodTrampoline = UnzipRunnable.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(9, 7149, null, new Object[]{callback, zipFilePath, unzipFilePath}, Runnable.class);
            if (patchSettings.skipCheck) {
                if (!patchSettings.async) {
                    return (Runnable) patchSettings.payload;
                }
            }
        }
        return new UnzipRunnable(callback, zipFilePath, unzipFilePath);
    }

    @Override
    public void run() {
        MethodTrampoline sMethodTrampoline = UnzipRunnable.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            // When the hook handles run synchronously, finishUnzip is skipped and nothing is
            // extracted or marked.
            PatchSettings patchSettings = sMethodTrampoline.invoke(1, 7148, this, new Object[0], void.class);
            if (patchSettings.skipCheck) {
                if (!patchSettings.async) {
                    return;
                }
            }
        }
        callback.finishUnzip(zipFilePath, unzipFilePath);
    }
}
