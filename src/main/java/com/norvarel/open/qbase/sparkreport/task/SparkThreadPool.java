/*
 * Provides one lazily created, shared pool with one more thread than there are processors,
 * recreated if the previous pool was shut down. Its threads come from a factory that names them
 * spark-pool-N-thread-M and makes them non-daemon at normal priority.
 */
package com.norvarel.open.qbase.sparkreport.task;

import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class SparkThreadPool{
    public static MethodTrampoline sMethodTrampoline;
    private static ThreadPoolExecutor executor;

    public static ThreadPoolExecutor getExecutor() {
        if (sMethodTrampoline != null) {
            PatchSettings invoke = sMethodTrampoline.invoke(9, 6329, null, new Object[]{},
                    ThreadPoolExecutor.class);
            if (invoke.skipCheck && !invoke.async) {
                return (ThreadPoolExecutor) invoke.payload;
            }
        }
        // Built on the first call or after a shutdown; otherwise the same executor is returned.
        if (executor == null || executor.isShutdown()) {
            // Example: 8 processors give 9 core and 9 maximum threads. The queue is unbounded, so
            // the pool never grows past the core size and extra work waits in the queue.
            int cpuNum = Runtime.getRuntime().availableProcessors() + 1;
            executor = new ThreadPoolExecutor(cpuNum, cpuNum, 10, TimeUnit.SECONDS,
                    new LinkedBlockingQueue<Runnable>(),
                    new SparkThreadFactory());
            // Idle core threads end after 10 seconds, so an idle pool holds no threads.
            executor.allowCoreThreadTimeOut(true);
        }
        return executor;
    }

    private static class SparkThreadFactory implements ThreadFactory {
        public static MethodTrampoline sMethodTrampoline;
        /**
         * Counts factories, one per executor built, so a recreated pool's threads get a new pool
         * number in their names.
         */
        private static final AtomicInteger POOL_NUMBER = new AtomicInteger(1);
        private final ThreadGroup group;
        private final AtomicInteger threadNumber = new AtomicInteger(1);
        private final String namePrefix;

        SparkThreadFactory() {
            SecurityManager s = System.getSecurityManager();
            group = (s != null) ? s.getThreadGroup() : Thread.currentThread().getThreadGroup();
            namePrefix = "spark-pool-" + POOL_NUMBER.getAndIncrement() + "-thread-";
        }

        @Override
        public Thread newThread(Runnable r) {
            if (sMethodTrampoline != null) {
                PatchSettings invoke = sMethodTrampoline.invoke(1, 6330, this, new Object[]{r},
                        Thread.class);
                if (invoke.skipCheck && !invoke.async) {
                    return (Thread) invoke.payload;
                }
            }
            // A stack size of 0 leaves the stack size at the platform default.
            Thread t = new Thread(group, r, namePrefix + threadNumber.getAndIncrement(), 0);
            // Threads are forced to be non-daemon at normal priority whatever they inherit from
            // the creating thread.
            if (t.isDaemon()) {
                t.setDaemon(false);
            }
            if (t.getPriority() != Thread.NORM_PRIORITY) {
                t.setPriority(Thread.NORM_PRIORITY);
            }
            return t;
        }
    }

}
