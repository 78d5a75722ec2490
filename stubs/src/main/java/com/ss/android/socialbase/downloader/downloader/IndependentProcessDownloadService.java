/*
 * Stand-in for the bytedance downloader SDK (com.ss.android.socialbase), which is not served on
 * Maven Central: only the members the app's code calls. It downloads nothing.
 */
package com.ss.android.socialbase.downloader.downloader;

/** The download service that runs in its own process; never started here. */
public class IndependentProcessDownloadService {
}
