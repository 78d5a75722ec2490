/*
 * Wraps a DnsPrefetcher and a host list as a Runnable, so the prefetch can be handed to a thread
 * or executor; run passes the list to prefetchAll.
 */
package com.norvarel.framework.core.dns;

import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

import java.util.List;

public class BClosure implements Runnable {
    // 热修复补丁跳板
    public static MethodTrampoline sMethodTrampoline;
    final DnsPrefetcher outer;
    final List domains;

    BClosure(DnsPrefetcher outer, List domains) {
        this.outer = outer;
        this.domains = domains;
    }

    @Override
    public void run() {

        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patchResult = trampoline.invoke(1, 647, this, new Object[0], void.class);
            // Returns without prefetching only when an installed trampoline reports skipCheck set
            // and async clear; otherwise it falls through to the prefetch.
            if (patchResult.skipCheck && !patchResult.async) {
                return;
            }
        }

        this.outer.prefetchAll(domains);
    }
}
