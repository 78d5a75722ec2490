/*
 * Abstract X5 WebViewClient base that logs page start, finish and history updates, cancels any
 * load that hits an SSL error, and otherwise passes navigation, resource and error callbacks to
 * the SDK's default handling. Subclasses must supply how request URLs become BaseUrlParams, and
 * the static injectUrl helper marks a URL with a fromcache=1 query parameter. It works with a
 * BaseWebViewManager given at construction or created fresh. Each callback first asks the shared
 * trampoline and, when its settings report skipCheck without async, returns the payload or returns
 * at once.
 */
package com.norvarel.qu.open.web.x5;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.os.Build;

import com.norvarel.platform.log.Logger;
import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

/**
 * @Description: 基础的 WebViewClientWrapper
 */
public abstract class BaseWebViewClientWrapper extends WebViewClient {
    /**
     * Shared by all instances; while it is null every callback runs its normal body.
     */
    public static MethodTrampoline sMethodTrampoline;

    /**
     * Manager this client works for, supplied by the caller or created in the no-argument
     * constructor.
     */
    protected BaseWebViewManager wm;
    // 本次加载是否来自缓存
    protected boolean isFromCache = false;

    /**
     * Without an argument a fresh BaseWebViewManager is created instead of taking one from the
     * caller.
     */
    public BaseWebViewClientWrapper() {
        this.wm = new BaseWebViewManager();
    }

    public BaseWebViewClientWrapper(BaseWebViewManager wm) {
        this.wm = wm;
    }

    /**
     * Subclass hooks for building and returning the BaseUrlParams of a request; neither is called
     * in this class.
     */
    protected abstract BaseUrlParams parseRequestParams(String url);

    protected abstract BaseUrlParams getRequestParams();

    @Override
    public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(1, 10500, this,
                    new Object[]{webView, url, bitmap}, Void.TYPE);
            if (patchSettings.skipCheck) {
                if (!patchSettings.async) {
                    return;
                }
            }
        }
        // The URL is logged before the SDK's default handling runs.
        Logger.error("onPageStarted url: ", url);
        super.onPageStarted(webView, url, bitmap);
    }

    @Override
    public void onPageFinished(WebView webView, String url) {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(1, 10501, this,
                    new Object[]{webView, url}, Void.TYPE);
            if (patchSettings.skipCheck) {
                if (!patchSettings.async) {
                    return;
                }
            }
        }
        // Page finishes are logged the same way before default handling.
        Logger.error("onPageFinished url ==> ", url);
        super.onPageFinished(webView, url);
    }

    @Override
    public void onLoadResource(WebView webView, String s) {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(1, 10502, this,
                    new Object[]{webView, s}, Void.TYPE);
            if (patchSettings.skipCheck) {
                if (!patchSettings.async) {
                    return;
                }
            }
        }
        super.onLoadResource(webView, s);
    }

    @Override
    public void doUpdateVisitedHistory(WebView webView, String url, boolean isReload) {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(1, 10503, this,
                    new Object[]{webView, url, new Boolean(isReload)}, Void.TYPE);
            if (patchSettings.skipCheck) {
                if (!patchSettings.async) {
                    return;
                }
            }
        }
        // isReload tells whether the entry is a reload of the current page; here it is only
        // logged.
        Logger.debug("doUpdateVisitedHistory: " + isReload + ", " + url);

        super.doUpdateVisitedHistory(webView, url, isReload);
    }

    @Override
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public WebResourceResponse shouldInterceptRequest(WebView webView, String url) {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(1, 10504, this,
                    new Object[]{webView, url}, WebResourceResponse.class);
            if (patchSettings.skipCheck) {
                if (!patchSettings.async) {
                    return (WebResourceResponse) patchSettings.payload;
                }
            }
        }

        // With no override the SDK's default response is returned, leaving the engine to load the
        // resource itself.
        return super.shouldInterceptRequest(webView, url);
    }


    @Override
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public WebResourceResponse shouldInterceptRequest(WebView webView, WebResourceRequest request) {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(1, 10505, this,
                    new Object[]{webView, request}, WebResourceResponse.class);
            if (patchSettings.skipCheck) {
                if (!patchSettings.async) {
                    return (WebResourceResponse) patchSettings.payload;
                }
            }
        }
        // Request-based form of the hook above, with its own trampoline entry; it also defers to
        // the SDK.
        return super.shouldInterceptRequest(webView, request);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest request) {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(1, 10506, this,
                    new Object[]{webView, request}, Boolean.TYPE);
            if (patchSettings.skipCheck) {
                if (!patchSettings.async) {
                    return ((Boolean) patchSettings.payload).booleanValue();
                }
            }
        }
        // The request's Uri is turned into a string and handed to the string overload, so
        // subclasses override one method to cover both callback forms; the trampoline is consulted
        // in both.
        String url = request.getUrl().toString();
        return shouldOverrideUrlLoading(webView, url);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, String url) {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(1, 10507, this,
                    new Object[]{webView, url}, Boolean.TYPE);
            if (patchSettings.skipCheck) {
                if (!patchSettings.async) {
                    return ((Boolean) patchSettings.payload).booleanValue();
                }
            }
        }
        // The result is the SDK's default, where false lets the web view load the URL itself.
        return super.shouldOverrideUrlLoading(webView, url);
    }

    @Override
    public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(1, 10508, this,
                    new Object[]{webView, new Integer(errorCode), description, failingUrl}, Void.TYPE);
            if (patchSettings.skipCheck) {
                if (!patchSettings.async) {
                    return;
                }
            }
        }
        // Legacy error callback, kept apart from the request-based one below; both only reach the
        // SDK's defaults.
        super.onReceivedError(webView, errorCode, description, failingUrl);
    }

    @Override
    public void onReceivedError(WebView webView, WebResourceRequest request, WebResourceError error) {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(1, 10509, this,
                    new Object[]{webView, request, error}, Void.TYPE);
            if (patchSettings.skipCheck) {
                if (!patchSettings.async) {
                    return;
                }
            }
        }
        super.onReceivedError(webView, request, error);
    }

    @Override
    public void onReceivedHttpError(WebView webView, WebResourceRequest request, WebResourceResponse response) {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(1, 10510, this,
                    new Object[]{webView, request, response}, Void.TYPE);
            if (patchSettings.skipCheck) {
                if (!patchSettings.async) {
                    return;
                }
            }
        }
        // HTTP error responses go straight to the SDK with no extra handling.
        super.onReceivedHttpError(webView, request, response);
    }

    /**
     * The superclass is not called, so every SSL error ends the load instead of offering to
     * proceed.
     */
    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(1, 10511, this,
                    new Object[]{view, handler, error}, Void.TYPE);
            if (patchSettings.skipCheck) {
                if (!patchSettings.async) {
                    return;
                }
            }
        }
        // 证书校验失败时中止加载
        handler.cancel();
    }

    /**
     * Adds fromcache=1 as the first query parameter: "page?x=1" becomes "page?fromcache=1&x=1",
     * and "page" becomes "page?fromcache=1". The url must not be null, since the StringBuilder
     * constructor rejects null.
     */
    protected static String injectUrl(String url) {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(12, 10512, null,
                    new Object[]{url}, String.class);
            if (patchSettings.skipCheck) {
                if (!patchSettings.async) {
                    return (String) patchSettings.payload;
                }
            }
        }
        StringBuilder builder = new StringBuilder(url);
        int index = builder.indexOf("?");
        // Only a '?' after position 0 counts as an existing query; inserting right after it keeps
        // the original parameters intact behind the new one.
        if (index > 0) {
            builder.insert(index + 1, "fromcache=1&");
        } else {
            builder.append("?fromcache=1");
        }
        return builder.toString();
    }
}
