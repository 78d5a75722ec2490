/*
 * Runs cache resource downloads one at a time through a process-wide singleton. enqueue starts a
 * resource at once when idle, and otherwise queues it unless it is already pending or current.
 * startDownload sets the running flag and currentTask, and doDownload hands a DownloadCallback to
 * RequestUtils. When the callback reports onFinished, the flags are cleared and processNext pulls
 * the next queued resource, resetting the batch start time and counters once nothing is left.
 * Failures retry once, then publishTask either re-queues an inside resource as outside or marks it
 * expired through WebCacheManager.
 */
package com.norvarel.open.webcache.core;

import android.text.TextUtils;

import com.norvarel.framework.core.utils.ThreadUtil;
import com.norvarel.framework.http.RequestUtils;
import com.norvarel.open.webcache.model.CachePackage;
import com.norvarel.open.webcache.model.CacheResource;
import com.norvarel.open.webcache.report.WebCacheReporter;
import com.norvarel.platform.log.Logger;

import java.io.File;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicInteger;

public class WebCacheDownloader {
    static final String TAG;
    /**
     * Both counters are incremented by DownloadCallback and doDownload's catch block, and zeroed
     * when a batch ends in processNext.
     */
    AtomicInteger successCount = new AtomicInteger();
    AtomicInteger failCount = new AtomicInteger();
    private volatile boolean downloading;
    /**
     * enqueue compares against this to drop a duplicate of the resource now downloading.
     */
    private volatile CacheResource currentTask;
    /**
     * ConcurrentLinkedQueue lets enqueue and processNext add and poll from different threads
     * without locking.
     */
    private Queue<CacheResource> pendingTasks;
    private long startTime;

    private WebCacheDownloader() {
        this.pendingTasks = new ConcurrentLinkedQueue();
    }

    public static WebCacheDownloader getInstance() {
        return WebCacheDownloader.SingletonHolder.INSTANCE;
    }

    public boolean isDownloading() {
        return this.downloading;
    }

    public void enqueue(final CacheResource task) {
        if (task == null) {
            return;
        }

        // The start time is set only when a batch begins with nothing pending or running, so it
        // spans the whole batch.
        if (this.pendingTasks.isEmpty() && !this.downloading) {
            this.startTime = System.currentTimeMillis();
        }

        if (!this.downloading) {
            this.startDownload(task);
        } else if (!this.pendingTasks.contains(task) && !task.equals(this.currentTask)) {
            this.pendingTasks.add(task);
            Logger.debug(TAG, "downloadTask: add to task, size = " + this.pendingTasks.size());
        } else {
            String url = task.getUrl();
            Logger.debug(TAG, "downloadTask already in list, url = " + url);
        }

    }

    private void startDownload(final CacheResource task) {
        this.downloading = true;
        this.currentTask = task;
        // A resource without a bag URL is skipped with no callback or report, and the next pending
        // one is started.
        if (TextUtils.isEmpty(task.getBagUrl())) {
            this.currentTask = null;
            this.downloading = false;
            this.processNext();
        } else {
            this.doDownload(task, new WebCacheDownloader.DownloadListener() {
                @Override
                public void onFinished() {
                    WebCacheDownloader.this.currentTask = null;
                    WebCacheDownloader.this.downloading = false;
                    WebCacheDownloader.this.processNext();
                }

                @Override
                public void onError(String msg) {
                    WebCacheReporter.getInstance().onDownloadError(task, msg);
                    // Retry once before falling back
                    if (!task.hasRetried()) {
                        // The retry goes through enqueue, and onFinished has already run. It
                        // therefore starts at once if nothing else was pending, and otherwise
                        // waits behind the queued tasks.
                        task.markRetried();
                        WebCacheDownloader.getInstance().enqueue(task);
                        WebCacheReporter.getInstance().onDownloadStart(task);
                    } else {
                        WebCacheDownloader.this.publishTask(task);
                    }

                }

                @Override
                public void onMd5Error() {
                    WebCacheReporter.getInstance().onDownloadError(task, "md5校验错误");
                    WebCacheDownloader.this.publishTask(task);
                }
            });
        }

    }

    /**
     * An inside resource gets a second chance as an outside one. resetRetry gives that attempt its
     * own retry, so one resource can download up to four times. Example: inside fails twice, then
     * outside fails twice, then it is marked expired.
     */
    private void publishTask(CacheResource task) {
        if (task.isInside()) {
            task.setInside(false);
            task.resetRetry();
            WebCacheDownloader.getInstance().enqueue(task);
            WebCacheReporter.getInstance().onDownloadStart(task);
        } else {
            WebCacheManager.getInstance().markExpired(task);
        }

    }

    private void doDownload(final CacheResource task, final DownloadListener listener) {
        this.checkExistingFile(task);
        // The hit value later selects which CallbackFactory handler receives the verified file.
        int type = task.getHitValue();
        final String url = task.getBagUrl();
        final String fileName = task.getUrl();
        final String md5 = task.getMd5();
        final String saveDir = task.getZipDir();
        final long startTime = System.currentTimeMillis();
        // The target file is named after the resource's URL inside its zip directory.
        final File file = new File(saveDir, fileName);
        RequestUtils.Builder builder = (new RequestUtils.Builder(url)).breakPoint(false).callback(new DownloadCallback(this, url, saveDir, task, startTime, file, md5, type, listener));
        // builder.download is handed the DownloadCallback built above, which reports the result to
        // the listener passed in.
        try {
            builder.download(file);
        } catch (Exception e) {
            // A download that throws counts as a failure. As in DownloadCallback, onFinished comes
            // before onError, so the downloader is idle when onError queues the retry or fallback.
            if (listener != null) {
                this.failCount.getAndIncrement();
                listener.onFinished();
                listener.onError("下载失败2");
            }
        }
    }

    /**
     * An inside resource stays inside only if its cached module's zip exists in the module's zip
     * dir. An outside resource instead has the module's old zip under its cache path deleted in
     * the background.
     */
    private void checkExistingFile(CacheResource task) {
        String key = task.getSourceUrl();
        if (task.isInside()) {
            CachePackage info = WebCacheManager.getInstance().getModule(key);
            if (info != null) {
                File zipFile = new File(info.getZipDir(), info.getZipName());
                if (!zipFile.exists()) {
                    task.setInside(false);
                }
            } else {
                task.setInside(false);
            }
        } else {
            task.setInside(false);
            CachePackage info2 = WebCacheManager.getInstance().getModule(key);
            if (info2 != null) {
                File zipFile2 = new File(info2.getCachePath(), info2.getZipName());
                if (zipFile2.exists()) {
                    ThreadUtil.getInstance().execute(ZipDeleteTask.create(zipFile2, task));
                }
            }
        }

    }

    /**
     * Reports the deletion of an old zip with the "oldZip" reason.
     */
    static void deleteZipFile(File file, CacheResource task) {
        if (file.delete()) {
            WebCacheReporter.getInstance().onDeleteSuccess(task, "oldZip", "zip");
        } else {
            WebCacheReporter.getInstance().onDeleteError(task, "oldZip", "zip");
        }

    }

    private void processNext() {
        // The downloading check keeps a second download from starting while one is active.
        if (!this.pendingTasks.isEmpty() && !this.downloading) {
            CacheResource next = this.pendingTasks.poll();
            this.startDownload(next);
        } else if (this.startTime != 0L) {
            this.startTime = 0L;
            this.successCount.set(0);
            this.failCount.set(0);
        }

    }

    static {
        TAG = "b";
    }

    /**
     * The instance is created when this class is first loaded, on the first getInstance call.
     */
    private static class SingletonHolder {
        private static WebCacheDownloader INSTANCE = new WebCacheDownloader();

        private SingletonHolder() {
        }
    }

    /**
     * onFinished releases the running slot, and onError and onMd5Error then decide between a
     * retry, a fallback and expiry.
     */
    public interface DownloadListener {
        void onFinished();

        void onError(String message);

        void onMd5Error();
    }
}
