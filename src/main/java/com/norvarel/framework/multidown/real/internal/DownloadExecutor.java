/*
 * Holds the shared executors and the OkHttpClient used by the download code, and delivers
 * DownloadCallback events. getInstance creates the single instance on first use, and its
 * constructor fills the static client, so getClient returns a client only once getInstance has
 * run. The notify methods wrap each callback call in a Runnable and hand it to execute, which
 * queues it on the one-thread callbackPool. Callbacks therefore run one at a time, in the order
 * they were posted, off the downloading thread. Each method first asks the static MethodTrampoline
 * and, when the result has skipCheck set and async clear, returns that payload or returns early
 * instead of running its body.
 */
package com.norvarel.framework.multidown.real.internal;

import com.norvarel.framework.http.basic.HttpClientManager;
import com.norvarel.framework.multidown.real.DownloadCallback;
import com.norvarel.framework.multidown.tools.Logger;
import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.OkHttpClient;

public class DownloadExecutor {
    /**
     * Although static, this is assigned in the private constructor, so it stays null until
     * getInstance has created the instance.
     */
    private static OkHttpClient client;
    public static MethodTrampoline sMethodTrampoline;
    private static DownloadExecutor instance = null;

    /**
     * Cached pool with no size limit: idle threads are reused, and otherwise a new thread named
     * qd_task is created.
     */
    public static ExecutorService taskPool = Executors.newCachedThreadPool(new ThreadFactory() {
        public static MethodTrampoline sMethodTrampoline;

        @Override // java.util.concurrent.ThreadFactory
        public Thread newThread(Runnable runnable) {
            if (sMethodTrampoline != null) {
                PatchSettings patchResult = sMethodTrampoline.invoke(1, 2201, this, new Object[]{runnable}, Thread.class);
                if (patchResult.skipCheck && !patchResult.async) {
                    return (Thread) patchResult.payload;
                }
            }
            Thread thread = new Thread(runnable);
            thread.setName("qd_task");
            return thread;
        }
    });

    /**
     * Threads are numbered from a per-factory counter, giving qd_worker0, qd_worker1 and so on,
     * and getAndIncrement keeps the names unique when threads are created concurrently.
     */
    public static ExecutorService workerPool = Executors.newCachedThreadPool(new ThreadFactory() {
        public static MethodTrampoline sMethodTrampoline;
        private AtomicInteger count = new AtomicInteger(0);

        @Override // java.util.concurrent.ThreadFactory
        public Thread newThread(Runnable runnable) {
            if (sMethodTrampoline != null) {
                PatchSettings patchResult = sMethodTrampoline.invoke(1, 2202, this, new Object[]{runnable}, Thread.class);
                if (patchResult.skipCheck && !patchResult.async) {
                    return (Thread) patchResult.payload;
                }
            }
            Thread thread = new Thread(runnable);
            // The log line shows the generated name, so the fourth thread created is logged as
            // qd_worker3.
            String name = "qd_worker" + this.count.getAndIncrement();
            thread.setName(name);
            Logger.log("QDown", "Thread Create-------->Thread_DownTown_Worker:" + name);
            return thread;
        }
    });
    /**
     * With a single thread, callbacks submitted through execute run strictly in submission order,
     * so a progress event posted before a completion event is delivered before it.
     */
    public static ExecutorService callbackPool = Executors.newSingleThreadExecutor(new ThreadFactory() {
        public static MethodTrampoline sMethodTrampoline;

        @Override // java.util.concurrent.ThreadFactory
        public Thread newThread(Runnable runnable) {
            if (sMethodTrampoline != null) {
                PatchSettings patchResult = sMethodTrampoline.invoke(1, 2203, this, new Object[]{runnable}, Thread.class);
                if (patchResult.skipCheck && !patchResult.async) {
                    return (Thread) patchResult.payload;
                }
            }
            Thread thread = new Thread(runnable);
            thread.setName("qd_callback");
            return thread;
        }
    });


    /**
     * Synchronized so that concurrent first calls create only one instance and one client.
     */
    public static synchronized DownloadExecutor getInstance() {
        if (sMethodTrampoline != null) {
            PatchSettings patchResult = sMethodTrampoline.invoke(41, 2194, null, new Object[0],
                    DownloadExecutor.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return (DownloadExecutor) patchResult.payload;
            }
        }
        if (instance == null) {
            instance = new DownloadExecutor();
        }
        return instance;
    }

    private DownloadExecutor() {
        // newClient is called once per construction, and getInstance constructs at most once.
        client = HttpClientManager.getInstance().newClient();
    }

    public OkHttpClient getClient() {
        if (sMethodTrampoline != null) {
            PatchSettings patchResult = sMethodTrampoline.invoke(1, 2195, this, new Object[0], OkHttpClient.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return (OkHttpClient) patchResult.payload;
            }
        }
        return client;
    }

    /**
     * submit returns a Future that is not kept, so an exception thrown by the runnable is stored
     * in that Future instead of reaching the thread.
     */
    public static void execute(Runnable runnable) {
        if (sMethodTrampoline != null) {
            PatchSettings patchResult = sMethodTrampoline.invoke(9, 2196, null, new Object[]{runnable}, Void.TYPE);
            if (patchResult.skipCheck && !patchResult.async) {
                return;
            }
        }
        callbackPool.submit(runnable);
    }

    /**
     * A null callback is ignored; otherwise callback.onError(th) is queued on callbackPool instead
     * of being called on the current thread.
     */
    public static void notifyError(final DownloadCallback callback, final Throwable th) {
        if (sMethodTrampoline != null) {
            PatchSettings patchResult = sMethodTrampoline.invoke(9, 2198, null, new Object[]{callback, th}, Void.TYPE);
            if (patchResult.skipCheck && !patchResult.async) {
                return;
            }
        }
        if (callback != null) {
            execute(new Runnable() {
                public static MethodTrampoline sMethodTrampoline;

                @Override // java.lang.Runnable
                public void run() {
                    if (sMethodTrampoline != null) {
                        PatchSettings patchResult = sMethodTrampoline.invoke(1, 2205, this, new Object[0], Void.TYPE);
                        if (patchResult.skipCheck && !patchResult.async) {
                            return;
                        }
                    }
                    callback.onError(th);
                }
            });
        }
    }

    /**
     * loaded and total are boxed as Long only for the trampoline argument array; the queued
     * runnable passes the primitive values to onProgress.
     */
    public static void notifyProgress(final DownloadCallback callback, final long loaded, final long total) {
        if (sMethodTrampoline != null) {
            PatchSettings patchResult = sMethodTrampoline.invoke(9, 2199, null, new Object[]{callback, new Long(loaded), new Long(total)}, Void.TYPE);
            if (patchResult.skipCheck && !patchResult.async) {
                return;
            }
        }
        if (callback != null) {
            execute(new Runnable() {
                public static MethodTrampoline sMethodTrampoline;

                @Override // java.lang.Runnable
                public void run() {
                    if (sMethodTrampoline != null) {
                        PatchSettings patchResult = sMethodTrampoline.invoke(1, 2206, this, new Object[0], Void.TYPE);
                        if (patchResult.skipCheck && !patchResult.async) {
                            return;
                        }
                    }
                    callback.onProgress(loaded, total);
                }
            });
        }
    }

    /**
     * Queues onComplete(str) on callbackPool behind any progress events already queued, and does
     * nothing when callback is null.
     */
    public static void notifyComplete(final DownloadCallback callback, final String str) {
        if (sMethodTrampoline != null) {
            PatchSettings patchResult = sMethodTrampoline.invoke(9, 2200, null, new Object[]{callback, str}, Void.TYPE);
            if (patchResult.skipCheck && !patchResult.async) {
                return;
            }
        }
        if (callback != null) {
            execute(new Runnable() {
                public static MethodTrampoline sMethodTrampoline;

                @Override // java.lang.Runnable
                public void run() {
                    if (sMethodTrampoline != null) {
                        PatchSettings patchResult = sMethodTrampoline.invoke(1, 2207, this, new Object[0], Void.TYPE);
                        if (patchResult.skipCheck && !patchResult.async) {
                            return;
                        }
                    }
                    callback.onComplete(str);
                }
            });
        }
    }
}
