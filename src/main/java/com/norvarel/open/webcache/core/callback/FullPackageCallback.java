/*
 * Handles a downloaded full package. onDownloaded hands an UnzipRunnable to ThreadUtil, and its
 * run calls finishUnzip with the same two paths. finishUnzip extracts through the inherited
 * retrying unzip and tells WebCacheManager whether the resource is now updated or expired.
 */
package com.norvarel.open.webcache.core.callback;

import com.norvarel.framework.core.utils.ThreadUtil;
import com.norvarel.open.webcache.core.WebCacheManager;
import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

public class FullPackageCallback extends BaseCallback {
    public static MethodTrampoline sMethodTrampoline;

    @Override
    public void onDownloaded(final String zipFilePath, final String unzipFilePath) {
        MethodTrampoline sMethodTrampoline = FullPackageCallback.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(1, 7145, this, new Object[]{zipFilePath, unzipFilePath}, void.class);
            if (patchSettings.skipCheck) {
                if (!patchSettings.async) {
                    return;
                }
            }
        }
        // Only schedules the work; extraction and the manager update happen when ThreadUtil runs
        // the runnable.
        ThreadUtil.getInstance().execute(UnzipRunnable.create(this, zipFilePath, unzipFilePath));
    }

    final void finishUnzip(String zipFilePath, String unzipFilePath) {
        MethodTrampoline sMethodTrampoline = FullPackageCallback.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(4098, 7146, this, new Object[]{zipFilePath, unzipFilePath}, void.class);
            if (patchSettings.skipCheck) {
                if (!patchSettings.async) {
                    return;
                }
            }
        }
        // A false result covers both exhausted retries and a missing cacheResource; in either case
        // markExpired is called.
        if (unzipWithRetry(zipFilePath, unzipFilePath)) {
            WebCacheManager.getInstance().markUpdated(cacheResource);
        } else {
            WebCacheManager.getInstance().markExpired(cacheResource);
        }
    }

}
