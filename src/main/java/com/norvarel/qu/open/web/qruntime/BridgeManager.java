/*
 * Ties the JavaScript bridge to whichever of the two web views, webView or x5WebView, the
 * inherited BaseBridgeManager holds. addJavascriptObject registers bridge handlers through
 * QWebUtil and then initialises JSApiResolver on each non-null view, and setWebView defers to the
 * base class. The other overrides do nothing of their own, so any effect they have comes from an
 * installed MethodTrampoline whose PatchSettings has skipCheck set and async clear.
 */
package com.norvarel.qu.open.web.qruntime;

import com.norvarel.bridge.base.JSApiResolver;
import com.norvarel.bridge.base.apimodel.AbstractApiHandler;
import com.norvarel.qu.open.web.base.BaseWebView;
import com.norvarel.qu.open.web.bridge.BaseBridgeManager;
import com.norvarel.qu.open.web.bridge.model.AbsContainerAdapter;
import com.norvarel.qu.open.web.bridge.model.WebEvent;
import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

/**
 * 封装web Bridge
 * {@link BaseBridgeManager}
 */
public class BridgeManager extends BaseBridgeManager {
    public static MethodTrampoline sMethodTrampoline;
    @Override
    public void addJavascriptObject() {
        if (sMethodTrampoline != null) {
            PatchSettings invoke = sMethodTrampoline.invoke(1, 10412, this, new Object[0], Void.TYPE);
            if (invoke.skipCheck && !invoke.async) return;
        }
        // With neither view set there is nothing to bind. When both are set,
        // QWebUtil.registerBridge runs twice, once before each JSApiResolver.init.
        if (webView == null && x5WebView == null) return;
        if (webView != null) {
            QWebUtil.registerBridge();
            JSApiResolver.init(webView);
        }
        if (x5WebView != null) {
            QWebUtil.registerBridge();
            JSApiResolver.init(x5WebView);
        }
    }

    @Override
    public void setWebView(BaseWebView webView) {
        if (sMethodTrampoline != null) {
            PatchSettings invoke = sMethodTrampoline.invoke(1, 10414, this, new Object[] { webView }, Void.TYPE);
            if (invoke.skipCheck && !invoke.async) return;
        }
        // Storage of the view is left to BaseBridgeManager.
        super.setWebView(webView);
    }

    @Override
    public void setBridgeContext(AbstractApiHandler bridgeContext) {
        if (sMethodTrampoline != null) {
            PatchSettings invoke = sMethodTrampoline.invoke(1, 10413, this, new Object[] { bridgeContext }, Void.TYPE);
            if (invoke.skipCheck && !invoke.async) return;
        }
    }

    /**
     * Reports the event as unhandled (false) unless a trampoline supplies a Boolean payload.
     */
    @Override
    public boolean callback(WebEvent event) {
        if (sMethodTrampoline != null) {
            PatchSettings invoke = sMethodTrampoline.invoke(1, 10416, this, new Object[] { event }, Boolean.TYPE);
            if (invoke.skipCheck && !invoke.async) {
                return ((Boolean) invoke.payload).booleanValue();
            }
        }
        return false;
    }

    /**
     * Without a trampoline result, recycle, setBridgeContext and setContainer leave all state
     * untouched.
     */
    @Override
    public void recycle() {
        if (sMethodTrampoline != null) {
            PatchSettings invoke = sMethodTrampoline.invoke(1, 10415, this, new Object[0], Void.TYPE);
            if (invoke.skipCheck && !invoke.async) return;
        }
    }

    @Override
    public void setContainer(AbsContainerAdapter container) {
        if (sMethodTrampoline != null) {
            PatchSettings invoke = sMethodTrampoline.invoke(1, 10417, this, new Object[] { container }, Void.TYPE);
            if (invoke.skipCheck && !invoke.async) return;
        }
    }
}
