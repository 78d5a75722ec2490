/*
 * Web-view client for the platform WebView that ties page events to a web cache, a cache reporter
 * and one optional page life-cycle listener. Page start notifies the listener, starts the cache or
 * checks it for updates, then reports the start. Page finish notifies the listener, reports, and
 * runs H5Injector on the page. Resource requests go to WebCacheInterceptor, and whatever it
 * returns is handed back to the view. Errors reach the listener and the reporter, and URL-override
 * decisions belong to the listener when one is set. Every method first consults the trampoline, as
 * in the other wrappers.
 */
package com.norvarel.qu.open.web.qruntime.wrapper;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.os.Build;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.norvarel.open.webcache.WebCacheInterceptor;
import com.norvarel.open.webcache.WebCacheManager;
import com.norvarel.open.webcache.report.H5Injector;
import com.norvarel.open.webcache.report.WebCacheReporter;
import com.norvarel.platform.log.Logger;
import com.norvarel.qu.open.web.base.BaseUrlParams;
import com.norvarel.qu.open.web.base.BaseWebViewClientWrapper;
import com.norvarel.qu.open.web.base.BaseWebViewManager;
import com.norvarel.qu.open.web.qruntime.UrlParams;
import com.norvarel.qu.open.web.qruntime.interfaces.IPageLifeCycleListener;
import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

public class WebClientWrapper extends BaseWebViewClientWrapper {

    // Hot-patch hook; when set, it may replace the body of each method below
    public static MethodTrampoline sMethodTrampoline;
    /**
     * Null until setPageLiseCycleListener is called; every event checks it before use.
     */
    private IPageLifeCycleListener mPageLiseCycleListener;

    public WebClientWrapper(BaseWebViewManager manager) {
        super(manager);
    }

    public WebClientWrapper() {
        super();
        // The no-argument form builds its own WebViewManager, so the wrapper still has a manager
        // when none is passed in.
        this.wm = new WebViewManager();
    }

    @Override
    public BaseUrlParams parseRequestParams(String raw) {
        MethodTrampoline sMethodTrampoline = WebClientWrapper.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            PatchSettings patch = sMethodTrampoline.invoke(1, 10447, this, new Object[]{raw}, BaseUrlParams.class);
            if (patch.skipCheck && !patch.async) {
                return (BaseUrlParams) patch.payload;
            }
        }
        // Returns a new, empty UrlParams; raw is not read here.
        return new UrlParams();
    }

    @Override
    protected BaseUrlParams getRequestParams() {
        MethodTrampoline sMethodTrampoline = WebClientWrapper.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            PatchSettings patch = sMethodTrampoline.invoke(4, 10448, this, new Object[0], BaseUrlParams.class);
            if (patch.skipCheck && !patch.async) {
                return (BaseUrlParams) patch.payload;
            }
        }
        // A new UrlParams on every call, so nothing carries over between requests.
        return new UrlParams();
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        MethodTrampoline sMethodTrampoline = WebClientWrapper.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            PatchSettings patch = sMethodTrampoline.invoke(1, 10449, this, new Object[]{view, url, favicon}, void.class);
            if (patch.skipCheck && !patch.async) {
                return;
            }
        }
        Logger.error("onPageStarted "+ url);
        // The listener is notified before any cache work begins.
        if (null != mPageLiseCycleListener) {
            mPageLiseCycleListener.pageStart(view, url, favicon);
        }
        // With a view, the cache manager starts using the view's context; without one, it only
        // checks for updates to url, a call that takes no context.
        if(view != null) {
            WebCacheManager.getInstance().start(view.getContext(), url);
        }else{
            WebCacheManager.getInstance().checkUpdates(url);
        }
        WebCacheReporter.getInstance().onPageStart(url);
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        MethodTrampoline sMethodTrampoline = WebClientWrapper.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            PatchSettings patch = sMethodTrampoline.invoke(1, 10450, this, new Object[]{view, url}, WebResourceResponse.class);
            if (patch.skipCheck && !patch.async) {
                return (WebResourceResponse) patch.payload;
            }
        }
        // view is dereferenced for its context, so this path expects a non-null view.
        return WebCacheInterceptor.interceptRequest(view.getContext(), url);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        MethodTrampoline sMethodTrampoline = WebClientWrapper.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            PatchSettings patch = sMethodTrampoline.invoke(1, 10451, this, new Object[]{view, request}, WebResourceResponse.class);
            if (patch.skipCheck && !patch.async) {
                return (WebResourceResponse) patch.payload;
            }
        }
        // The request is reduced to its URL string, so both overloads share the same cache lookup.
        return WebCacheInterceptor.interceptRequest(view.getContext(), request.getUrl().toString());
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        MethodTrampoline sMethodTrampoline = WebClientWrapper.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            PatchSettings patch = sMethodTrampoline.invoke(1, 10452, this, new Object[]{view, url}, void.class);
            if (patch.skipCheck && !patch.async) {
                return;
            }
        }
        Logger.error("onPageFinished "+ url);
        if (null != mPageLiseCycleListener) {
            mPageLiseCycleListener.pageFinish(view, url);
        }
        WebCacheReporter.getInstance().onPageFinish(url);
        // Injection runs last, after both the listener and the reporter have seen the finish.
        H5Injector.injectForUrl(view, url);
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        MethodTrampoline sMethodTrampoline = WebClientWrapper.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            PatchSettings patch = sMethodTrampoline.invoke(1, 10453, this, new Object[]{view, request, error}, void.class);
            if (patch.skipCheck && !patch.async) {
                return;
            }
        }
        super.onReceivedError(view, request, error);
        // Below Lollipop, nothing runs here beyond the base handling.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The listener hears only main-frame failures and receives the view's current URL. The
            // reporter below receives every failure, with the request's own URL.
            if (null != mPageLiseCycleListener && request.isForMainFrame()) {
                mPageLiseCycleListener.pageError(view, view.getUrl());
            }
            // From M onward the report is formatted as code:description, so code -2 with
            // description "host lookup" becomes "-2:host lookup". Earlier levels fall back to
            // error.toString().
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                WebCacheReporter.getInstance().onPageError(request.getUrl().toString(), error.getErrorCode() + ":" + error.getDescription());
            }else{
                WebCacheReporter.getInstance().onPageError(request.getUrl().toString(), error.toString());
            }
        }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        MethodTrampoline sMethodTrampoline = WebClientWrapper.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            PatchSettings patch = sMethodTrampoline.invoke(1, 10454, this, new Object[]{view, new Integer(errorCode), description, failingUrl}, void.class);
            if (patch.skipCheck && !patch.async) {
                return;
            }
        }
        super.onReceivedError(view, errorCode, description, failingUrl);
        // This overload does not filter by frame: every failure reaches the listener, along with
        // failingUrl.
        if (null != mPageLiseCycleListener) {
            mPageLiseCycleListener.pageError(view, failingUrl);
        }
        // Uses the same code:description format as the newer overload.
        WebCacheReporter.getInstance().onPageError(failingUrl, errorCode + ":" + description);
    }

    public void setPageLiseCycleListener(IPageLifeCycleListener listener) {
        MethodTrampoline sMethodTrampoline = WebClientWrapper.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            PatchSettings patch = sMethodTrampoline.invoke(1, 10455, this, new Object[]{listener}, void.class);
            if (patch.skipCheck && !patch.async) {
                return;
            }
        }
        // One listener per wrapper; a later call replaces the earlier one, and null detaches it.
        this.mPageLiseCycleListener = listener;
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        MethodTrampoline sMethodTrampoline = WebClientWrapper.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            PatchSettings patch = sMethodTrampoline.invoke(1, 10456, this, new Object[]{view, request}, boolean.class);
            if (patch.skipCheck && !patch.async) {
                return (Boolean) patch.payload;
            }
        }
        Logger.error("shouldOverrideUrlLoading");
        // Delegates to the string overload so the listener decision lives in one place; that call
        // consults the trampoline again under its own id.
        return shouldOverrideUrlLoading(view, request.getUrl().toString());
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        MethodTrampoline sMethodTrampoline = WebClientWrapper.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            PatchSettings patch = sMethodTrampoline.invoke(1, 10457, this, new Object[]{view, url}, boolean.class);
            if (patch.skipCheck && !patch.async) {
                return (Boolean) patch.payload;
            }
        }
        Logger.error("shouldOverrideUrlLoading " + url);
        if (null != mPageLiseCycleListener) {
            // When a listener is set, its answer is final and the base class is never asked.
            // Returning true tells the view not to load the URL itself.
            return mPageLiseCycleListener.shouldOverrideUrlLoading(view, url);
        }
        return super.shouldOverrideUrlLoading(view, url);
    }
}
