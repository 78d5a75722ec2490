package com.norvarel.qu.open.mdownload.status;

import com.norvarel.qu.open.mdownload.real.DownloadRequest;

public interface IStatusCallback {
    void onStart(DownloadRequest request, String filePath);

    void onProgress(String mark, long current, long total);

    void onFailed(String mark, Throwable error);

    void onSuccess(String mark, String filePath);
}
