/*
 * Wires an X5 web view to a chrome-client wrapper, a web-client wrapper, a view manager and a
 * bridge manager, creating each lazily and then reusing it. init installs the two client wrappers
 * through their getters, asks the X5 extension for standard full-screen video, then registers the
 * bridge. The listener setters forward to the wrappers, so they only take effect once those
 * wrappers exist, which init guarantees. Every method first offers the call to the static
 * trampoline. When the returned settings have skipCheck set and async clear, the method returns
 * the payload (or nothing) and skips its own body.
 */
package com.norvarel.qu.open.web.qruntime.webview;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;

import com.norvarel.qu.open.web.bridge.BaseBridgeManager;
import com.norvarel.qu.open.web.qruntime.BridgeManager;
import com.norvarel.qu.open.web.qruntime.QWebUtil;
import com.norvarel.qu.open.web.qruntime.interfaces.IPageLifeCycleListener;
import com.norvarel.qu.open.web.qruntime.interfaces.IWebChromeClientListener;
import com.norvarel.qu.open.web.qruntime.interfaces.OnScrollChangedCallback;
import com.norvarel.qu.open.web.qruntime.wrapper.X5WebChromeClientWrapper;
import com.norvarel.qu.open.web.qruntime.wrapper.X5WebClientWrapper;
import com.norvarel.qu.open.web.qruntime.wrapper.X5WebViewManager;
import com.norvarel.qu.open.web.x5.BaseWebChromeClientWrapper;
import com.norvarel.qu.open.web.x5.BaseWebView;
import com.norvarel.qu.open.web.x5.BaseWebViewClientWrapper;
import com.norvarel.qu.open.web.x5.BaseWebViewManager;
import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;
import com.tencent.smtt.export.external.extension.interfaces.IX5WebViewExtension;

public class QX5WebView extends BaseWebView {
    // Hot-patch hook; when set, it may replace the body of each method below
    public static MethodTrampoline sMethodTrampoline;
    /**
     * Null until the first getWebChromeClient call, then reused; while null,
     * setWebChromeClientListener does nothing.
     */
    private X5WebChromeClientWrapper mWebChromeClientWrapper;
    /**
     * Null until the first getWebViewClient call, then reused; while null,
     * setPageLifeCycleListener does nothing.
     */
    private X5WebClientWrapper mWebClientWrapper;
    /**
     * Optional; when null, scroll changes go only to the superclass.
     */
    private OnScrollChangedCallback mOnScrollChangedCallback;

    public QX5WebView(Context context) {
        super(context);
    }

    public QX5WebView(Context context, AttributeSet set) {
        super(context, set);
    }

    public QX5WebView(Context context, AttributeSet set, int defStyle) {
        super(context, set, defStyle);
    }

    @Override
    public void init(Context context) {
        MethodTrampoline sMethodTrampoline = QX5WebView.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            PatchSettings patch = sMethodTrampoline.invoke(1, 10434, this, new Object[]{context}, void.class);
            if (patch.skipCheck && !patch.async) {
                return;
            }
        }
        // Going through the getters rather than the fields is what creates both wrappers here,
        // which the listener setters rely on. The wrappers are built around the inherited wm as it
        // stands at this moment.
        setWebChromeClient(getWebChromeClient());
        setWebViewClient(getWebViewClient());
        // Needs the X5 extension; if getX5WebViewExtension returns null, this step has no effect.
        blockX5FullScreenHandler();

        QWebUtil.registerBridge();
    }

    @Override
    public BaseWebChromeClientWrapper getWebChromeClient() {
        MethodTrampoline sMethodTrampoline = QX5WebView.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            PatchSettings patch = sMethodTrampoline.invoke(1, 10435, this, new Object[0], BaseWebChromeClientWrapper.class);
            if (patch.skipCheck && !patch.async) {
                return (BaseWebChromeClientWrapper) patch.payload;
            }
        }
        // Created once and cached, so init and later callers share the same wrapper.
        if (mWebChromeClientWrapper == null) {
            mWebChromeClientWrapper = new X5WebChromeClientWrapper(wm);
        }
        return mWebChromeClientWrapper;
    }

    @Override
    public BaseWebViewClientWrapper getWebViewClient() {
        MethodTrampoline sMethodTrampoline = QX5WebView.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            PatchSettings patch = sMethodTrampoline.invoke(1, 10436, this, new Object[0], BaseWebViewClientWrapper.class);
            if (patch.skipCheck && !patch.async) {
                return (BaseWebViewClientWrapper) patch.payload;
            }
        }
        if (mWebClientWrapper == null) {
            mWebClientWrapper = new X5WebClientWrapper(wm);
        }
        return mWebClientWrapper;
    }

    @Override
    public BaseWebViewManager getWebManager() {
        MethodTrampoline sMethodTrampoline = QX5WebView.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            PatchSettings patch = sMethodTrampoline.invoke(1, 10437, this, new Object[0], BaseWebViewManager.class);
            if (patch.skipCheck && !patch.async) {
                return (BaseWebViewManager) patch.payload;
            }
        }
        // If no manager has been assigned, a new X5WebViewManager is returned without being
        // stored, so two such calls yield two different objects.
        return wm == null ? new X5WebViewManager() : wm;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        MethodTrampoline sMethodTrampoline = QX5WebView.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            PatchSettings patch = sMethodTrampoline.invoke(4, 10438, this,
                    new Object[]{new Integer(l), new Integer(t), new Integer(oldl), new Integer(oldt)}, void.class);
            if (patch.skipCheck && !patch.async) {
                return;
            }
        }
        // The superclass always sees all four offsets, but the callback only receives the new left
        // and top.
        super.onScrollChanged(l, t, oldl, oldt);
        if (mOnScrollChangedCallback != null) {
            mOnScrollChangedCallback.onScroll(l, t);
        }
    }

    @Override
    public BaseBridgeManager getBridgeManager() {
        MethodTrampoline sMethodTrampoline = QX5WebView.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            PatchSettings patch = sMethodTrampoline.invoke(1, 10439, this, new Object[0], BaseBridgeManager.class);
            if (patch.skipCheck && !patch.async) {
                return (BaseBridgeManager) patch.payload;
            }
        }
        // bm is inherited; it is filled on first use and returned unchanged afterwards.
        if (bm == null) {
            bm = new BridgeManager();
        }
        return bm;
    }

    private void blockX5FullScreenHandler() {
        MethodTrampoline sMethodTrampoline = QX5WebView.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            PatchSettings patch = sMethodTrampoline.invoke(2, 10440, this, new Object[0], void.class);
            if (patch.skipCheck && !patch.async) {
                return;
            }
        }
        // The bundle carries one flag, standardFullScreen set to true, which is handed to the
        // extension's setVideoParams misc method.
        Bundle data = new Bundle();
        data.putBoolean("standardFullScreen", true);
        IX5WebViewExtension ix5 = getX5WebViewExtension();
        if (ix5 != null) {
            ix5.invokeMiscMethod("setVideoParams", data);
        }
    }

    public void setWebChromeClientListener(IWebChromeClientListener listener) {
        MethodTrampoline sMethodTrampoline = QX5WebView.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            PatchSettings patch = sMethodTrampoline.invoke(1, 10441, this, new Object[]{listener}, void.class);
            if (patch.skipCheck && !patch.async) {
                return;
            }
        }
        // The listener is stored in a static field of X5WebChromeClientWrapper, so it applies to
        // every instance of that wrapper, not only this view's. The null check only requires that
        // this view has built its own wrapper.
        if (mWebChromeClientWrapper != null) {
            X5WebChromeClientWrapper.setWebChromeClientListener(listener);
        }
    }

    public void setPageLifeCycleListener(IPageLifeCycleListener listener) {
        MethodTrampoline sMethodTrampoline = QX5WebView.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            PatchSettings patch = sMethodTrampoline.invoke(1, 10442, this, new Object[]{listener}, void.class);
            if (patch.skipCheck && !patch.async) {
                return;
            }
        }
        // Calls made before getWebViewClient (normally reached through init) has built the wrapper
        // are dropped.
        if (mWebClientWrapper != null) {
            mWebClientWrapper.setPageLiseCycleListener(listener);
        }
    }

    public void setOnScrollChangedCallback(OnScrollChangedCallback onScrollChangedCallback) {
        MethodTrampoline sMethodTrampoline = QX5WebView.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            PatchSettings patch = sMethodTrampoline.invoke(1, 10443, this, new Object[]{onScrollChangedCallback}, void.class);
            if (patch.skipCheck && !patch.async) {
                return;
            }
        }
        // Stored as given; passing null stops the callbacks.
        mOnScrollChangedCallback = onScrollChangedCallback;
    }
}
