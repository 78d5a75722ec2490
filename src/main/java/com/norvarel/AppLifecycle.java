/*
 * Lifecycle component registered under the name "app" whose init has no body of its own: it only
 * hands the call to the static patch trampoline when one is installed.
 */
package com.norvarel;


import com.norvarel.qukan.patch.PatchSettings;
import com.norvarel.framework.annotation.Component;
import com.norvarel.framework.router.support.AbsLifecycle;
import com.norvarel.qukan.patch.MethodTrampoline;

@Component("app")
public class AppLifecycle extends AbsLifecycle {
    // Hot-patch hook; when set, it may replace the body of the methods below.
    public static MethodTrampoline sMethodTrampoline;

    public AppLifecycle() {
    }

    @Override
    public void init() {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patch = trampoline.invoke(1, 1, this, new Object[0], void.class);
            // Returning early and falling through end the same way here, since nothing follows.
            if (patch.skipCheck && !patch.async) {
                return;
            }
        }
    }
}
