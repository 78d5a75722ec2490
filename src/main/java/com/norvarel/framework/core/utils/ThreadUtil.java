/*
 * Gives callers a lazily created singleton for background work, a shared handler on the main
 * looper, and a static pool with fixed settings. The helpers runOnBackground and submit go through
 * getInstance().execute, which hands the task to ThreadPool's singleton. The post-style helpers
 * all funnel into postToMainThread, which posts to the main handler. getExecutor separately
 * builds, on its first call, either the CustomExecutors executor or a one-thread pool, depending
 * on useSingleThread at that moment. Each method, and each thread factory's newThread, first lets
 * sMethodTrampoline supply the result when the returned PatchSettings has skipCheck true and async
 * false.
 */
package com.norvarel.framework.core.utils;

import android.os.Handler;
import android.os.Looper;

import com.norvarel.framework.core.thread.CustomExecutors;
import com.norvarel.framework.core.thread.ThreadPool;
import com.norvarel.framework.core.thread.ThreadPoolExecutorWrapper;
import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

@Deprecated
public class ThreadUtil {

    /**
     * 为 true 时切换成单个线程池处理
     */
    public static boolean useSingleThread;
    /**
     * Created on the first getInstance call; because getInstance is synchronized, two threads
     * cannot create separate instances.
     */
    private static ThreadUtil instance;
    /**
     * Volatile, so a handler assigned by one thread is seen by other threads reading it in
     * getMainHandler.
     */
    private static volatile Handler mainHandler;
    /**
     * Built lazily by getExecutor and kept for the life of the instance, so changing
     * useSingleThread after the first call has no effect on it.
     */
    private ExecutorService executor;

    private ThreadUtil() {
    }

    public static MethodTrampoline sMethodTrampoline;
    public static synchronized ThreadUtil getInstance() {
        MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings settings = methodTrampoline.invoke(41, 1390, null, new Object[0], ThreadUtil.class);
            if (settings.skipCheck && !settings.async) {
                return (ThreadUtil) settings.payload;
            }
        }
        if (instance == null) {
            instance = new ThreadUtil();
        }

        return instance;
    }

    public ExecutorService getExecutor() {
        MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings settings = methodTrampoline.invoke(1, 1393, this, new Object[0], ExecutorService.class);
            if (settings.skipCheck && !settings.async) {
                return (ExecutorService) settings.payload;
            }
        }
        if (executor == null) {
            // useSingleThread is read only here, on the first call that finds executor null.
            if (!useSingleThread) {
                executor = CustomExecutors.newExecutor();
            } else {
                final ThreadPoolExecutorWrapper singleThreadExecutor = new ThreadPoolExecutorWrapper(
                        1,/*核心线程数量大小*/
                        1,
                        30,/*线程超过30秒没活动就会被回收	*/
                        TimeUnit.SECONDS,
                        new LinkedBlockingQueue<Runnable>(128),
                        new ThreadFactory() {
                            // Counts from 1 so that each thread made by this factory gets a
                            // distinct name: qtt_base_singleThread1, then qtt_base_singleThread2
                            // for the next one created.
                            private final AtomicInteger mCount = new AtomicInteger(1);

                            public static MethodTrampoline sMethodTrampoline;
                            public Thread newThread(Runnable r) {
                                MethodTrampoline methodTrampoline = sMethodTrampoline;
                                if (methodTrampoline != null) {
                                    PatchSettings settings = methodTrampoline.invoke(1, 1400, this, new Object[]{r}, Thread.class);
                                    if (settings.skipCheck && !settings.async) {
                                        return (Thread) settings.payload;
                                    }
                                }
                                Thread t = new Thread(r, "qtt_base_singleThread" + mCount.getAndIncrement());
                                t.setPriority(Thread.NORM_PRIORITY);
                                return t;
                            }
                        },
                        /*任务过多时由调用线程执行，避免任务被拒绝*/
                        new ThreadPoolExecutor.CallerRunsPolicy());
                // Lets even the single core thread end after the 30-second idle time, so an idle
                // pool holds no thread.
                singleThreadExecutor.allowCoreThreadTimeOut(true);
                executor = singleThreadExecutor;
            }

        }
        return executor;
    }

    private static final ThreadFactory threadFactory = new ThreadFactory() {
        // Counter for the thread names qtt_base_threadutil1, qtt_base_threadutil2 and so on; it is
        // atomic because threads may be created from different submitting threads.
        private final AtomicInteger mCount = new AtomicInteger(1);

        public static MethodTrampoline sMethodTrampoline;
        public Thread newThread(Runnable r) {
            MethodTrampoline methodTrampoline = sMethodTrampoline;
            if (methodTrampoline != null) {
                PatchSettings settings = methodTrampoline.invoke(1, 1401, this, new Object[]{r}, Thread.class);
                if (settings.skipCheck && !settings.async) {
                    return (Thread) settings.payload;
                }
            }
            return new Thread(r, "qtt_base_threadutil" + mCount.getAndIncrement());
        }
    };
    /**
     * Capacity is 2^30 - 1 tasks.
     */
    private static final BlockingQueue<Runnable> workQueue = new LinkedBlockingQueue(1073741823);

    /**
     * Created when the class loads and separate from both getInstance and getExecutor; execute
     * does not use it.
     */
    public static final ThreadPoolExecutor threadPool = new ThreadPoolExecutorWrapper(1, 4, 1, TimeUnit.MINUTES, workQueue, threadFactory);

    public void execute(Runnable runnable) {
        MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings settings = methodTrampoline.invoke(1, 1395, this, new Object[]{runnable}, void.class);
            if (settings.skipCheck && !settings.async) {
                return;
            }
        }
        // Tasks go to ThreadPool's singleton, not to the executor returned by getExecutor.
        ThreadPool.getInstance().execute(runnable);

    }

    public static Handler getMainHandler() {
        MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings settings = methodTrampoline.invoke(9, 1398, null, new Object[0], Handler.class);
            if (settings.skipCheck && !settings.async) {
                return (Handler) settings.payload;
            }
        }
        // Lazily created handler bound to the main looper, so posted work runs on the main thread
        // whichever thread calls post.
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }

    public static void postToMainThread(Runnable runnable) {
        MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings settings = methodTrampoline.invoke(9, 1399, null, new Object[]{runnable}, void.class);
            if (settings.skipCheck && !settings.async) {
                return;
            }
        }
        // A null runnable is ignored rather than posted.
        if (runnable != null) {
            // Handler.post always queues, even when called on the main thread, so the runnable
            // runs later rather than inline.
            getMainHandler().post(runnable);
        }
    }

    /**
     * post, runOnMainThread and runOnUiThread behave exactly like postToMainThread.
     */
    public static void post(Runnable runnable) {
        postToMainThread(runnable);
    }

    public static void runOnMainThread(Runnable runnable) {
        postToMainThread(runnable);
    }

    public static void runOnUiThread(Runnable runnable) {
        postToMainThread(runnable);
    }

    /**
     * runOnBackground and submit both go through getInstance(), creating the singleton if needed,
     * and then call execute.
     */
    public static void runOnBackground(Runnable runnable) {
        getInstance().execute(runnable);
    }

    public static void submit(Runnable runnable) {
        getInstance().execute(runnable);
    }
}
