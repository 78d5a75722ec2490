package com.norvarel.qu.open.mdownload.real;

public interface IDownCallback {
    void onStart(String filePath);

    void onProgress(long current, long total);

    void onFailed(Throwable error);

    void onSuccess(String filePath);
}
