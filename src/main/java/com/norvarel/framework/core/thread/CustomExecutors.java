package com.norvarel.framework.core.thread;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Factory of the app's shared background executors.
 */
public class CustomExecutors {

    private static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();

    /**
     * A pool of CPU count + 1 workers (at least 2) that end after 30 s idle, with an unbounded
     * queue.
     */
    public static ExecutorService newExecutor() {
        return newExecutor("qtt_base_pool");
    }

    static ExecutorService newExecutor(final String name) {
        // Core and max are equal because an unbounded queue never lets the pool grow past core.
        // For example, 8 CPUs give 9 threads and 1 CPU gives 2.
        int size = Math.max(2, CPU_COUNT + 1);
        ThreadPoolExecutorWrapper executor = new ThreadPoolExecutorWrapper(size, size, 30, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(), new ThreadFactory() {
            private final AtomicInteger mCount = new AtomicInteger(1);

            @Override
            public Thread newThread(Runnable r) {
                // Names are the given name plus a count from 1, for example qtt_base_pool1.
                return new Thread(r, name + mCount.getAndIncrement());
            }
        });
        // Even core threads end after 30 s idle, so an unused pool holds no threads.
        executor.allowCoreThreadTimeOut(true);
        return executor;
    }
}
