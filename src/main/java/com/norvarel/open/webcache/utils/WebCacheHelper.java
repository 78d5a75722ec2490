/*
 * Reads web-cache settings from a CacheInfo service that is fetched once through QKServiceManager
 * and kept in a static field, and falls back to defaults when no service can be obtained. Each
 * public getter calls getCacheService and maps one CacheInfo accessor to its result. Every method
 * first offers its call to sMethodTrampoline when one is set, and returns that result's payload
 * when skipCheck is set and async is clear.
 */
package com.norvarel.open.webcache.utils;

import android.text.TextUtils;

import com.norvarel.framework.core.service.QKServiceManager;
import com.norvarel.open.webcache.CacheInfo;
import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

public class WebCacheHelper {
    /**
     * Filled lazily by getCacheService; it stays null while the lookup throws or returns null, so
     * later calls try the lookup again.
     */
    private static CacheInfo cacheService = null;
    public static MethodTrampoline sMethodTrampoline;

    private static CacheInfo getCacheService() {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patch = trampoline.invoke(10, 7348, null, new Object[0], CacheInfo.class);
            if (patch.skipCheck && !patch.async) {
                return (CacheInfo) patch.payload;
            }
        }
        if (cacheService != null) {
            return cacheService;
        }
        // A Throwable from the lookup is swallowed and reported as null, leaving the cached field
        // unset.
        try {
            cacheService = QKServiceManager.getService(CacheInfo.class);
            return cacheService;
        } catch (Throwable t) {
            return null;
        }
    }

    public static boolean isEnabled() {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patch = trampoline.invoke(9, 7349, null, new Object[0], Boolean.TYPE);
            if (patch.skipCheck && !patch.async) {
                return ((Boolean) patch.payload).booleanValue();
            }
        }
        CacheInfo service = getCacheService();
        // Enabled only when the service exists, reports itself available and gives a non-empty
        // package name; a missing service yields false rather than throwing.
        return service != null && service.isAvailable() && !TextUtils.isEmpty(service.getPackageName());
    }

    public static String getServerUrl() {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patch = trampoline.invoke(9, 7350, null, new Object[0], String.class);
            if (patch.skipCheck && !patch.async) {
                return (String) patch.payload;
            }
        }
        CacheInfo service = getCacheService();
        // Returns the service's package name, or an empty string rather than null when there is no
        // service.
        return service == null ? "" : service.getPackageName();
    }

    public static boolean isOfflineMode() {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patch = trampoline.invoke(9, 7352, null, new Object[0], Boolean.TYPE);
            if (patch.skipCheck && !patch.async) {
                return ((Boolean) patch.payload).booleanValue();
            }
        }
        CacheInfo service = getCacheService();
        if (service == null) {
            return false;
        }
        // With a service present, the result is its force-update flag; without one it is false.
        return service.isForceUpdate();
    }

    public static boolean isDebugMode() {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patch = trampoline.invoke(9, 7353, null, new Object[0], Boolean.TYPE);
            if (patch.skipCheck && !patch.async) {
                return ((Boolean) patch.payload).booleanValue();
            }
        }
        CacheInfo service = getCacheService();
        // False when there is no service; otherwise the service's offline flag.
        return service != null && service.isOffline();
    }

    public static int getCacheSizeLimit() {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patch = trampoline.invoke(9, 7354, null, new Object[0], Integer.TYPE);
            if (patch.skipCheck && !patch.async) {
                return ((Integer) patch.payload).intValue();
            }
        }
        CacheInfo service = getCacheService();
        if (service == null) {
            // Without a service the limit defaults to 100; otherwise the service's priority value
            // is returned.
            return 100;
        }
        return service.getPriority();
    }

    public static String getCacheDirectory() {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patch = trampoline.invoke(9, 7355, null, new Object[0], String.class);
            if (patch.skipCheck && !patch.async) {
                return (String) patch.payload;
            }
        }
        CacheInfo service = getCacheService();
        // Empty string when there is no service, otherwise the service's download URL.
        return service == null ? "" : service.getDownloadUrl();
    }
}
