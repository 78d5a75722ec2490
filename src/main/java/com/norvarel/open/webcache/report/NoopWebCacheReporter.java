package com.norvarel.open.webcache.report;

import com.norvarel.open.webcache.model.CachePackage;
import com.norvarel.open.webcache.model.CacheResource;

/**
 * Sandbox 空实现 — 当 Sandbox false 时返回此类，跳过所有埋点上报
 */
public class NoopWebCacheReporter implements CacheReporter {

    /**
     * Every callback is intentionally empty, so callers can report unconditionally without null
     * checks or Sandbox checks of their own.
     */
    @Override
    public void onUrlCached(String url) {}

    @Override
    public void onUrlMiss(String url) {}

    @Override
    public void onUrlError(String url, String msg) {}

    @Override
    public void onResourceHit(CacheResource resource) {}

    @Override
    public void onResourceTiming(CacheResource resource, long timingMs) {}

    @Override
    public void onResourceSource(CacheResource resource, String msg) {}

    @Override
    public void onResourceSize(CacheResource resource, long sizeKb) {}

    @Override
    public void onResourceError(CacheResource resource, String msg) {}

    @Override
    public void onPageLoad(CachePackage pkg, String url, String type) {}

    @Override
    public void onPageError(CachePackage pkg, String url, String msg) {}

    @Override
    public void onResourceLatency(CacheResource resource, long latencyMs) {}

    @Override
    public void onResourceMeta(CacheResource resource, String msg) {}

    @Override
    public void onUrlExpired(String url) {}
}
