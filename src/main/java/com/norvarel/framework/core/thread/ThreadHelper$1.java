/*
 * Runnable that, when run, registers the given IdleTask on the message queue of the thread running
 * it, unless the static trampoline answers for it first.
 */
package com.norvarel.framework.core.thread;

import android.os.Looper;

import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

public final class ThreadHelper$1 implements Runnable {
    public static MethodTrampoline sMethodTrampoline;
    final IdleTask uiTask;

    ThreadHelper$1(IdleTask idleTask) {
        this.uiTask = idleTask;
    }

    public void run() {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings result = trampoline.invoke(1, 842, this, new Object[0], Void.TYPE);
            if (result.skipCheck && !result.async) {
                return;
            }
        }
        // Looper.myQueue() works on the running thread, so this must run on a thread that has a
        // looper.
        Looper.myQueue().addIdleHandler(this.uiTask);
    }
}
