package com.norvarel.framework.multidown.real;

/**
 * Hears a download's progress and its end, on the callback thread.
 */
public interface DownloadCallback {
    /**
     * loaded is how much has arrived so far, out of total.
     */
    void onProgress(long loaded, long total);

    void onComplete(String path);

    void onError(Throwable throwable);
}
