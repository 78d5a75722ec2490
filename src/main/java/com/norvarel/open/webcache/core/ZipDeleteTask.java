/*
 * Wraps an old zip file and its resource as a Runnable, so checkExistingFile can run deleteZipFile
 * on ThreadUtil's executor.
 */
package com.norvarel.open.webcache.core;

import com.norvarel.open.webcache.model.CacheResource;

import java.io.File;

public final class ZipDeleteTask implements Runnable {
    private final File file;
    private final CacheResource task;

    private ZipDeleteTask(File file, CacheResource task) {
        this.file = file;
        this.task = task;
    }

    public static Runnable create(File file, CacheResource task) {
        return new ZipDeleteTask(file, task);
    }

    @Override
    public void run() {
        WebCacheDownloader.deleteZipFile(this.file, this.task);
    }
}
