/*
 * Stand-in for the bytedance downloader SDK (com.ss.android.socialbase), which is not served on
 * Maven Central: only the members the app's code calls. It downloads nothing.
 */
package com.ss.android.socialbase.downloader.utils;

import com.ss.android.socialbase.downloader.depend.DownloadChunkInfo;
import com.ss.android.socialbase.downloader.depend.DownloadRequest;
import com.ss.android.socialbase.downloader.depend.DownloadTaskConfig;
import com.ss.android.socialbase.downloader.depend.DownloadTaskInfo;
import com.ss.android.socialbase.downloader.depend.TaskStatusListener;

/** Turns objects into their binder forms and back; with no download process they stay as they are. */
public class IpcConverter {

    public static DownloadRequest toAidlRequest(DownloadRequest request, boolean main) {
        return request;
    }

    public static DownloadTaskInfo toAidlTaskInfo(DownloadTaskInfo info) {
        return info;
    }

    public static TaskStatusListener toAidlStatusListener(TaskStatusListener listener) {
        return listener;
    }

    public static DownloadTaskInfo fromAidlTaskInfo(DownloadTaskInfo info) {
        return info;
    }

    public static DownloadChunkInfo fromAidlChunkInfo(DownloadChunkInfo info) {
        return info;
    }

    public static DownloadTaskConfig fromAidlTaskConfig(DownloadTaskConfig config) {
        return config;
    }
}
