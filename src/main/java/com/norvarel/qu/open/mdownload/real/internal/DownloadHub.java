/*
 * Schedules downloads and tracks the ones in flight in two concurrent maps keyed by request mark.
 * enqueueNewRequest either attaches the caller's callback to a running request for the same
 * destination path, or registers the request and submits a DownloadAction to the FirePoint
 * executor. execute instead submits an action and waits for it. DownloadAction.call probes the
 * URL, checks free disk space, builds a leader task through LeaderFactory, wires progress into
 * ProgressHub, runs the task, then reports the result and clears the maps. A PauseException leaves
 * the map entries in place so tryResume can resubmit the same action.
 */
package com.norvarel.qu.open.mdownload.real.internal;

import android.os.Build;
import android.os.StatFs;
import android.os.SystemClock;
import android.util.Log;

import com.norvarel.qu.open.mdownload.exceptions.PauseException;
import com.norvarel.qu.open.mdownload.real.DownResult;
import com.norvarel.qu.open.mdownload.real.DownloadRequest;
import com.norvarel.qu.open.mdownload.real.IDownCallback;
import com.norvarel.qu.open.mdownload.real.progress.IProgressCallback;
import com.norvarel.qu.open.mdownload.real.progress.ProgressHub;
import com.norvarel.qu.open.mdownload.status.QDownloadStatusManager;
import com.norvarel.qu.open.mdownload.status.TaskStatus;
import com.norvarel.qu.open.mdownload.tools.DownloadLogger;
import com.norvarel.qu.open.mdownload.tools.ReportLogger;
import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

import java.io.File;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

/**
 * 调度中心
 *
 */
public class DownloadHub {
    public static MethodTrampoline sMethodTrampoline;
    /**
     * Requests that are queued, running or paused, keyed by mark; entries leave only when a
     * DownloadAction completes or fails.
     */
    public static Map<String, DownloadRequest> runningRequests = new ConcurrentHashMap<>();
    /**
     * The action driving each request in runningRequests, under the same key; tryPause, tryResume
     * and enqueueNewRequest look actions up here.
     */
    public static Map<String, DownloadAction> runningActions = new ConcurrentHashMap<>();

    /**
     * Returns true when any running request has the same destination path, compared ignoring case,
     * whatever its mark. Otherwise, with enqueue set and no entry under this mark, the request is
     * registered. The result is still false, which the caller takes as "start a new download".
     * Example: with /sdcard/A.apk running, a request for /sdcard/a.apk returns true and nothing is
     * added.
     */
    public static synchronized boolean checkRequestLoading(DownloadRequest request, boolean enqueue) {
        if (sMethodTrampoline != null) {
            PatchSettings ret = sMethodTrampoline.invoke(41, 9034, null, new Object[]{request, new Boolean(enqueue)}, boolean.class);
            if (ret.skipCheck && !ret.async) {
                return (boolean) ret.payload;
            }
        }
        final DownloadRequest runningRequest = runningRequests.get(request.getMark());
        if (findRequestByPath(request) != null) {
            return true;
        }
        // An existing entry under the same mark is never overwritten.
        if (runningRequest == null && enqueue) {
            runningRequests.put(request.getMark(), request);
        }
        return false;
    }

    public static synchronized void enqueueNewRequest(DownloadRequest request, IDownCallback callback) {
        if (sMethodTrampoline != null) {
            PatchSettings ret = sMethodTrampoline.invoke(41, 9035, null, new Object[]{request, callback}, void.class);
            if (ret.skipCheck && !ret.async) {
                return;
            }
        }
        // A request for a path already in progress does not start a second download; its callback
        // is attached to the running request for that path.
        if (checkRequestLoading(request, true)) {
            if (callback != null) {
                // Looks up by mark first, then by destination path under a different mark.
                final DownloadRequest runningRequest = findRunningRequest(request);
                runningRequest.addUserCallback(callback, request);
                final DownloadAction action = runningActions.get(runningRequest.getMark());
                // If the earlier run stopped with a pause exception, the new caller's arrival
                // triggers a resume of the running request.
                if (action != null && action.paused) {
                    runningRequest.resume();
                }
            }
        } else {
            FirePoint.invokeCallbackStart(request.getMark(), callback, request.getDestFilePath());
            DownloadAction action = new DownloadAction(request, callback);
            // The action object is kept so tryPause and tryResume can reach it by mark.
            FirePoint.downTownAbbey.submit(action);
            runningActions.put(request.getMark(), action);
        }
    }

    private static DownloadRequest findRunningRequest(DownloadRequest request) {
        DownloadRequest runningRequest = runningRequests.get(request.getMark());
        return runningRequest != null ? runningRequest : findRequestByPath(request);
    }

    /**
     * Linear scan over all running requests; the first whose destination path matches, ignoring
     * case, is returned.
     */
    private static DownloadRequest findRequestByPath(DownloadRequest request) {
        for (DownloadRequest downloadRequest : runningRequests.values()) {
            // 同一个文件相同路径的下载，放在一个request中
            if (downloadRequest != null && downloadRequest.getDestFilePath().equalsIgnoreCase(request.getDestFilePath())) {
                return downloadRequest;
            }
        }
        return null;
    }

    /**
     * Runs one download on the FirePoint executor. The same instance may run more than once: after
     * a run ends with PauseException, resume resubmits it, and each call builds a fresh leader
     * from a new URL probe.
     */
    static class DownloadAction implements Callable<DownloadRequest> {
        public static MethodTrampoline sMethodTrampoline;

        public DownloadAction(DownloadRequest downloadRequest, IDownCallback callback) {
            this.downloadRequest = downloadRequest;
            this.callback =callback;
        }

        private IDownTask downLeader;
        private DownloadRequest downloadRequest;
        private IDownCallback callback;

        /**
         * True only after call ended with PauseException; reset to false when a later run reaches
         * the exec step.
         */
        private volatile boolean paused;
        @Override
        public DownloadRequest call() {
            if (sMethodTrampoline != null) {
                PatchSettings ret = sMethodTrampoline.invoke(1, 9045, this, new Object[]{}, DownloadRequest.class);
                if (ret.skipCheck && !ret.async) {
                    return (DownloadRequest) ret.payload;
                }
            }
            try {
                InnerRequest.Type type = checkDownloadType(downloadRequest.downloadUrl);
                DownloadLogger.d("QDown", "d type---->" + type);
                // Runs before the leader is built, so a full disk fails the request without
                // creating any task.
                checkDiskSpace(type.contentLength, downloadRequest.getDestFilePath(), downloadRequest.downloadUrl);
                downLeader = LeaderFactory.produce(type, downloadRequest);
                // Attaches progress reporting and republishes any saved progress for this mark;
                // its boolean result is not used here.
                initProgress(downloadRequest, type.contentLength, callback);
                paused = false;
                QDownloadStatusManager.getInstance().getTaskStatus(downloadRequest.getMark());
                long start = SystemClock.elapsedRealtime();
                downLeader.exec();
                ProgressHub.publish(downLeader.getMark(), 0L, true);
                ProgressHub.removeDownloading(downLeader.getMark());
                // Success is reported before the maps are cleared, so getRunningRequest still
                // returns this request during the callback.
                FirePoint.invokeCallbackSuccess(callback, downloadRequest.getDestFilePath());
                Log.i("QDown", type + " cost-> " + (SystemClock.elapsedRealtime() - start));
                runningRequests.remove(downloadRequest.getMark());
                runningActions.remove(downloadRequest.getMark());
            } catch (Throwable throwable) {
                // A pause keeps the request and action registered so resume can find and resubmit
                // this action; call then returns normally.
                if (throwable instanceof PauseException) {
                    paused = true;
                } else {
                    runningRequests.remove(downloadRequest.getMark());
                    runningActions.remove(downloadRequest.getMark());

                    ProgressHub.removeDownloading(downloadRequest.getMark());
                    // The error is thrown again, after the callback has it, so that execute() can
                    // report it through the Future.
                    if (callback != null) {
                        FirePoint.invokeCallbackFail(callback, throwable);
                    }
                    throw throwable;
                }
            }
            return downloadRequest;
        }

        /**
         * Needs call to have assigned downLeader first. Always returns true. For a RangeTask the
         * ProgressHub entry is also dropped, and initProgress adds it again when the resubmitted
         * call runs.
         */
        public boolean pause() {
            if (sMethodTrampoline != null) {
                PatchSettings ret = sMethodTrampoline.invoke(1, 9046, this, new Object[]{}, boolean.class);
                if (ret.skipCheck && !ret.async) {
                    return (boolean) ret.payload;
                }
            }
            downLeader.pause();
            if (downLeader instanceof RangeTask) {
                ProgressHub.removeDownloading(downLeader.getMark());
            }
            return true;
        }

        public boolean resume() {
            if (sMethodTrampoline != null) {
                PatchSettings ret = sMethodTrampoline.invoke(1, 9047, this, new Object[]{}, boolean.class);
                if (ret.skipCheck && !ret.async) {
                    return (boolean) ret.payload;
                }
            }
            // For a RangeTask, resuming means submitting this action again, and only if the last
            // run ended with PauseException; otherwise, e.g. while it is still running, false.
            // Other leaders are resumed in place and report true.
            if (downLeader instanceof RangeTask) {
                if (paused) {
                    FirePoint.downTownAbbey.submit(this);
                    return true;
                } else {
                    return false;
                }
            } else {
                downLeader.resume();
                return true;
            }
        }
    }

    public static boolean tryPause(DownloadRequest downloadRequest) {
        if (sMethodTrampoline != null) {
            PatchSettings ret = sMethodTrampoline.invoke(9, 9037, null, new Object[]{downloadRequest}, boolean.class);
            if (ret.skipCheck && !ret.async) {
                return (boolean) ret.payload;
            }
        }
        // False when no action is registered under the mark, which includes downloads started
        // through execute.
        DownloadAction downloadAction = runningActions.get(downloadRequest.getMark());
        if (downloadAction == null) {
            return false;
        }
        return downloadAction.pause();
    }

    public static boolean tryResume(DownloadRequest downloadRequest) {
        if (sMethodTrampoline != null) {
            PatchSettings ret = sMethodTrampoline.invoke(9, 9038, null, new Object[]{downloadRequest}, boolean.class);
            if (ret.skipCheck && !ret.async) {
                return (boolean) ret.payload;
            }
        }
        DownloadAction downloadAction = runningActions.get(downloadRequest.getMark());
        if (downloadAction == null) {
            return false;
        }
        return downloadAction.resume();
    }

    /**
     * 初始化 下载进度回调
     * @param request DownloadRequest
     * @param length contentLength
     * @param callback event callback
     * @return 是否未恢复已有进度
     */
    private static boolean initProgress(final DownloadRequest request, long length, final IDownCallback callback) {
        if (sMethodTrampoline != null) {
            PatchSettings ret = sMethodTrampoline.invoke(10, 9039, null, new Object[]{request, new Long(length), callback}, boolean.class);
            if (ret.skipCheck && !ret.async) {
                return (boolean) ret.payload;
            }
        }
        // Example: a saved status with progress 400 and total 1000 that is not SUCCESS publishes
        // 400 and returns false. A SUCCESS status, progress at or above total, negative progress
        // or no status returns true without publishing.
        attachProgressCallback(request.getMark(), length, callback);
        QDownloadStatusManager statusManager = QDownloadStatusManager.getInstance();
        TaskStatus taskStatus = statusManager.getTaskStatus(request.getMark());
        if (taskStatus != null && taskStatus.progress >= 0) {
            if (taskStatus.status == TaskStatus.SUCCESS) {
                return true;
            }
            if (taskStatus.progress < taskStatus.total) {
                ProgressHub.publish(request.getMark(), taskStatus.progress, false);
                return false;
            } else {
                return true;
            }
        }
        return true;
    }

    public static DownResult execute(DownloadRequest request, IDownCallback callback) throws Throwable {
        if (sMethodTrampoline != null) {
            PatchSettings ret = sMethodTrampoline.invoke(9, 9040, null, new Object[]{request, callback}, DownResult.class);
            if (ret.skipCheck && !ret.async) {
                return (DownResult) ret.payload;
            }
        }
        // Unlike in enqueueNewRequest, the request and action are not put in the running maps, so
        // tryPause and tryResume cannot reach this download. The caller's thread blocks in get
        // until call returns or throws.
        final DownloadAction action = new DownloadAction(request, callback);
        Future<DownloadRequest> future = FirePoint.downTownAbbey.submit(action);
        try {
            future.get();
            DownResult downResult = new DownResult(true);
            ReportLogger.addLog(request.downloadUrl, null, null);
            return downResult;
        } catch (Exception e) {
            e.printStackTrace();
            // Walks the cause chain to its last element, stopping after 20 steps, so the report
            // gets the root cause. Example: an ExecutionException wrapping a RuntimeException with
            // no cause yields that RuntimeException.
            int i = 0;
            Throwable ce = e;
            while (true) {
                if (ce.getCause() == null) {
                    break;
                }
                if (i >= 20) {
                    break;
                }
                ce = ce.getCause();
                i++;
            }
            ReportLogger.addLog(request.downloadUrl, null, ce);
            // Unwrapping ExecutionException hands the caller the throwable that call rethrew;
            // anything else, such as an interrupt while waiting, is rethrown as is.
            if (e instanceof ExecutionException) {
                throw e.getCause();
            } else {
                throw e;
            }
        }
    }

    private static InnerRequest.Type checkDownloadType(String downloadUrl) {
        if (sMethodTrampoline != null) {
            PatchSettings ret = sMethodTrampoline.invoke(10, 9041, null, new Object[]{downloadUrl}, InnerRequest.Type.class);
            if (ret.skipCheck && !ret.async) {
                return (InnerRequest.Type) ret.payload;
            }
        }
        // A null probe response becomes a failure, which call reports through the fail callback.
        UrlChecker.Resp resp = UrlChecker.checkRangeSupport(downloadUrl);
        if (resp == null) {
            throw new RuntimeException("No response from url: " +downloadUrl);
        }
        // Range needs both range support and a positive length; e.g. a server with range support
        // but length -1 gives Normal(-1).
        return (resp.isSupportRange() && resp.getContentLength() > 0)
                ? new InnerRequest.Range(resp.getContentLength())
                : new InnerRequest.Normal(resp.getContentLength());
    }


    private static void checkDiskSpace(long totalBytes, String destFilePath, String downloadUrl) {
        if (sMethodTrampoline != null) {
            PatchSettings ret = sMethodTrampoline.invoke(10, 9042, null, new Object[]{new Long(totalBytes), destFilePath, downloadUrl}, void.class);
            if (ret.skipCheck && !ret.async) {
                return;
            }
        }
        File file = new File(destFilePath);
        // The destination file and its folders may not exist yet, so StatFs is taken on the
        // nearest existing ancestor.
        while (!file.exists()) {
            file = file.getParentFile();
        }
        StatFs fileStats = new StatFs(file.getAbsolutePath());
        long availableSpace = -1L;
        // Long-returning StatFs methods exist from API 18; the older path casts to long before
        // multiplying, so the int product cannot overflow.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            availableSpace = fileStats.getBlockSizeLong() * fileStats.getAvailableBlocksLong();
        } else {
            availableSpace = (long) fileStats.getBlockSize() * fileStats.getAvailableBlocks();
        }
        // Requires free space of at least 2.5 times the content length, so a 100 MB file needs 250
        // MB free. A zero or negative length, as from a server that sends none, passes whenever
        // the reported space is non-negative.
        if ((double) totalBytes * 2.5d > availableSpace) {
            Log.i("qdown", "checkDiskSpace: Not enough disk space!!! for " + downloadUrl);
            throw new RuntimeException("Not enough disk space!!!");
        }
    }

    private static void attachProgressCallback(String mark, long length, final IDownCallback callback) {
        if (sMethodTrampoline != null) {
            PatchSettings ret = sMethodTrampoline.invoke(10, 9043, null, new Object[]{mark, new Long(length), callback}, void.class);
            if (ret.skipCheck && !ret.async) {
                return;
            }
        }
        // Each progress event goes to the user callback through FirePoint; with total 0 the logged
        // ratio is NaN or Infinity, as this is double division.
        ProgressHub.addDownloading(mark, length, new IProgressCallback() {
            public static MethodTrampoline sMethodTrampoline;

            @Override
            public void on(long current, long total) {
                if (sMethodTrampoline != null) {
                    PatchSettings ret = sMethodTrampoline.invoke(1, 9044, this, new Object[]{new Long(current), new Long(total)}, void.class);
                    if (ret.skipCheck && !ret.async) {
                        return;
                    }
                }
                FirePoint.invokeCallbackProgress(callback, current, total);
                DownloadLogger.d("QDown", "progress----->" + ((double) current) / (double) total);
            }
        });
    }

    /**
     * Synchronized on the class like checkRequestLoading and enqueueNewRequest, so it does not
     * interleave with their check-and-register steps.
     */
    public static synchronized DownloadRequest getRunningRequest(String mark) {
        if (sMethodTrampoline != null) {
            PatchSettings ret = sMethodTrampoline.invoke(41, 9036, null, new Object[]{mark}, DownloadRequest.class);
            if (ret.skipCheck && !ret.async) {
                return (DownloadRequest) ret.payload;
            }
        }
        return runningRequests.get(mark);
    }
}
