/*
 * Stand-in for the bytedance downloader SDK (com.ss.android.socialbase), which is not served on
 * Maven Central: only the members the app's code calls. It downloads nothing.
 */
package com.ss.android.socialbase.downloader.impls;

import com.ss.android.socialbase.downloader.downloader.DownloadServiceApi;

/** The download service of this process (false) or of the download process (true). */
public class TaskInfoStore {
    private static final DownloadServiceApi LOCAL = new LocalDownloadService();

    public static DownloadServiceApi getDownloadService(boolean independent) {
        return LOCAL;
    }
}
