package com.norvarel.qu.open.mdownload.real;

import com.norvarel.qu.open.mdownload.status.TaskStatus;

public interface IDownloadRequest {
    String callAsync(IDownCallback callback);

    DownResult callSync() throws Throwable;

    TaskStatus getStatus();
}
