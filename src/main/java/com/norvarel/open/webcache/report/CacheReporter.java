package com.norvarel.open.webcache.report;

import com.norvarel.open.webcache.model.CachePackage;
import com.norvarel.open.webcache.model.CacheResource;

/**
 * Callback for cache hit, miss and error events at URL, resource and page level.
 */
public interface CacheReporter {
    void onUrlCached(String cacheId);

    void onUrlError(String errorMessage, String func);

    void onUrlExpired(String cacheId);

    void onUrlMiss(String cacheId);

    void onResourceError(CacheResource cacheResource, String cacheId);

    void onResourceHit(CacheResource cacheResource);

    /**
     * Size, timing and latency values arrive as longs; their units are set by the caller.
     */
    void onResourceSize(CacheResource cacheResource, long items);

    void onResourceTiming(CacheResource cacheResource, long items);

    void onResourceLatency(CacheResource cacheResource, long items);

    void onResourceSource(CacheResource cacheResource, String errorMessage);

    void onResourceMeta(CacheResource cacheResource, String errorMessage);

    /**
     * Page load reports the package together with the page URL and a string of extra items.
     */
    void onPageLoad(CachePackage cachePackage, String pageUrl, String items);

    void onPageError(CachePackage cachePackage, String cacheId, String errorMessage);
}
