package com.norvarel.framework.update.download;

import com.norvarel.framework.http.model.ProgressUpdateEvent;
import com.norvarel.framework.update.update.model.UpdateDataItem;

/**
 * Download callbacks. onResult reports the final outcome together with the MD5 match and isCache
 * flags.
 */
public interface DownloadListener {

    void onStart();

    void onProgress(ProgressUpdateEvent event);

    void onComplete(String path);

    void onError(Throwable t, boolean isNetworkError, boolean isHttpError);

    void onResult(boolean isSuccess, boolean isMd5Match, UpdateDataItem item, String errorMsg, boolean isCache);
}
