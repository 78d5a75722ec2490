/*
 * Declares a lifecycle component under the name task. Its init does nothing except offer the call
 * to sMethodTrampoline and return, whether or not that call is skipped.
 */
package com.norvarel.task;

import com.norvarel.framework.annotation.Component;
import com.norvarel.framework.router.support.AbsLifecycle;
import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

@Component("task")
public class TaskLifecycle extends AbsLifecycle {
    public static MethodTrampoline sMethodTrampoline;

    @Override
    public void init() {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(1, 12853, this,
                new Object[0], void.class);

            if (patchSettings.skipCheck && !patchSettings.async) {
                return;
            }
        }


    }
}
