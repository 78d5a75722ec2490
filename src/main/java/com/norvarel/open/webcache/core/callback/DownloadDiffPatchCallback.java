/*
 * Handles a downloaded diff patch. onDownloaded hands a DiffRunnable to ThreadUtil, and its run
 * calls finishDiffUpdate. There, tryDiffUpdate merges the patch with the stored full zip of the
 * previous version through the native bsPath, retrying while cacheResource allows. The merged zip
 * is then extracted into the cache path by the inherited unzipWithRetry. Success marks the
 * resource updated in WebCacheManager; a failed merge or extraction sets the resource type to
 * online, resets its counts, re-enqueues it with WebCacheDownloader and reports that the download
 * has started.
 */
package com.norvarel.open.webcache.core.callback;

import android.util.Log;

import com.norvarel.framework.core.utils.ThreadUtil;
import com.norvarel.open.webcache.core.WebCacheDownloader;
import com.norvarel.open.webcache.core.WebCacheManager;
import com.norvarel.open.webcache.model.CachePackage;
import com.norvarel.open.webcache.report.WebCacheReporter;
import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

import java.io.File;

public class DownloadDiffPatchCallback extends BaseCallback {

    private static final String TAG2 = DownloadDiffPatchCallback.class.getSimpleName();

    public static MethodTrampoline sMethodTrampoline;

    /**
     * Each construction loads the native library behind bsPath. A load failure is only logged; a
     * later bsPath call then throws inside applyDiffPatch, where it is caught and reported.
     */
    public DownloadDiffPatchCallback() {
        try {
            System.loadLibrary("webcache-bspatch");
        } catch (Throwable throwable) {
            Log.d(TAG2, "加载native-lib库异常 ：" + throwable.toString());
        }
    }

    /**
     * Implemented in the library loaded by the constructor; takes the old file, the patch and the
     * output path, in that order.
     */
    public native void bsPath(String srcPath, String patchPath, String destPath);

    @Override
    public void onDownloaded(String zipFilePath, String unzipFilePath) {
        MethodTrampoline sMethodTrampoline = DownloadDiffPatchCallback.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(1, 7152, this, new Object[]{zipFilePath, unzipFilePath}, void.class);
            if (patchSettings.skipCheck) {
                if (!patchSettings.async) {
                    return;
                }
            }
        }
        // Only the patch path goes into the runnable; finishDiffUpdate rebuilds the zip and
        // extraction paths from cacheResource.
        ThreadUtil.getInstance().execute(DiffRunnable.create(this, zipFilePath));
    }

    final void finishDiffUpdate(String zipFilePath) {
        MethodTrampoline sMethodTrampoline = DownloadDiffPatchCallback.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(4098, 7155, this, new Object[]{zipFilePath}, void.class);
            if (patchSettings.skipCheck) {
                if (!patchSettings.async) {
                    return;
                }
            }
        }
        // Path of the merged zip, named after the resource version, so version 12 gives
        // zipDir/12.zip. cacheResource must already be set, because it is dereferenced here before
        // tryDiffUpdate checks it for null.
        String unzipFilePath = cacheResource.getZipDir() + File.separator + cacheResource.getZipName();
        if (tryDiffUpdate(zipFilePath)) {
            if (unzipWithRetry(unzipFilePath, cacheResource.getCachePath())) {
                WebCacheManager.getInstance().markUpdated(cacheResource);
            } else {
                // The merge succeeded but extraction failed: the resource falls back to an online
                // full download with fresh counts.
                cacheResource.setType("online");
                cacheResource.resetCounts();
                WebCacheDownloader.getInstance().enqueue(cacheResource);
                WebCacheReporter.getInstance().onDownloadStart(cacheResource);
            }
        } else {
            // The merge failed or its retries ran out, so the same fallback to an online full
            // download applies.
            cacheResource.setType("online");
            cacheResource.resetCounts();
            WebCacheDownloader.getInstance().enqueue(cacheResource);
            WebCacheReporter.getInstance().onDownloadStart(cacheResource);
        }
    }

    //应用并合并差量包
    private boolean applyDiffPatch(String zipFilePath) {
        MethodTrampoline sMethodTrampoline = DownloadDiffPatchCallback.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(2, 7153, this, new Object[]{zipFilePath}, boolean.class);
            if (patchSettings.skipCheck) {
                if (!patchSettings.async) {
                    return (Boolean) patchSettings.payload;
                }
            }
        }
        try {
            long startTime = System.currentTimeMillis();
            // The previous full package is found by source URL; without it there is no base file
            // to patch, so the error is reported and false is returned.
            CachePackage localPackage = WebCacheManager.getInstance().getModule(cacheResource.getSourceUrl());
            if (localPackage == null) {
                //之前没有下过整包不能用差量更新
                WebCacheReporter.getInstance().onPatchError(cacheResource, "之前没有下过整包不能使用差量更新");
                return false;
            }
            // The merged file goes into the old package's zip directory under the new resource's
            // zip name, and it is created empty first if absent.
            File outputFile = new File(localPackage.getZipDir() + File.separator + cacheResource.getZipName());
            if (!outputFile.exists()) {
                outputFile.createNewFile();
            }
            // The base file is the old package's zip, named after its own version. A native
            // failure or a missing library throws into the catch below and counts as one failed
            // attempt.
            bsPath(localPackage.getZipDir() + File.separator + localPackage.getZipName(), zipFilePath, outputFile.getAbsolutePath());
            long mergeTime = System.currentTimeMillis() - startTime;
            WebCacheReporter.getInstance().onPatchSuccess(cacheResource, mergeTime);
            return true;
        } catch (Throwable e) {
            WebCacheReporter.getInstance().onPatchError(cacheResource, "合并整包失败:" + e.toString());
            return false;
        }
    }

    //支持重试的差量更新
    private boolean tryDiffUpdate(String zipFilePath) {
        MethodTrampoline sMethodTrampoline = DownloadDiffPatchCallback.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(2, 7154, this, new Object[]{zipFilePath}, boolean.class);
            if (patchSettings.skipCheck) {
                if (!patchSettings.async) {
                    return (Boolean) patchSettings.payload;
                }
            }
        }
        // Each failed merge increments the patch fail count and recurses until isRetryExceeded
        // holds; unlike unzipWithRetry, running out only returns false and does not mark the
        // resource expired.
        if (cacheResource == null) return false;
        if (applyDiffPatch(zipFilePath)) {
            return true;
        } else {
            if (!cacheResource.isRetryExceeded()) {
                cacheResource.incrementPatchFailCount();
                return tryDiffUpdate(zipFilePath);
            } else {
                return false;
            }
        }
    }
}
