package com.norvarel.framework.multidown.real.internal;

/**
 * One download run by DownloadHub: its name keys the progress, its length is the total size.
 */
public interface DownloadTask {
    void execute();

    /**
     * The name keys the task's progress, so concurrent tasks need distinct names.
     */
    String getName();

    long getLength();
}
