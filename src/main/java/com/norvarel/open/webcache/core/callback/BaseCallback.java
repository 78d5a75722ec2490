/*
 * Base class for callbacks that turn a downloaded zip into an extracted cache directory.
 * Subclasses implement onDownloaded and call unzip or unzipWithRetry. unzip extracts through
 * ZipUtils and, when cacheResource is set, reports either the elapsed time or a failure message to
 * WebCacheReporter. unzipWithRetry repeats unzip using counters kept on cacheResource, and once
 * retries run out it marks the resource expired through WebCacheManager. Each method first
 * consults the static sMethodTrampoline hook, whose synchronous skipCheck answer replaces the
 * method's own result.
 */
package com.norvarel.open.webcache.core.callback;

import com.norvarel.framework.core.utils.ZipUtils;
import com.norvarel.open.webcache.core.WebCacheManager;
import com.norvarel.open.webcache.model.CacheResource;
import com.norvarel.open.webcache.report.WebCacheReporter;
import com.norvarel.platform.log.Logger;
import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

import java.io.File;

public abstract class BaseCallback {

    protected static final String TAG = "d";

    /**
     * Shared across every instance of this class; while it is null each method runs only its own
     * body.
     */
    public static MethodTrampoline sMethodTrampoline;

    /**
     * Resource being processed; when it is null unzip only skips reporting, but unzipWithRetry
     * returns false without trying.
     */
    public CacheResource cacheResource;

    public abstract void onDownloaded(String zipFilePath, String unzipFilePath);

    protected boolean unzip(String zipFilePath, String unzipFilePath) {
        MethodTrampoline sMethodTrampoline = BaseCallback.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            // A hook answer with skipCheck set and async clear returns its payload as the result
            // and skips extraction; any other answer falls through to the normal body.
            PatchSettings patchSettings = sMethodTrampoline.invoke(4, 7150, this, new Object[]{zipFilePath, unzipFilePath}, boolean.class);
            if (patchSettings.skipCheck) {
                if (!patchSettings.async) {
                    return (Boolean) patchSettings.payload;
                }
            }
        }
        try {
            long startTime = System.currentTimeMillis();
            File zipFile = new File(zipFilePath);
            boolean result = false;
            // A missing zip leaves result false, so it is reported as an unzip failure rather than
            // thrown.
            if (zipFile.exists()) {
                File unzipFile = new File(unzipFilePath);
                if (!unzipFile.exists()) {
                    unzipFile.mkdirs();
                }
                result = ZipUtils.unzip(zipFile.getAbsolutePath(), unzipFile.getAbsolutePath());
            }
            if (result) {
                if (null != cacheResource) {
                    // Elapsed milliseconds counted from before the existence check, so directory
                    // creation is included; a start of 1000 and a finish of 1250 report 250.
                    long unzipTime = System.currentTimeMillis() - startTime;
                    WebCacheReporter.getInstance().onUnzipSuccess(cacheResource, unzipTime);
                }
                Logger.debug(TAG, "download callback zipPath = " + zipFilePath + " unzipFilePath = " + unzipFilePath + " zip success");
            } else {
                if (null != cacheResource) {
                    WebCacheReporter.getInstance().onUnzipError(cacheResource, "解压失败;zipPath = " + zipFilePath + " unzipFilePath = " + unzipFilePath);
                }
                Logger.debug(TAG, "download callback zipPath = " + zipFilePath + " unzipFilePath = " + unzipFilePath + " zip failed");
            }
            return result;
        } catch (Throwable e) {
            if (null != cacheResource) {
                WebCacheReporter.getInstance().onUnzipError(cacheResource, "解压失败;zipPath = " + zipFilePath + " unzipFilePath = " + unzipFilePath + "; e: " + e.toString());
            }
            Logger.debug(TAG, "download callback zipPath = " + zipFilePath + " unzipFilePath = " + unzipFilePath + " zip failed 2222");
            return false;
        }
    }

    //支持重试的解压
    protected boolean unzipWithRetry(String zipFilePath, String unzipFilePath) {
        MethodTrampoline sMethodTrampoline = BaseCallback.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(4, 7151, this, new Object[]{zipFilePath, unzipFilePath}, boolean.class);
            if (patchSettings.skipCheck) {
                if (!patchSettings.async) {
                    return (Boolean) patchSettings.payload;
                }
            }
        }
        if (cacheResource == null) return false;
        if (unzip(zipFilePath, unzipFilePath)) {
            return true;
        } else {
            // Each failure increments the unzip fail count and recurses, so the depth is bounded
            // only by isRetryExceeded; once that holds, the resource is marked expired before
            // false is returned.
            if (!cacheResource.isRetryExceeded()) {
                cacheResource.incrementUnzipFailCount();
                return unzipWithRetry(zipFilePath, unzipFilePath);
            } else {
                WebCacheManager.getInstance().markExpired(cacheResource);
                return false;
            }
        }
    }
}
