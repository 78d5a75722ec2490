/*
 * Wraps a file and its resource as a Runnable, so DownloadCallback can run deleteMd5FailedFile on
 * ThreadUtil's executor with the captured values.
 */
package com.norvarel.open.webcache.core;

import com.norvarel.open.webcache.model.CacheResource;

import java.io.File;

public final class Md5FailedCleanupTask implements Runnable {
    private final File file;
    private final CacheResource task;

    private Md5FailedCleanupTask(File file, CacheResource task) {
        this.file = file;
        this.task = task;
    }

    public static Runnable create(File file, CacheResource task) {
        return new Md5FailedCleanupTask(file, task);
    }

    @Override
    public void run() {
        DownloadCallback.deleteMd5FailedFile(this.file, this.task);
    }
}
