/*
 * X5 WebChromeClient base that turns JavaScript alert() calls into toasts and otherwise defers
 * title and progress callbacks to the SDK. It keeps the BaseWebViewManager it works for and the
 * Context of that manager's web view, both fixed at construction. Each callback first asks the
 * shared trampoline and skips its own body when the settings have skipCheck set and async clear.
 */
package com.norvarel.qu.open.web.x5;

import android.content.Context;

import com.norvarel.framework.core.utils.ToastUtils;
import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

/**
 * @Description: 基础的 WebChrome
 */
public class BaseWebChromeClientWrapper extends WebChromeClient {

    public static MethodTrampoline sMethodTrampoline;

    protected BaseWebViewManager wm;
    protected Context context;

    /**
     * The manager must already hold its web view here, since its Context is read immediately.
     */
    public BaseWebChromeClientWrapper(BaseWebViewManager wm) {
        this.wm = wm;
        context = wm.getWebView().getContext();
    }

    public BaseWebChromeClientWrapper() {
        this.wm = new BaseWebViewManager();
        context = wm.getWebView().getContext();
    }

    @Override
    public boolean onJsAlert(WebView webView, String url, String messageLine, JsResult jsResult) {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(1, 10485, this,
                    new Object[]{webView, url, messageLine, jsResult}, Boolean.TYPE);
            if (patchSettings.skipCheck) {
                if (!patchSettings.async) {
                    return ((Boolean) patchSettings.payload).booleanValue();
                }
            }
        }
        // The text is shown as a toast and the JsResult is confirmed at once so the page's alert()
        // call returns; returning true tells the engine the alert was handled, so it shows no
        // dialog of its own.
        ToastUtils.showToast(messageLine);
        jsResult.confirm();
        return true;
    }

    @Override
    public void onReceivedTitle(WebView webView, String title) {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(1, 10486, this,
                    new Object[]{webView, title}, Void.TYPE);
            if (patchSettings.skipCheck) {
                if (!patchSettings.async) {
                    return;
                }
            }
        }
        super.onReceivedTitle(webView, title);
    }

    @Override
    public void onProgressChanged(WebView webView, int i) {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(1, 10487, this,
                    new Object[]{webView, new Integer(i)}, Void.TYPE);
            if (patchSettings.skipCheck) {
                if (!patchSettings.async) {
                    return;
                }
            }
        }
        super.onProgressChanged(webView, i);
    }
}
