/*
 * Wraps the delayed removal of one resource's cached files as a Runnable for a background
 * executor; running it calls the manager's static deletion and reporting routine.
 */
package com.norvarel.open.webcache.core;

import com.norvarel.open.webcache.model.CacheResource;

public final class ResourceDeleteTask implements Runnable {
    private final CacheResource resource;

    private ResourceDeleteTask(CacheResource resource) {
        this.resource = resource;
    }

    public static Runnable create( CacheResource resource) {
        return new ResourceDeleteTask(resource);
    }

    @Override
    public void run() {
        WebCacheManager.reportDelayedRemoval(resource);
    }
}
