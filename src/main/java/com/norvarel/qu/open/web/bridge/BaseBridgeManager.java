/*
 * Holds either a platform BaseWebView or an x5 BaseWebView for a bridge and forwards URL loading
 * and Activity lookup to whichever one is set, preferring the platform view when both are present.
 * Subclasses supply JavaScript object registration, container and API-handler wiring, event
 * callbacks and cleanup. Each concrete method first consults the static sMethodTrampoline and
 * returns its payload when skipCheck is set and async is clear.
 */
package com.norvarel.qu.open.web.bridge;

import android.app.Activity;

import com.norvarel.bridge.base.apimodel.AbstractApiHandler;
import com.norvarel.qu.open.web.base.BaseWebView;
import com.norvarel.qu.open.web.bridge.model.AbsContainerAdapter;
import com.norvarel.qu.open.web.bridge.model.WebEvent;
import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

public abstract class BaseBridgeManager {

    /**
     * Shared by every instance and subclass; when it is null, each concrete method runs its own
     * body.
     */
    public static MethodTrampoline sMethodTrampoline;
    protected BaseWebView webView;
    /**
     * Kept alongside webView; the shown methods read webView first and fall back to this field.
     */
    protected com.norvarel.qu.open.web.x5.BaseWebView x5WebView;

    public abstract void addJavascriptObject();

    public abstract void setContainer(AbsContainerAdapter adapter);

    public abstract void setBridgeContext(AbstractApiHandler apiHandler);

    public void setWebView(BaseWebView webView) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patch = trampoline.invoke(1, 10212, this, new Object[]{webView}, void.class);
            if (patch.skipCheck && !patch.async) return;
        }
        this.webView = webView;
    }

    public void setX5WebView(com.norvarel.qu.open.web.x5.BaseWebView x5WebView) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patch = trampoline.invoke(1, 10213, this, new Object[]{x5WebView}, void.class);
            if (patch.skipCheck && !patch.async) return;
        }
        this.x5WebView = x5WebView;
    }

    public void loadUrl(String url) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patch = trampoline.invoke(1, 10214, this, new Object[]{url}, void.class);
            if (patch.skipCheck && !patch.async) return;
        }
        // The platform view wins when both are set; if neither is set, the URL is dropped without
        // any error.
        if (webView != null) {
            webView.loadUrl(url);
        } else if (x5WebView != null) {
            x5WebView.loadUrl(url);
        }
    }

    public Activity getActivity() {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patch = trampoline.invoke(1, 10215, this, new Object[0], Activity.class);
            if (patch.skipCheck && !patch.async) return (Activity) patch.payload;
        }
        // Returns null when neither view is set, and throws ClassCastException if the chosen
        // view's context is not an Activity.
        if (webView != null) {
            return (Activity) webView.getContext();
        } else if (x5WebView != null) {
            return (Activity) x5WebView.getContext();
        }
        return null;
    }

    public abstract void recycle();

    public abstract boolean callback(WebEvent event);

    public BaseWebView getWebView() {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patch = trampoline.invoke(1, 10216, this, new Object[0], BaseWebView.class);
            if (patch.skipCheck && !patch.async) return (BaseWebView) patch.payload;
        }
        return webView;
    }

    public com.norvarel.qu.open.web.x5.BaseWebView getX5WebView() {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patch = trampoline.invoke(1, 10217, this, new Object[0], com.norvarel.qu.open.web.x5.BaseWebView.class);
            if (patch.skipCheck && !patch.async) return (com.norvarel.qu.open.web.x5.BaseWebView) patch.payload;
        }
        return x5WebView;
    }
}
