/*
 * Resolves host names ahead of use by calling InetAddress.getAllByName and discarding the results.
 * prefetchAll walks a list and calls prefetch for each host. Both methods are synchronized on the
 * same instance, so the nested call re-enters the lock already held and concurrent batches run one
 * at a time. Each method first asks the shared trampoline whether to return early.
 */
package com.norvarel.framework.core.dns;

import com.norvarel.framework.core.log.AppLogger;
import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

import java.net.InetAddress;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

/**
 * DNS 预解析
 *
 */
public class DnsPrefetcher implements DnsResolver {

    // 热修复补丁跳板
    public static MethodTrampoline sMethodTrampoline;

    static private ScheduledExecutorService executor = Executors.newScheduledThreadPool(1);

    synchronized public void prefetchAll(List<String> hosts) {

        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patchResult = trampoline.invoke(33, 643, this, new Object[]{hosts}, void.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return;
            }
        }

        // A null or empty list does nothing.
        if (hosts == null || hosts.size() == 0) {
            return;
        }

        for (String host : hosts) {
            prefetch(host);
        }
    }

    synchronized public void prefetch(String host) {

        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patchResult = trampoline.invoke(33, 644, this, new Object[]{host}, void.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return;
            }
        }

        try {
            AppLogger.debug("InetAddress.getAllByName: " + host);
            // The returned addresses are ignored. A lookup failure is caught below, so one bad
            // host does not stop the remaining hosts in prefetchAll.
            InetAddress.getAllByName(host);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
