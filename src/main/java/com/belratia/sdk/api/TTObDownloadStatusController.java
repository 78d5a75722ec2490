package com.belratia.sdk.api;

/**
 * Pauses/resumes or cancels the download an ad started.
 */
public interface TTObDownloadStatusController {
    /**
     * The same call pauses a running download and resumes a paused one.
     */
    void changeDownloadStatus();

    void cancelDownload();
}
