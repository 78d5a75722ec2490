/*
 * Schedules work for the main thread's idle time. postWhenIdle wraps a runnable in a
 * OneShotIdleTask, records it in the shared IdleTask list and registers it with the current
 * looper. runAfterPreDraw hooks the activity's decor view, and each pre-draw pass registers an
 * idle handler that takes tasks from the head of pendingTasks. clear empties that list. Every
 * method first asks the static trampoline and, when its result has skipCheck set and async clear,
 * returns the payload instead of running its body.
 */
package com.norvarel.framework.core.thread;

import android.app.Activity;
import android.os.Looper;
import android.support.annotation.CheckResult;
import android.support.annotation.MainThread;
import android.view.ViewTreeObserver;

import com.norvarel.framework.core.utils.ObjectUtils;
import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 线程操作辅助类，将某些操作分成连贯性操作合集，在主线程空闲时依次执行。
 */
@MainThread
public final class ThreadHelper {
    /**
     * When this is unset, each method runs its own body.
     */
    public static MethodTrampoline sMethodTrampoline;

    private ThreadHelper() {
    }

    /**
     * Belongs to one ThreadHelper instance; idle handlers from runAfterPreDraw consume it from the
     * head, and clear empties it.
     */
    private final List<Runnable> pendingTasks = new ArrayList<>();

    /**
     * Each call builds a new helper, so every instance has its own pendingTasks list.
     */
    public static ThreadHelper getInstance() {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings result = trampoline.invoke(9, 835, null, new Object[0], ThreadHelper.class);
            if (result.skipCheck && !result.async) {
                return (ThreadHelper) result.payload;
            }
        }
        return new ThreadHelper();
    }


    public static void postWhenIdle(Runnable runnable) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings result = trampoline.invoke(9, 836, null, new Object[]{runnable}, Void.TYPE);
            if (result.skipCheck && !result.async) {
                return;
            }
        }
        ObjectUtils.requireNonNull(runnable);
        OneShotIdleTask idleTask = new OneShotIdleTask(runnable);
        // Recorded before registration; OneShotIdleTask takes itself out of this list after it has
        // run.
        IdleTask.idleTasks.add(idleTask);
        // The task runs on the calling thread's next idle pass, so that thread needs a looper.
        Looper.myQueue().addIdleHandler(idleTask);
    }

    @CheckResult
    public ThreadHelper runAfterPreDraw(Activity activity) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings result = trampoline.invoke(1, 840, this, new Object[]{activity}, ThreadHelper.class);
            if (result.skipCheck && !result.async) {
                return (ThreadHelper) result.payload;
            }
        }
        ObjectUtils.requireNonNull(pendingTasks);
        // The listener below reaches the activity only through this soft reference, not through a
        // strong one.
        final SoftReference<Activity> softReference = new SoftReference<>(activity);
        Activity currentActivity = softReference.get();
        if (currentActivity == null) {
            return this;
        }
        // Pre-draw listeners fire before each frame of the decor view's tree is drawn.
        currentActivity.getWindow().getDecorView().getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            public static MethodTrampoline sMethodTrampoline;

            @Override
            public boolean onPreDraw() {
                MethodTrampoline listenerTrampoline = sMethodTrampoline;
                if (listenerTrampoline != null) {
                    PatchSettings listenerResult = listenerTrampoline.invoke(1, 843, this, new Object[0], Boolean.TYPE);
                    if (listenerResult.skipCheck && !listenerResult.async) {
                        return ((Boolean) listenerResult.payload).booleanValue();
                    }
                }
                // The listener removes itself only once pendingTasks is empty and the activity is
                // still reachable; otherwise it stays and registers another idle handler on each
                // later pre-draw.
                if (pendingTasks.isEmpty() && softReference.get() != null) {
                    softReference.get().getWindow().getDecorView().getViewTreeObserver().removeOnPreDrawListener(this);
                }
                IdleTask uiTask = new IdleTask() {
                    public static MethodTrampoline sMethodTrampoline;

                    @Override
                    public boolean queueIdle() {
                        MethodTrampoline taskTrampoline = sMethodTrampoline;
                        if (taskTrampoline != null) {
                            PatchSettings taskResult = taskTrampoline.invoke(1, 844, this, new Object[0], Boolean.TYPE);
                            if (taskResult.skipCheck && !taskResult.async) {
                                return ((Boolean) taskResult.payload).booleanValue();
                            }
                        }
                        // 每次空闲只执行一个任务，仍有任务时保留该空闲回调
                        if (!pendingTasks.isEmpty()) {
                            Runnable runnable = pendingTasks.get(0);
                            runnable.run();
                            // Removal is by object and comes after the run, so the list still
                            // holds the task while it executes.
                            pendingTasks.remove(runnable);
                        }
                        // With tasks a, b and c, the first pass runs a and returns true, the
                        // second runs b and returns true, and the third runs c and returns false,
                        // so the queue drops this handler.
                        return !pendingTasks.isEmpty();
                    }
                };
                Looper.myQueue().addIdleHandler(uiTask);
                // Returning true lets the frame be drawn.
                return true;
            }
        });
        // Returning the same helper allows calls to be chained, which @CheckResult asks callers to
        // use.
        return this;
    }

    public void clear() {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings result = trampoline.invoke(1, 841, this, new Object[0], Void.TYPE);
            if (result.skipCheck && !result.async) {
                return;
            }
        }
        // Idle handlers that are already registered then find the list empty and return false, so
        // the queue drops them.
        if (this.pendingTasks != null) {
            this.pendingTasks.clear();
        }
    }
}
