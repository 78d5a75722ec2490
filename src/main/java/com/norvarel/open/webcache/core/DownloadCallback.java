/*
 * Receives the HTTP outcome for one cache resource download and routes it. On success it checks
 * the file's MD5, then either hands the file to a type-specific handler from CallbackFactory, or
 * schedules the file's deletion on a background thread and reports an MD5 error to the listener.
 * When a listener is present it then bumps the downloader's success or failure counter and calls
 * onFinished, so WebCacheDownloader can start its next queued task. Everything it needs is
 * captured once in final fields when WebCacheDownloader builds it.
 */
package com.norvarel.open.webcache.core;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.norvarel.framework.core.utils.ThreadUtil;
import com.norvarel.framework.http.model.APIStatus;
import com.norvarel.framework.http.model.ProgressUpdateEvent;
import com.norvarel.open.webcache.core.callback.BaseCallback;
import com.norvarel.open.webcache.core.callback.CallbackFactory;
import com.norvarel.open.webcache.model.CacheResource;
import com.norvarel.open.webcache.report.WebCacheReporter;
import com.norvarel.open.webcache.utils.Md5Verifier;
import com.norvarel.platform.log.Logger;

import java.io.File;

public class DownloadCallback extends com.norvarel.framework.http.callback.DownloadCallback {
    final WebCacheDownloader downloader;
    final String url;
    final String saveDir;
    final CacheResource resource;
    final long startTime;
    final File file;
    final String md5;
    final int type;
    /**
     * When null, both the counters and onFinished are skipped.
     */
    final WebCacheDownloader.DownloadListener listener;

    DownloadCallback(WebCacheDownloader downloader, String url, String saveDir, CacheResource resource, long startTime, File file, String md5, int type, WebCacheDownloader.DownloadListener listener) {
        this.downloader = downloader;
        this.url = url;
        this.saveDir = saveDir;
        this.resource = resource;
        this.startTime = startTime;
        this.file = file;
        this.md5 = md5;
        this.type = type;
        this.listener = listener;
    }

    @Override
    public void onProgress(ProgressUpdateEvent event) {
        Logger.debug(WebCacheDownloader.TAG, "downloadTask: Progress url = " + url + "; progress = " + event.progress);
    }

    @Override
    public void onSuccess(Object o) {
        Logger.debug(WebCacheDownloader.TAG, "downloadTask: success url = " + url + " filePath = " + saveDir);
        WebCacheReporter.getInstance().onDownloadSuccess(resource, (System.currentTimeMillis() - startTime));

        try {

            // The downloaded file is checked against the expected digest before anything uses it.
            boolean verifyResult = Md5Verifier.verifyMd5(file.getPath(), md5);
            if (verifyResult) {
                // type is the resource's hit value, and the chosen handler receives the file's
                // absolute path and the resource's cache path.
                BaseCallback callback = CallbackFactory.create(type);
                callback.cacheResource = resource;
                callback.onDownloaded(file.getAbsolutePath(), resource.getCachePath());
            } else {
                if (file.exists()) {
                    // The delete runs on ThreadUtil's executor, so this callback does not wait on
                    // file I/O.
                    ThreadUtil.getInstance().execute(Md5FailedCleanupTask.create(file, resource));
                }

                if (listener != null) {
                    // onMd5Error runs before onFinished below, while the downloader still counts
                    // this resource as current.
                    listener.onMd5Error();
                }

            }
        } catch (Exception e) {
            // Exceptions from verification or the handler are printed and swallowed, so the
            // finishing step below still runs and the queue keeps moving.
            ThrowableExtension.printStackTrace(e);
        }

        // This counts as a success whenever the HTTP transfer succeeded, including the MD5-failure
        // branch above.
        if (listener != null) {
            downloader.successCount.getAndIncrement();
            listener.onFinished();
        }

    }

    /**
     * Reports the deletion result with the MD5-error reason and the "zip" kind.
     */
    static void deleteMd5FailedFile(File file, CacheResource task) {
        if (file.delete()) {
            WebCacheReporter.getInstance().onDeleteSuccess(task, "md5校验错误", "zip");
        } else {
            WebCacheReporter.getInstance().onDeleteError(task, "md5校验错误", "zip");
        }

    }

    @Override
    public void onFailed(APIStatus status) {
        Logger.debug(WebCacheDownloader.TAG, "downloadTask: failed url = " + url + " filePath = " + saveDir);
        if (listener != null) {
            downloader.failCount.getAndIncrement();
            listener.onFinished();
            // A fixed message is used when no status is supplied.
            listener.onError(status != null ? status.getThrowableMsg() : "下载失败");
        }

    }
}
