/*
 * Stand-in for the bytedance downloader SDK (com.ss.android.socialbase), which is not served on
 * Maven Central: only the members the app's code calls. It downloads nothing.
 */
package com.ss.android.socialbase.downloader.downloader;

import android.content.Context;

public class DownloadManager {

    private static final ListenerHolder<IndependentProcessDownloadService> INDEPENDENT =
            new ListenerHolder<>();

    public static Context getAppContext() {
        // Always null in this stub, unlike the SDK, which returns the app context.
        return null;
    }

    /** The id of the download of url into savePath. */
    public static int getDownloadId(String url, String savePath) {
        return (url + "|" + savePath).hashCode();
    }

    public static ListenerHolder<IndependentProcessDownloadService> getIndependentServiceHandler() {
        return INDEPENDENT;
    }

    public static boolean isComponentInitialized() {
        return false;
    }
}
