/*
 * Implements every CacheReporter callback with an empty body, so any event passed to it is dropped
 * without touching trackers, timers or threads. WebCacheReporter.getInstance hands out one shared
 * instance of it while the web cache manager is not initialized, which lets callers report events
 * without checking that state first.
 */
package com.norvarel.open.webcache.report;

import com.norvarel.open.webcache.model.CachePackage;
import com.norvarel.open.webcache.model.CacheResource;

/**
 * Sandbox 空实现 — 当 Sandbox false 时返回此类，跳过所有埋点上报
 */
public class NoopWebCacheReporter implements CacheReporter {

    /**
     * Callbacks keep no state, so one instance can be shared by all callers and threads.
     */
    @Override
    public void onPageStart(String url) {}

    @Override
    public void onPageFinish(String url) {}

    @Override
    public void onPageError(String url, String msg) {}

    @Override
    public void onDownloadStart(CacheResource resource) {}

    @Override
    public void onDownloadSuccess(CacheResource resource, long downloadTime) {}

    @Override
    public void onDownloadError(CacheResource resource, String msg) {}

    @Override
    public void onUnzipSuccess(CacheResource resource, long unzipTime) {}

    @Override
    public void onUnzipError(CacheResource resource, String msg) {}

    @Override
    public void onDeleteSuccess(CachePackage pkg, String msg, String type) {}

    @Override
    public void onDeleteError(CachePackage pkg, String msg, String type) {}

    @Override
    public void onPatchSuccess(CacheResource resource, long mergeTime) {}

    @Override
    public void onPatchError(CacheResource resource, String msg) {}

    @Override
    public void onUpdateRequest(String url) {}
}
