/*
 * Connects X5 WebView client callbacks to a page lifecycle listener, the web cache and the web
 * cache reporter. Every method first checks the static sMethodTrampoline, and a synchronous skip
 * result from it replaces the method's own body. Page start sends the URL to WebCacheManager and
 * WebCacheReporter, and resource requests are answered by WebCacheInterceptor. Page finish reports
 * to WebCacheReporter and calls H5Injector, and errors go to the listener and the reporter. The
 * listener is held in a static field, so one listener set through setPageLiseCycleListener serves
 * every instance.
 */
package com.norvarel.qu.open.web.qruntime.wrapper;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.os.Build;

import com.norvarel.open.webcache.WebCacheInterceptor;
import com.norvarel.open.webcache.WebCacheManager;
import com.norvarel.open.webcache.report.H5Injector;
import com.norvarel.open.webcache.report.WebCacheReporter;
import com.norvarel.platform.log.Logger;
import com.norvarel.qu.open.web.qruntime.X5UrlParams;
import com.norvarel.qu.open.web.qruntime.interfaces.IPageLifeCycleListener;
import com.norvarel.qu.open.web.x5.BaseUrlParams;
import com.norvarel.qu.open.web.x5.BaseWebViewClientWrapper;
import com.norvarel.qu.open.web.x5.BaseWebViewManager;
import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;
import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebView;

public class X5WebClientWrapper extends BaseWebViewClientWrapper {

    /**
     * Keeps the caller's manager by handing it to the base constructor.
     */
    public X5WebClientWrapper(BaseWebViewManager webViewManager) {
        super(webViewManager);
    }

    public X5WebClientWrapper() {
        super();
        // Runs after super(), so the inherited wm ends up holding a new X5WebViewManager whatever
        // the base constructor left in it.
        wm = new X5WebViewManager();
    }

    /**
     * The url argument is never read: unless the hook supplies a value, the result is a fresh
     * X5UrlParams with no fields set.
     */
    @Override
    public BaseUrlParams parseRequestParams(String url) {
        // The static hook is copied into a local so that the null check and the invoke call use
        // the same reference even if the field is reassigned in between.
        MethodTrampoline sMethodTrampoline = X5WebClientWrapper.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(1, 10464, this, new Object[]{url}, BaseUrlParams.class);
            // Only a synchronous skip takes over. With skipCheck false or async true, control
            // falls through to the normal body below.
            if (patchSettings.skipCheck && !patchSettings.async) {
                return (BaseUrlParams) patchSettings.payload;
            }
        }
        return new X5UrlParams();
    }

    /**
     * Like parseRequestParams, this returns a fresh, empty X5UrlParams on each call unless the
     * hook supplies one.
     */
    @Override
    protected BaseUrlParams getRequestParams() {
        MethodTrampoline sMethodTrampoline = X5WebClientWrapper.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(4, 10465, this, new Object[0], BaseUrlParams.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return (BaseUrlParams) patchSettings.payload;
            }
        }
        return new X5UrlParams();
    }

    /**
     * 页面链接载入开始
     * @param webView
     * @param url
     * @param bitmap
     */
    @Override
    public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
        MethodTrampoline sMethodTrampoline = X5WebClientWrapper.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(1, 10466, this, new Object[]{webView, url, bitmap}, void.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return;
            }
        }
        // Logs every page start at error level.
        Logger.error("onPageStarted " + url);

        // The listener is told before the cache is touched, so it sees the start even if the cache
        // calls fail.
        if (mPageLiseCycleListener != null) {
            mPageLiseCycleListener.pageStart(webView, url, bitmap);
        }

        // A null view has no Context, so only an update check by URL is possible then.
        if (webView != null) {
            WebCacheManager.getInstance().start(webView.getContext(), url);
        } else {
            WebCacheManager.getInstance().checkUpdates(url);
        }
        WebCacheReporter.getInstance().onPageStart(url);

    }

    /**
     * 拦截.
     * @param view
     * @param url
     * @return
     */
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        // The view must not be null, because its Context is read to serve the request.
        MethodTrampoline sMethodTrampoline = X5WebClientWrapper.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(1, 10467, this, new Object[]{view, url}, WebResourceResponse.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return (WebResourceResponse) patchSettings.payload;
            }
        }
        return WebCacheInterceptor.interceptX5Request(view.getContext(), url);
    }

    /**
     * Reduces the request to its URL string and uses the same interceptor call as the String
     * overload, so both paths answer a request in the same way.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest webResourceRequest) {
        MethodTrampoline sMethodTrampoline = X5WebClientWrapper.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(1, 10468, this, new Object[]{view, webResourceRequest}, WebResourceResponse.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return (WebResourceResponse) patchSettings.payload;
            }
        }
        return WebCacheInterceptor.interceptX5Request(view.getContext(), webResourceRequest.getUrl().toString());
    }

    /**
     * 页面链接载入完成
     * @param webView
     * @param url
     */
    @Override
    public void onPageFinished(WebView webView, String url) {
        // Order on finish: listener, then reporter, then H5Injector, which receives the view and
        // URL last.
        MethodTrampoline sMethodTrampoline = X5WebClientWrapper.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(1, 10469, this, new Object[]{webView, url}, void.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return;
            }
        }
        Logger.error("onPageFinished " + url);
        if (mPageLiseCycleListener != null) {
            mPageLiseCycleListener.pageFinish(webView, url);
        }
        WebCacheReporter.getInstance().onPageFinish(url);
        H5Injector.injectForUrl(webView, url);
    }

    /**
     * 加载错误
     *
     * @param webView
     * @param request
     * @param webResourceError
     */
    @Override
    public void onReceivedError(WebView webView, WebResourceRequest request, WebResourceError webResourceError) {
        // Here the boxed payload must be a Boolean; a null payload would fail when it is unboxed.
        MethodTrampoline sMethodTrampoline = X5WebClientWrapper.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(1, 10470, this, new Object[]{webView, request, webResourceError}, void.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return;
            }
        }
        // The base handling runs first, and then the listener and the reporter are notified.
        super.onReceivedError(webView, request, webResourceError);
        // Only main-frame failures reach the listener, and it is given the view's current URL
        // rather than the failed request's URL.
        if(mPageLiseCycleListener != null && request.isForMainFrame()){
            mPageLiseCycleListener.pageError(webView, webView.getUrl());
        }
        // On API 23 and above, the message is built as code:description; for example, code -2 with
        // description "timeout" gives "-2:timeout".
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            //android 6.0 以下使用webError.toString()获取错误信息
            WebCacheReporter.getInstance().onPageError(request.getUrl().toString(), webResourceError.getErrorCode() + ":" + webResourceError.getDescription());
        }else{
            WebCacheReporter.getInstance().onPageError(request.getUrl().toString(), webResourceError.toString());
        }
    }

    /**
     * 加载错误
     *
     * @param view
     * @param errorCode
     * @param description
     * @param failingUrl
     */
    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        MethodTrampoline sMethodTrampoline = X5WebClientWrapper.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            // The int errorCode is boxed so it can travel in the Object[] argument list.
            PatchSettings patchSettings = sMethodTrampoline.invoke(1, 10471, this, new Object[]{view, new Integer(errorCode), description, failingUrl}, void.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return;
            }
        }
        super.onReceivedError(view, errorCode, description, failingUrl);
        // Unlike the request overload, there is no main-frame filter here, and the listener
        // receives failingUrl.
        if(mPageLiseCycleListener != null){
            mPageLiseCycleListener.pageError(view, failingUrl);
        }
        // Uses the same code:description format as the newer overload, so reports from both paths
        // look alike.
        WebCacheReporter.getInstance().onPageError(failingUrl, errorCode + ":" + description);
    }

    /**
     * Static and shared by all instances. Null means no listener, and the callbacks then skip it
     * or fall back to the base class.
     */
    private static IPageLifeCycleListener mPageLiseCycleListener;

    /**
     * Static, so the hook is invoked with a null receiver. Passing null removes the current
     * listener.
     */
    public static void setPageLiseCycleListener(IPageLifeCycleListener l) {
        MethodTrampoline sMethodTrampoline = X5WebClientWrapper.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(9, 10472, null, new Object[]{l}, void.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return;
            }
        }
        mPageLiseCycleListener = l;
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest webResourceRequest) {
        MethodTrampoline sMethodTrampoline = X5WebClientWrapper.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(1, 10473, this, new Object[]{webView, webResourceRequest}, boolean.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return ((Boolean) patchSettings.payload).booleanValue();
            }
        }
        Logger.error("shouldOverrideUrlLoading");
        return shouldOverrideUrlLoading(webView, webResourceRequest.getUrl().toString());
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, String s) {
        MethodTrampoline sMethodTrampoline = X5WebClientWrapper.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(1, 10474, this, new Object[]{webView, s}, boolean.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return ((Boolean) patchSettings.payload).booleanValue();
            }
        }
        Logger.error("shouldOverrideUrlLoading " + s);

        // When a listener is set, its answer is final and the base class is never consulted.
        if (mPageLiseCycleListener != null) {
            return mPageLiseCycleListener.shouldOverrideUrlLoading(webView, s);
        }
        return super.shouldOverrideUrlLoading(webView, s);
    }
    /**
     * Null means every method runs its own body directly. Once set, each method first passes its
     * id and arguments to invoke.
     */
    public static MethodTrampoline sMethodTrampoline;
}
