/*
 * Stand-in for the Pangle (bytedance) ad SDK, which is not served on Maven Central: only the
 * members the app calls. It loads no ad.
 */
package com.bytedance.sdk.openadsdk;

/** Pauses/resumes or cancels the download an ad started. */
public interface DownloadStatusController {
    void changeDownloadStatus();

    void cancelDownload();
}
