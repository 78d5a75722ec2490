/*
 * Supplies the bridge layer, registered through QkServiceDeclare as the IBridgeProvider
 * implementation, with the app context, a native id, the H5 bridge, the web-view activity class
 * for a type and a package name, mostly by delegating to App and QApp. Every method first checks
 * the static sMethodTrampoline: when it is set, the method calls invoke with its own id and
 * arguments, and a result with skipCheck true and async false makes it return that payload instead
 * of running its own body.
 */
package com.norvarel.qu.open.provider;

import android.content.Context;

import com.norvarel.bridge.IBridgeProvider;
import com.norvarel.bridge.base.IH5Bridge;
import com.norvarel.framework.core.common.App;
import com.norvarel.framework.core.service.QkServiceDeclare;
import com.norvarel.qu.open.QApp;
import com.norvarel.qu.open.QWebViewActivity;
import com.norvarel.qu.open.QX5WebViewActivity;
import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

@QkServiceDeclare(api = IBridgeProvider.class)
public class BridgeProvider implements IBridgeProvider {
    /**
     * Shared by all instances and null by default, in which case every method runs its own body;
     * each method reads it once into a local so the null check and the invoke call see the same
     * object.
     */
    public static MethodTrampoline sMethodTrampoline;

    @Override
    public Context getContext() {
        MethodTrampoline sMethodTrampoline = BridgeProvider.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            // The payload is cast to Context, so a trampoline answering here must supply a Context
            // or null, or the cast throws ClassCastException.
            PatchSettings patchSettings = sMethodTrampoline.invoke(1, 9234, this, new Object[0], Context.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return (Context) patchSettings.payload;
            }
        }
        return App.get();
    }

    @Override
    public String getNativeId() {
        MethodTrampoline sMethodTrampoline = BridgeProvider.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(1, 9235, this, new Object[0], String.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return (String) patchSettings.payload;
            }
        }
        return QApp.getNativeId();
    }

    @Override
    public IH5Bridge getH5bridge() {
        MethodTrampoline sMethodTrampoline = BridgeProvider.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(1, 9236, this, new Object[0], IH5Bridge.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return (IH5Bridge) patchSettings.payload;
            }
        }
        return QApp.get().getLocaleBridge();
    }

    @Override
    public Class getWebViewActivityClassForIntent(int type) {
        MethodTrampoline sMethodTrampoline = BridgeProvider.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(1, 9237, this, new Object[]{new Integer(type)}, Class.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return (Class) patchSettings.payload;
            }
        }
        // Types 1 and 2 prefer an activity class set on QApp and fall back to QWebViewActivity or
        // QX5WebViewActivity when QApp returns null.
        switch (type) {
            case 1:
                return QApp.getWebViewActivity() != null ? QApp.getWebViewActivity() : QWebViewActivity.class;
            case 2:
                return QApp.getX5WebViewActivity() != null ? QApp.getX5WebViewActivity() : QX5WebViewActivity.class;
            default:
                // Any other type, for example 0 or 3, yields null, so callers check the result
                // before building an Intent from it.
                return null;
        }
    }

    @Override
    public String getInnoPackageName() {
        MethodTrampoline sMethodTrampoline = BridgeProvider.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(1, 9238, this, new Object[0], String.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return (String) patchSettings.payload;
            }
        }
        return QApp.getPackageNameForInno();
    }

}
