package com.norvarel.qu.open.mdownload.real.progress;

public interface IProgressCallback {
    void on(long current, long total);
}
