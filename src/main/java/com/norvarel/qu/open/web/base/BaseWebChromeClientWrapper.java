/*
 * WebChromeClient base that turns JavaScript alerts into toasts and leaves title and progress
 * updates to the platform defaults, keeping a BaseWebViewManager and a Context for subclasses.
 * Each callback first consults the static sMethodTrampoline, when set, and returns early, with its
 * payload where a value is due, if skipCheck is set and async clear.
 */
package com.norvarel.qu.open.web.base;

import android.content.Context;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.norvarel.framework.core.utils.ToastUtils;
import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

public class BaseWebChromeClientWrapper extends WebChromeClient {
    public static MethodTrampoline sMethodTrampoline;

    protected BaseWebViewManager wm;
    protected Context context;

    public BaseWebChromeClientWrapper(BaseWebViewManager wm) {
        this.wm = wm;
        this.context = wm.getWebView().getContext();
    }

    /**
     * Creates a fresh BaseWebViewManager and takes the context from that manager's web view.
     */
    public BaseWebChromeClientWrapper() {
        this.wm = new BaseWebViewManager();
        this.context = wm.getWebView().getContext();
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(1, 10163, this, new Object[]{view, url, message, result}, Boolean.TYPE);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return ((Boolean) patchSettings.payload).booleanValue();
            }
        }
        // The alert text becomes a toast and confirm() is called at once, so the page's alert()
        // returns without waiting for the user; returning true tells the WebView not to show a
        // dialog of its own.
        ToastUtils.showToast(message);
        result.confirm();
        return true;
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(1, 10164, this, new Object[]{view, title}, Void.TYPE);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return;
            }
        }
        // Titles and progress go to the WebChromeClient defaults; subclasses override these to
        // react to them.
        super.onReceivedTitle(view, title);
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(1, 10165, this, new Object[]{view, new Integer(newProgress)}, Void.TYPE);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return;
            }
        }
        super.onProgressChanged(view, newProgress);
    }
}
