/*
 * Lazily created singleton that hands out one shared ScheduledThreadPoolExecutor whose threads
 * come from NamedThreadFactory. getInstance creates the singleton under double-checked locking,
 * while getExecutor creates the executor on its first call without taking a lock. Each method
 * first offers the call to the static trampoline hook, whose payload replaces the result when
 * skipCheck is set and async is not.
 */
package com.norvarel.open.qbase.videoplayer.utils;

import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public class ScheduledExecutors {
    /**
     * hot patch hook, may take over the methods of this class when set
     */
    public static MethodTrampoline sMethodTrampoline;
    private ScheduledExecutorService executor;
    private static ScheduledExecutors instance;

    private ScheduledExecutors() {
    }

    public static ScheduledExecutors getInstance() {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patch = trampoline.invoke(9, 6928, null, new Object[0], ScheduledExecutors.class);
            if (patch.skipCheck && !patch.async) {
                return (ScheduledExecutors) patch.payload;
            }
        }
        // The outer check skips the lock once the instance exists; the inner check stops two
        // threads that both saw null from each building one.
        if (instance == null) {
            synchronized (ScheduledExecutors.class) {
                if (instance == null) {
                    instance = new ScheduledExecutors();
                }
            }
        }
        return instance;
    }

    public ScheduledExecutorService getExecutor() {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patch = trampoline.invoke(1, 6929, this, new Object[0],
                    ScheduledExecutorService.class);
            if (patch.skipCheck && !patch.async) {
                return (ScheduledExecutorService) patch.payload;
            }
        }
        if (executor == null) {
            // With a core size of 1, scheduled tasks run one at a time on a single worker thread.
            executor = new ScheduledThreadPoolExecutor(1, new ScheduledExecutors.NamedThreadFactory());
        }
        return executor;
    }

    private static class NamedThreadFactory implements ThreadFactory {
        public static MethodTrampoline sMethodTrampoline;
        /**
         * Static, so each new factory takes the next pool number: the first gets 1, the second 2.
         */
        private static final AtomicInteger poolNumber = new AtomicInteger(1);
        private final ThreadGroup group;
        private final AtomicInteger threadNumber = new AtomicInteger(1);
        private final String namePrefix;

        NamedThreadFactory() {
            SecurityManager s = System.getSecurityManager();
            // Threads join the security manager's group when one is installed, else the group of
            // the thread creating the factory.
            group = (s != null) ? s.getThreadGroup() :
                    Thread.currentThread().getThreadGroup();
            namePrefix = "qtt_video-" + "view-play-scheduled-pool-" +
                    poolNumber.getAndIncrement() +
                    "-thread-";
        }

        @Override
        public Thread newThread(Runnable r) {
            MethodTrampoline trampoline = sMethodTrampoline;
            if (trampoline != null) {
                PatchSettings patch = trampoline.invoke(1, 6930, this, new Object[]{r},
                        Thread.class);
                if (patch.skipCheck && !patch.async) {
                    return (Thread) patch.payload;
                }
            }
            // A stack size of 0 lets the VM choose its default; the first thread of the first
            // factory is named "qtt_video-view-play-scheduled-pool-1-thread-1".
            Thread t = new Thread(group, r,
                    namePrefix + threadNumber.getAndIncrement(),
                    0);
            // A new thread inherits daemon status and priority from its creator, so both are reset
            // here: non-daemon threads and normal priority whatever thread asked for them.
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
