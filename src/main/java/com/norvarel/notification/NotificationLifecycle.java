/*
 * Registers the notification module with the router framework under the name "notification". Its
 * init step does no work of its own, so any behavior comes from an installed patch reached through
 * the trampoline.
 */
package com.norvarel.notification;

import com.norvarel.framework.annotation.Component;
import com.norvarel.framework.router.support.AbsLifecycle;
import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

@Component("notification")
public class NotificationLifecycle extends AbsLifecycle {
    /**
     * Null until a patch is installed, and while it is null init returns without doing anything.
     */
    public static MethodTrampoline sMethodTrampoline;

    @Override
    public void init() {
        // hot patch hook: an installed patch may replace this method
        MethodTrampoline sMethodTrampoline = NotificationLifecycle.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            PatchSettings patch = sMethodTrampoline.invoke(1, 3102, this, new Object[0], void.class);
            // A patch ends the method here only when it is synchronous and asks to skip the body;
            // otherwise control falls through to the empty remainder.
            if (patch.skipCheck && !patch.async) {
                return;
            }
        }
    }
}
