/*
 * Stand-in for the bytedance downloader SDK (com.ss.android.socialbase), which is not served on
 * Maven Central: only the members the app's code calls. It downloads nothing.
 */
package com.ss.android.socialbase.downloader.downloader;

public class DownloadProcessDispatcher {
    private static final DownloadProcessDispatcher INSTANCE = new DownloadProcessDispatcher();

    public static DownloadProcessDispatcher getInstance() {
        return INSTANCE;
    }

    /** -1: no download with this id. */
    public int getDownloadProcessStatus(int id) {
        return -1;
    }
}
