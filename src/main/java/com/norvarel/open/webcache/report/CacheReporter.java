package com.norvarel.open.webcache.report;

import com.norvarel.open.webcache.model.CachePackage;
import com.norvarel.open.webcache.model.CacheResource;

/**
 * Callback for web cache events: page loads, and the download, unzip, delete and patch steps of
 * offline packages.
 */
public interface CacheReporter {
    void onPageStart(String url);

    void onPageError(String url, String msg);

    void onUpdateRequest(String url);

    void onPageFinish(String url);

    void onUnzipError(CacheResource cacheResource, String msg);

    void onDownloadStart(CacheResource cacheResource);

    /**
     * The success callbacks take the step's duration in milliseconds, measured by the caller.
     */
    void onUnzipSuccess(CacheResource cacheResource, long unzipTime);

    void onDownloadSuccess(CacheResource cacheResource, long downloadTime);

    void onPatchSuccess(CacheResource cacheResource, long mergeTime);

    void onDownloadError(CacheResource cacheResource, String msg);

    void onPatchError(CacheResource cacheResource, String msg);

    /**
     * Delete reports the package together with a message on what was removed and its type.
     */
    void onDeleteSuccess(CachePackage cachePackage, String msg, String type);

    void onDeleteError(CachePackage cachePackage, String msg, String type);
}
