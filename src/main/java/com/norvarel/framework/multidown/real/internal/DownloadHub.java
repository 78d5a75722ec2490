/*
 * Runs one download from start to finish. DownloadCallable.call probes the url through
 * resolveType, builds a task with TaskFactory, registers a progress listener, runs the task, and
 * reports completion or error on DownloadExecutor's callback thread. The static tasks map is
 * shared state keyed by request name, and call removes the entry whether the download succeeds or
 * fails. Each method first defers to the static MethodTrampoline when its result has skipCheck set
 * and async clear.
 */
package com.norvarel.framework.multidown.real.internal;

import android.os.SystemClock;
import android.util.Log;

import com.norvarel.framework.multidown.real.DownloadCallback;
import com.norvarel.framework.multidown.real.DownloadRequest2;
import com.norvarel.framework.multidown.real.progress.ProgressListener;
import com.norvarel.framework.multidown.real.progress.ProgressRegistry;
import com.norvarel.framework.multidown.tools.Logger;
import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;

public class DownloadHub {

    public static MethodTrampoline sMethodTrampoline;

    /**
     * A ConcurrentHashMap is used because call() removes entries from whatever thread runs the
     * callable.
     */
    public static Map<String, DownloadRequest2> tasks = new ConcurrentHashMap<>();

    /**
     * A probe reporting range support and length 1048576 gives Range(1048576). A missing
     * Content-Length arrives as -1, so Normal(-1) is chosen even when ranges are supported. A null
     * probe, as for an empty url, becomes a RuntimeException that call() catches.
     */
    private static InnerRequest.Type resolveType(String url) {
        if (sMethodTrampoline != null) {
            PatchSettings patchResult = sMethodTrampoline.invoke(10, 2189, null, new Object[]{url}, InnerRequest.Type.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return (InnerRequest.Type) patchResult.payload;
            }
        }
        UrlChecker.Resp probe = UrlChecker.probe(url);
        if (probe == null) {
            throw new RuntimeException("No response from url: " + url);
        } else if (!probe.isSupportRange() || probe.getContentLength() <= 0) {
            return new InnerRequest.Normal(probe.getContentLength());
        } else {
            return new InnerRequest.Range(probe.getContentLength());
        }
    }

    static class DownloadCallable implements Callable<DownloadRequest2> {
        public static MethodTrampoline sMethodTrampoline;
        private DownloadCallback callback;
        private DownloadRequest2 downloadRequest;

        public DownloadCallable(DownloadRequest2 downloadRequest, DownloadCallback callback) {
            this.downloadRequest = downloadRequest;
            this.callback = callback;
        }

        @Override // java.util.concurrent.Callable
        public DownloadRequest2 call() {
            if (sMethodTrampoline != null) {
                PatchSettings patchResult = sMethodTrampoline.invoke(1, 2190, this, new Object[0], DownloadRequest2.class);
                if (patchResult.skipCheck && !patchResult.async) {
                    return (DownloadRequest2) patchResult.payload;
                }
            }
            try {
                InnerRequest.Type resolveType = DownloadHub.resolveType(this.downloadRequest.url);
                Logger.log("QDown", "d type---->" + resolveType);
                DownloadTask createTask = TaskFactory.createTask(resolveType, this.downloadRequest);
                // The listener is attached before execute so that progress reported during the run
                // reaches the callback.
                attachProgressCallback(createTask);
                long elapsedRealtime = SystemClock.elapsedRealtime();
                createTask.execute();
                // After execute returns normally, the listener is removed and completion is posted
                // with the request's path, queued behind any progress events already posted.
                ProgressRegistry.unregister(createTask.getName());
                DownloadExecutor.notifyComplete(this.callback, this.downloadRequest.getPath());
                Log.i("QDown", resolveType + " cost-> " + (SystemClock.elapsedRealtime() - elapsedRealtime));
            } catch (Throwable th) {
                if (this.callback != null) {
                    DownloadExecutor.notifyError(this.callback, th);
                    return this.downloadRequest;
                }
                throw th;
            } finally {
                // This runs on every path out of the try, so a finished or failed download no
                // longer appears in tasks.
                DownloadHub.tasks.remove(this.downloadRequest.getName());
            }
            return this.downloadRequest;
        }

        private void attachProgressCallback(DownloadTask baseTask) {
            if (sMethodTrampoline != null) {
                PatchSettings patchResult = sMethodTrampoline.invoke(2, 2191, this, new Object[]{baseTask}, Void.TYPE);
                if (patchResult.skipCheck && !patchResult.async) {
                    return;
                }
            }
            ProgressRegistry.register(baseTask.getName(), baseTask.getLength(), new ProgressListener() {
                public static MethodTrampoline sMethodTrampoline;

                @Override // com.norvarel.framework.multidown.real.progress.ProgressListener
                public void on(long loaded, long total) {
                    if (sMethodTrampoline != null) {
                        PatchSettings patchResult = sMethodTrampoline.invoke(1, 2192, this, new Object[]{new Long(loaded), new Long(total)}, Void.TYPE);
                        if (patchResult.skipCheck && !patchResult.async) {
                            return;
                        }
                    }
                    // A null callback is tolerated here because notifyProgress ignores it, and the
                    // ratio is still logged: loaded 256 of total 1024 logs 0.25.
                    DownloadExecutor.notifyProgress(DownloadCallable.this.callback, loaded, total);
                    Logger.log("QDown", "progress----->" + ((double) loaded / ((double) total)));
                }
            });
        }
    }
}
