/*
 * Receives the events of an update check and download, from the check result through progress and
 * errors to the finished file and install.
 */
package com.norvarel.framework.update.download;

import com.norvarel.framework.http.model.ProgressUpdateEvent;
import com.norvarel.framework.update.update.model.UpdateDataItem;

public interface DownloadListener {

    void onInstall();

    void onProgress(ProgressUpdateEvent event);

    void onComplete(String path);

    void onError(Throwable t, boolean preload, boolean notificationEnabled);

    void onResult(boolean hasUpdate, boolean noPackage, UpdateDataItem item, String message, boolean fromCache);
}
