/*
 * Reactive Action that, when run, asks the service captured at construction to animate its cached
 * view.
 */
package com.norvarel.notification.system;

import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

public final class ServiceCallAction implements io.reactivex.functions.Action {
    // Installed by the hot-patch runtime; when set it may take over the call.
    public static MethodTrampoline sMethodTrampoline;

    private final MessageSystemServiceImpl service;

    ServiceCallAction(MessageSystemServiceImpl service) {
        this.service = service;
    }

    @Override
    public void run() throws Exception {
        if (sMethodTrampoline != null) {
            PatchSettings result = sMethodTrampoline.invoke(1, 3291, this, new Object[0], Void.TYPE);
            // The body is skipped only when the trampoline reports skipCheck set and async clear;
            // any other result falls through to the original call.
            if (result.skipCheck && !result.async) {
                return;
            }
        }
        this.service.animateCachedView();
    }
}
