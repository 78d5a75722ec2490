package com.norvarel.framework.core.thread;

import java.util.concurrent.ExecutorService;

/**
 * The app's shared background pool: every caller hands its work to getInstance().execute(...).
 */
public class ThreadPool {

    /**
     * Volatile, so double-checked locking publishes a fully built pool.
     */
    private static volatile ThreadPool instance;

    private final ExecutorService executor;

    private ThreadPool() {
        executor = CustomExecutors.newExecutor("qtt_thread_pool");
    }

    public static ThreadPool getInstance() {
        if (instance == null) {
            synchronized (ThreadPool.class) {
                // Checked again inside the lock, so that two threads racing here build only one
                // pool.
                if (instance == null) {
                    instance = new ThreadPool();
                }
            }
        }
        return instance;
    }

    public void execute(Runnable runnable) {
        // Tasks beyond the worker count wait in the unbounded queue instead of being rejected.
        executor.execute(runnable);
    }
}
