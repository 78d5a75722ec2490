/*
 * Answers web-view runtime queries for IQWebProvider, registered via QkServiceDeclare: the custom
 * user agent, debuggability, whether the new bridge and the data tracker are enabled, a bridge
 * register helper and the native id. Each answer comes straight from a QApp static except the
 * helper, which is built fresh. Before that, every method consults the static sMethodTrampoline
 * and returns its payload when the returned settings have skipCheck set and async clear.
 */
package com.norvarel.qu.open.provider;

import com.norvarel.framework.core.service.QkServiceDeclare;
import com.norvarel.qu.open.BridgeHelper;
import com.norvarel.qu.open.QApp;
import com.norvarel.qu.open.web.bridge.basic.BridgeRegisterHelper;
import com.norvarel.qu.open.web.qruntime.IQWebProvider;
import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

@QkServiceDeclare(api = IQWebProvider.class)
public class QWebViewProvider implements IQWebProvider {
    /**
     * Null by default, in which case each method falls through to its QApp-backed answer; it is
     * shared by all instances of the provider.
     */
    public static MethodTrampoline sMethodTrampoline;

    @Override
    public String getCustomUserAgent() {
        MethodTrampoline sMethodTrampoline = QWebViewProvider.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(1, 9239, this, new Object[0], String.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return (String) patchSettings.payload;
            }
        }
        return QApp.getCustomUserAgent();
    }

    @Override
    public boolean isWebViewDebuggable() {
        MethodTrampoline sMethodTrampoline = QWebViewProvider.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(1, 9240, this, new Object[0], boolean.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                // The payload is unboxed from Boolean, so it must be a non-null Boolean; a null
                // payload throws NullPointerException on unboxing instead of returning false.
                return (Boolean) patchSettings.payload;
            }
        }
        return QApp.isWebDebuggable();
    }

    @Override
    public boolean isNewBridgeEnable() {
        MethodTrampoline sMethodTrampoline = QWebViewProvider.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(1, 9241, this, new Object[0], boolean.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return (Boolean) patchSettings.payload;
            }
        }
        return QApp.isEnableNewBridge();
    }

    @Override
    public BridgeRegisterHelper getBridgeRegisterHelper() {
        MethodTrampoline sMethodTrampoline = QWebViewProvider.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(1, 9242, this, new Object[0], BridgeRegisterHelper.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return (BridgeRegisterHelper) patchSettings.payload;
            }
        }
        // Builds a new BridgeHelper on every call rather than returning a shared instance, so two
        // calls never give the same object.
        return new BridgeHelper();
    }

    @Override
    public String getNativeId() {
        MethodTrampoline sMethodTrampoline = QWebViewProvider.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(1, 9243, this, new Object[0], String.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return (String) patchSettings.payload;
            }
        }
        // Reads the same QApp.getNativeId source as BridgeProvider.getNativeId, so both interfaces
        // report one value unless a trampoline answers for one of them.
        return QApp.getNativeId();
    }

    @Override
    public boolean isDataTrackerEnable() {
        MethodTrampoline sMethodTrampoline = QWebViewProvider.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(1, 9244, this, new Object[0], boolean.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return (Boolean) patchSettings.payload;
            }
        }
        // Unboxing and override rules are the same as in isWebViewDebuggable; the default is
        // whatever QApp.isEnableBridgeTracker reports at call time, not a cached value.
        return QApp.isEnableBridgeTracker();
    }

}
