/*
 * Abstract WebViewClient base that logs page start, finish and history updates, cancels the load
 * on any SSL error, and otherwise leaves each callback to the platform defaults for subclasses to
 * override. Subclasses supply URL parameter parsing through the two abstract methods, and the
 * static helper injectUrl adds a fromcache=1 query parameter to a URL. The constructors take a
 * BaseWebViewManager or create a new one, which is kept for subclasses. Each method first consults
 * the static sMethodTrampoline, when set, and returns early, with its payload where a value is
 * due, if skipCheck is set and async clear.
 */
package com.norvarel.qu.open.web.base;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.norvarel.framework.core.log.AppLogger;
import com.norvarel.platform.log.Logger;
import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

public abstract class BaseWebViewClientWrapper extends WebViewClient {
    public static MethodTrampoline sMethodTrampoline;


    /**
     * Stored for subclasses; nothing in this class reads it.
     */
    protected BaseWebViewManager wm;


    public BaseWebViewClientWrapper(BaseWebViewManager wm) {
        this.wm = wm;
    }

    public BaseWebViewClientWrapper() {
        this.wm = new BaseWebViewManager();
    }

    /**
     * Subclasses turn a URL into a BaseUrlParams and expose the current one through
     * getRequestParams; neither method is called in this class.
     */
    protected abstract BaseUrlParams parseRequestParams(String url);

    protected abstract BaseUrlParams getRequestParams();

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(1, 10179, this, new Object[]{view, url, favicon}, Void.TYPE);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return;
            }
        }
        Logger.error("onPageStarted url: ", url);
        super.onPageStarted(view, url, favicon);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(1, 10180, this, new Object[]{view, url}, Void.TYPE);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return;
            }
        }
        Logger.error("onPageFinished url ==> ", url);
        super.onPageFinished(view, url);
    }

    @Override
    public void onLoadResource(WebView view, String url) {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(1, 10181, this, new Object[]{view, url}, Void.TYPE);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return;
            }
        }
        super.onLoadResource(view, url);
    }

    @Override
    public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(1, 10182, this, new Object[]{view, url, new Boolean(isReload)}, Void.TYPE);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return;
            }
        }
        // isReload is true when the WebView is reloading the current history entry rather than
        // adding a new one.
        AppLogger.debug("doUpdateVisitedHistory: " + isReload + ", " + url);
        super.doUpdateVisitedHistory(view, url, isReload);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(1, 10183, this, new Object[]{view, url}, WebResourceResponse.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return (WebResourceResponse) patchSettings.payload;
            }
        }
        return super.shouldInterceptRequest(view, url);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(1, 10184, this, new Object[]{view, request}, WebResourceResponse.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return (WebResourceResponse) patchSettings.payload;
            }
        }
        return super.shouldInterceptRequest(view, request);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(1, 10185, this, new Object[]{view, request}, Boolean.TYPE);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return ((Boolean) patchSettings.payload).booleanValue();
            }
        }
        return super.shouldOverrideUrlLoading(view, request);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(1, 10186, this, new Object[]{view, url}, Boolean.TYPE);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return ((Boolean) patchSettings.payload).booleanValue();
            }
        }
        return super.shouldOverrideUrlLoading(view, url);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(1, 10187, this, new Object[]{view, new Integer(errorCode), description, failingUrl}, Void.TYPE);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return;
            }
        }
        super.onReceivedError(view, errorCode, description, failingUrl);
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(1, 10188, this, new Object[]{view, request, error}, Void.TYPE);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return;
            }
        }
        super.onReceivedError(view, request, error);
    }

    @Override
    public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(1, 10189, this, new Object[]{view, request, errorResponse}, Void.TYPE);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return;
            }
        }
        super.onReceivedHttpError(view, request, errorResponse);
    }

    /**
     * super is not called and proceed() never is, so every certificate error ends the load
     * whatever the SslError's primary error is.
     */
    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(1, 10190, this, new Object[]{view, handler, error}, Void.TYPE);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return;
            }
        }
        // Do not load pages whose certificate failed validation
        handler.cancel();
    }


    /**
     * Static helper for subclasses; a null url throws NullPointerException from the StringBuilder
     * constructor.
     */
    protected static String injectUrl(String url) {
        if (sMethodTrampoline != null) {
            // Being static, it passes null as the instance to the trampoline.
            PatchSettings patchSettings = sMethodTrampoline.invoke(12, 10191, null, new Object[]{url}, String.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return (String) patchSettings.payload;
            }
        }
        StringBuilder sb = new StringBuilder(url);

        int index = sb.indexOf("?");
        // With '?' past position 0 the parameter goes right after the first '?', ahead of existing
        // ones: "a.html?x=1" becomes "a.html?fromcache=1&x=1". With no '?', or '?' at position 0,
        // it is appended: "a.html" becomes "a.html?fromcache=1" and "?x=1" becomes
        // "?x=1?fromcache=1".
        if (index > 0) {
            sb.insert(index + 1, "fromcache=1&");
        } else {
            sb.append("?fromcache=1");
        }
        return sb.toString();
    }
}
