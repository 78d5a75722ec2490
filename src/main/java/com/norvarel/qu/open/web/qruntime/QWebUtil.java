/*
 * Static accessors that forward to an IQWebProvider found through QKServiceManager, falling back
 * to fixed defaults when none can be obtained. getProvider looks the service up on first use and
 * caches it in a static field, and each public method calls it and then delegates. An installed
 * MethodTrampoline whose PatchSettings has skipCheck set and async clear can supply the result
 * instead, including for getProvider itself.
 */
package com.norvarel.qu.open.web.qruntime;

import com.norvarel.framework.core.service.QKServiceManager;
import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

public class QWebUtil {
    /**
     * Filled lazily by getProvider. It stays null while the lookup throws or returns null, so
     * later calls retry the lookup.
     */
    private static IQWebProvider webProvider;
    public static MethodTrampoline sMethodTrampoline;

    public static String getCustomUserAgent() {
        if (sMethodTrampoline != null) {
            PatchSettings invoke = sMethodTrampoline.invoke(9, 10418, null, new Object[0], String.class);
            if (invoke.skipCheck && !invoke.async) {
                return (String) invoke.payload;
            }
        }
        IQWebProvider provider = getProvider();
        // No provider means an empty user agent string rather than null.
        if (provider == null) {
            return "";
        }
        return provider.getCustomUserAgent();
    }

    public static boolean isWebViewDebuggable() {
        if (sMethodTrampoline != null) {
            PatchSettings invoke = sMethodTrampoline.invoke(9, 10419, null, new Object[0], Boolean.TYPE);
            if (invoke.skipCheck && !invoke.async) {
                return ((Boolean) invoke.payload).booleanValue();
            }
        }
        // Debugging is off by default when no provider exists; isNewBridgeEnable and
        // isDataTrackerEnable also default to false.
        IQWebProvider provider = getProvider();
        if (provider == null) {
            return false;
        }
        return provider.isWebViewDebuggable();
    }

    public static boolean isNewBridgeEnable() {
        if (sMethodTrampoline != null) {
            PatchSettings invoke = sMethodTrampoline.invoke(9, 10420, null, new Object[0], Boolean.TYPE);
            if (invoke.skipCheck && !invoke.async) {
                return ((Boolean) invoke.payload).booleanValue();
            }
        }
        IQWebProvider provider = getProvider();
        if (provider == null) {
            return false;
        }
        return provider.isNewBridgeEnable();
    }

    public static String getNativeId() {
        if (sMethodTrampoline != null) {
            PatchSettings invoke = sMethodTrampoline.invoke(9, 10421, null, new Object[0], String.class);
            if (invoke.skipCheck && !invoke.async) {
                return (String) invoke.payload;
            }
        }
        IQWebProvider provider = getProvider();
        if (provider == null) {
            // Unlike the other getters, the default here is null, so callers may receive null.
            return null;
        }
        return provider.getNativeId();
    }

    public static boolean isDataTrackerEnable() {
        if (sMethodTrampoline != null) {
            PatchSettings invoke = sMethodTrampoline.invoke(9, 10422, null, new Object[0], Boolean.TYPE);
            if (invoke.skipCheck && !invoke.async) {
                return ((Boolean) invoke.payload).booleanValue();
            }
        }
        IQWebProvider provider = getProvider();
        if (provider == null) {
            return false;
        }
        return provider.isDataTrackerEnable();
    }

    public static void registerBridge() {
        if (sMethodTrampoline != null) {
            PatchSettings invoke = sMethodTrampoline.invoke(9, 10423, null, new Object[0], Void.TYPE);
            if (invoke.skipCheck && !invoke.async) {
                return;
            }
        }
        IQWebProvider provider = getProvider();
        // Without a provider no bridge is registered and the call returns quietly.
        if (provider ==null){
            return;
        }
        // Delegates to the provider's BridgeRegisterHelper; BridgeManager.addJavascriptObject and
        // QWebView.init both call this before the bridge is used.
        provider.getBridgeRegisterHelper().registerBridgeBeforeUse();
    }

    private static IQWebProvider getProvider() {
        if (sMethodTrampoline != null) {
            PatchSettings invoke = sMethodTrampoline.invoke(10, 10424, null, new Object[0], IQWebProvider.class);
            if (invoke.skipCheck && !invoke.async) {
                return (IQWebProvider) invoke.payload;
            }
        }
        if (webProvider == null){
            try {
                webProvider = QKServiceManager.getService(IQWebProvider.class);
            }catch (Exception e){
                return null;
            }
        }
        return webProvider;
    }

}
