/*
 * Idle handler that runs its runnable on the first idle pass, then removes itself from the shared
 * IdleTask list and returns false so the message queue unregisters it.
 */
package com.norvarel.framework.core.thread;

import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

public class OneShotIdleTask implements IdleTask {

    public static MethodTrampoline sMethodTrampoline;
    private final Runnable task;

    public OneShotIdleTask(Runnable runnable) {
        this.task = runnable;
    }

    @Override
    public boolean queueIdle() {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            // When a trampoline is set and its result has skipCheck true and async false, the
            // payload replaces the whole body.
            PatchSettings result = trampoline.invoke(1, 845, this, new Object[0], Boolean.TYPE);
            if (result.skipCheck && !result.async) {
                return ((Boolean) result.payload).booleanValue();
            }
        }
        task.run();
        idleTasks.remove(this);
        return false;
    }
}
