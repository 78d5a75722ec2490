/*
 * Runs the downloader's background work and delivers its callbacks. It holds two cached thread
 * pools for tasks and workers, a single callback thread and a main-looper Handler, all static. The
 * invokeCallback* helpers drop a null callback, otherwise they wrap the call in a Runnable for the
 * callback thread. Because that executor has one thread, callbacks run one at a time in the order
 * they were submitted: a progress call queued before a success call always runs first.
 */
package com.norvarel.qu.open.mdownload.real.internal;

import android.os.Handler;
import android.os.Looper;

import com.norvarel.qu.open.mdownload.real.IDownCallback;
import com.norvarel.qu.open.mdownload.tools.DownloadLogger;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public class FirePoint {

    private static FirePoint INS;


    /**
     * Lazily creates the one instance under the class lock, so concurrent first calls still get
     * the same object; every other member is static and works without it.
     */
    public static synchronized FirePoint ins() {
        if (INS == null)
            INS = new FirePoint();
        return INS;
    }

    private FirePoint() {

    }

    /**
     * Grows threads on demand and reuses idle ones; every thread it makes has the same name,
     * qd_task.
     */
    public static ExecutorService downTownAbbey = Executors.newCachedThreadPool(new ThreadFactory() {
        public Thread newThread(Runnable r) {
            Thread ret = new Thread(r);
            ret.setName("qd_task");
            return ret;
        }
    });

    /**
     * Names each new thread qd_worker plus a counter, so the first is qd_worker0 and the next
     * qd_worker1, and logs each creation. The AtomicInteger keeps the numbers unique when several
     * threads are made at once.
     */
    public static ExecutorService workers = Executors.newCachedThreadPool(new ThreadFactory() {
        private AtomicInteger count = new AtomicInteger(0);

        public Thread newThread(Runnable r) {
            Thread ret = new Thread(r);

            String name = "qd_worker" + count.getAndIncrement();
            ret.setName(name);

            DownloadLogger.d("QDown", "Thread Create-------->Thread_DownTown_Worker:" + name);

            return ret;
        }
    });

    /**
     * Holds only one thread, which makes every callback run off the caller's thread and in the
     * order it was submitted.
     */
    public static ExecutorService callbackThread = Executors.newSingleThreadExecutor(new ThreadFactory() {
        public Thread newThread(Runnable r) {
            Thread ret = new Thread(r);

            ret.setName("qd_callback");

            return ret;
        }
    });

    /**
     * Bound to the main looper when the class loads, so posted runnables run on the Android UI
     * thread.
     */
    private static Handler uiHandler = new Handler(Looper.getMainLooper());

    public static void runOnUiThread(Runnable runnable) {
        // Queues the runnable and returns at once; it runs later on the main thread.
        uiHandler.post(runnable);
    }

    public static void invokeCallback(Runnable runnable) {
        // Submits without keeping the Future, so the caller neither waits for the callback nor
        // sees what it throws.
        callbackThread.submit(runnable);
    }

    /**
     * The mark argument is not passed on; only the path reaches onStart.
     */
    public static void invokeCallbackStart(final String mark, final IDownCallback callback, final String path) {
        if (callback == null) {
            return;
        }
        invokeCallback(new Runnable() {
            @Override
            public void run() {
                callback.onStart(path);
            }
        });
    }

    public static void invokeCallbackFail(final IDownCallback callback, final Throwable throwable) {
        if (callback == null) {
            return;
        }
        invokeCallback(new Runnable() {
            @Override
            public void run() {
                callback.onFailed(throwable);
            }
        });
    }

    public static void invokeCallbackProgress(final IDownCallback callback, final long loaded, final long total) {
        if (callback == null) {
            return;
        }
        invokeCallback(new Runnable() {
            @Override
            public void run() {
                callback.onProgress(loaded, total);
            }
        });
    }

    public static void invokeCallbackSuccess(final IDownCallback callback, final String path) {
        if (callback == null) {
            return;
        }
        invokeCallback(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(path);
            }
        });
    }
}
