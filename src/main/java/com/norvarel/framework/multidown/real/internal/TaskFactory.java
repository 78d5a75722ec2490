/*
 * Chooses the task for a request. A Range type yields a SegmentedDownloader given that type's
 * content length, and any other type yields a single-connection DirectDownloadTask; both wrap the
 * InnerRequest built from the type and the request. A set sMethodTrampoline can return its own
 * task instead.
 */
package com.norvarel.framework.multidown.real.internal;

import com.norvarel.framework.multidown.real.DownloadRequest2;

/**
 * 下载任务执行者工厂
 *
 */
public class TaskFactory {
    public static com.norvarel.qukan.patch.MethodTrampoline sMethodTrampoline;


    public static DownloadTask createTask(InnerRequest.Type type, DownloadRequest2 request2) {
        {
            com.norvarel.qukan.patch.MethodTrampoline mt = sMethodTrampoline;
            if (mt != null) {
                com.norvarel.qukan.patch.PatchSettings ret = mt.invoke(9, 2217, null, new java.lang.Object[]{type, request2}, DownloadTask.class);
                if (ret.skipCheck && !ret.async) return (com.norvarel.framework.multidown.real.internal.DownloadTask)ret.payload;
            }
        }
        if (type instanceof InnerRequest.Range) {
            return new SegmentedDownloader(InnerRequest.create(type, request2), ((InnerRequest.Range) type).contentLength);
        }
        return new DirectDownloadTask(InnerRequest.create(type, request2));
    }
}
