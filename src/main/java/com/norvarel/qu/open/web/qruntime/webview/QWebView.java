/*
 * A BaseWebView built on the Android system web view that supplies its own chrome client, view
 * client, web manager and bridge manager. init installs the chrome and view client wrappers,
 * creating each lazily around the inherited web manager wm, and then registers bridge handlers
 * through QWebUtil. The listener setters pass through to those wrappers, so they take effect only
 * once the wrappers exist. Scroll changes go to an optional callback after the base class handles
 * them. Each method first defers to an installed MethodTrampoline, whose payload replaces the
 * result when PatchSettings has skipCheck set and async clear.
 */
package com.norvarel.qu.open.web.qruntime.webview;

import android.content.Context;
import android.util.AttributeSet;

import com.norvarel.qu.open.web.base.BaseWebChromeClientWrapper;
import com.norvarel.qu.open.web.base.BaseWebView;
import com.norvarel.qu.open.web.base.BaseWebViewClientWrapper;
import com.norvarel.qu.open.web.base.BaseWebViewManager;
import com.norvarel.qu.open.web.bridge.BaseBridgeManager;
import com.norvarel.qu.open.web.qruntime.BridgeManager;
import com.norvarel.qu.open.web.qruntime.QWebUtil;
import com.norvarel.qu.open.web.qruntime.interfaces.IPageLifeCycleListener;
import com.norvarel.qu.open.web.qruntime.interfaces.IWebChromeClientListener;
import com.norvarel.qu.open.web.qruntime.interfaces.OnScrollChangedCallback;
import com.norvarel.qu.open.web.qruntime.wrapper.WebChromeClientWrapper;
import com.norvarel.qu.open.web.qruntime.wrapper.WebClientWrapper;
import com.norvarel.qu.open.web.qruntime.wrapper.WebViewManager;
import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

/**
 * 兼容Android 系统webview
 */
public class QWebView extends BaseWebView {
    public static MethodTrampoline sMethodTrampoline;
    /**
     * Created on the first getWebChromeClient call and reused after that; null until then.
     */
    private WebChromeClientWrapper mWebChromeClientWrapper;
    private WebClientWrapper mWebClientWrapper;
    /**
     * Optional; null means scroll changes are not reported.
     */
    private OnScrollChangedCallback mOnScrollChangedCallback;

    public QWebView(Context context) {
        super(context);
    }

    public QWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public QWebView(Context context, AttributeSet attrs, int i) {
        super(context, attrs, i);
    }

    @Override
    public void init(Context context) {
        if (sMethodTrampoline != null) {
            PatchSettings invoke = sMethodTrampoline.invoke(1, 10425, this, new Object[] { context }, Void.TYPE);
            if (invoke.skipCheck && !invoke.async) return;
        }
        // Both getters create their wrappers here on first use, and the listener setters below
        // rely on this.
        setWebChromeClient(getWebChromeClient());
        setWebViewClient(getWebViewClient());
        // Registers bridge handlers after the clients are set.
        QWebUtil.registerBridge();
    }

    @Override
    public BaseWebChromeClientWrapper getWebChromeClient() {
        if (sMethodTrampoline != null) {
            PatchSettings invoke = sMethodTrampoline.invoke(1, 10426, this, new Object[0], BaseWebChromeClientWrapper.class);
            if (invoke.skipCheck && !invoke.async) {
                return (BaseWebChromeClientWrapper) invoke.payload;
            }
        }
        if (mWebChromeClientWrapper == null) {
            // The wrapper receives the wm held at this first call; this class passes no later
            // change of wm to it.
            mWebChromeClientWrapper = new WebChromeClientWrapper(wm);
        }
        return mWebChromeClientWrapper;
    }

    @Override
    public BaseWebViewClientWrapper getWebViewClient() {
        if (sMethodTrampoline != null) {
            PatchSettings invoke = sMethodTrampoline.invoke(1, 10427, this, new Object[0], BaseWebViewClientWrapper.class);
            if (invoke.skipCheck && !invoke.async) {
                return (BaseWebViewClientWrapper) invoke.payload;
            }
        }
        if (mWebClientWrapper == null) {
            mWebClientWrapper = new WebClientWrapper(wm);
        }
        return mWebClientWrapper;
    }

    @Override
    public BaseWebViewManager getWebManager() {
        if (sMethodTrampoline != null) {
            PatchSettings invoke = sMethodTrampoline.invoke(1, 10428, this, new Object[0], BaseWebViewManager.class);
            if (invoke.skipCheck && !invoke.async) {
                return (BaseWebViewManager) invoke.payload;
            }
        }
        // When wm is null, a new WebViewManager is returned each time without being stored, so two
        // calls give two different managers.
        if (wm == null) {
            return new WebViewManager();
        }
        return wm;
    }

    @Override
    public BaseBridgeManager getBridgeManager() {
        if (sMethodTrampoline != null) {
            PatchSettings invoke = sMethodTrampoline.invoke(1, 10430, this, new Object[0], BaseBridgeManager.class);
            if (invoke.skipCheck && !invoke.async) {
                return (BaseBridgeManager) invoke.payload;
            }
        }
        // Unlike getWebManager, this stores the new BridgeManager in bm, so every later call
        // returns the same instance.
        if (bm == null) {
            bm = new BridgeManager();
        }
        return bm;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        if (sMethodTrampoline != null) {
            PatchSettings invoke = sMethodTrampoline.invoke(4, 10429, this, new Object[] { Integer.valueOf(l), Integer.valueOf(t), Integer.valueOf(oldl), Integer.valueOf(oldt) }, Void.TYPE);
            if (invoke.skipCheck && !invoke.async) return;
        }
        // The base class handles the scroll first. The callback then gets only the new left and
        // top offsets; for example, a scroll from t=0 to t=120 reports onScroll(l, 120).
        super.onScrollChanged(l, t, oldl, oldt);
        if (mOnScrollChangedCallback != null) {
            mOnScrollChangedCallback.onScroll(l, t);
        }
    }

    public void setWebChromeClientListener(IWebChromeClientListener client) {
        if (sMethodTrampoline != null) {
            PatchSettings invoke = sMethodTrampoline.invoke(1, 10431, this, new Object[] { client }, Void.TYPE);
            if (invoke.skipCheck && !invoke.async) return;
        }
        // If getWebChromeClient, for example through init, has not yet created the wrapper, the
        // listener is dropped.
        if (mWebChromeClientWrapper != null) mWebChromeClientWrapper.setWebChromeClientListener(client);
    }

    public void setPageLifeCycleListener(IPageLifeCycleListener listener) {
        if (sMethodTrampoline != null) {
            PatchSettings invoke = sMethodTrampoline.invoke(1, 10432, this, new Object[] { listener }, Void.TYPE);
            if (invoke.skipCheck && !invoke.async) return;
        }
        // The same rule applies here: the listener reaches the view client wrapper only after
        // getWebViewClient has built it.
        if (mWebClientWrapper != null) mWebClientWrapper.setPageLiseCycleListener(listener);
    }

    public void setOnScrollChangedCallback(final OnScrollChangedCallback onScrollChangedCallback) {
        if (sMethodTrampoline != null) {
            PatchSettings invoke = sMethodTrampoline.invoke(1, 10433, this, new Object[] { onScrollChangedCallback }, Void.TYPE);
            if (invoke.skipCheck && !invoke.async) return;
        }
        // Replaces any earlier callback; passing null stops scroll reporting.
        this.mOnScrollChangedCallback = onScrollChangedCallback;
    }
}
