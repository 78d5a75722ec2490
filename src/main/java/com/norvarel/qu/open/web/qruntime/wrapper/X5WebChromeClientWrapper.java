/*
 * Chrome client for the X5 web view that forwards page title and progress to a listener, after the
 * base wrapper has handled each event. The listener lives in a static field set through a static
 * setter, so one listener serves every instance, including the one QX5WebView creates. Each method
 * consults the trampoline first and skips its body when skipCheck is set and async is clear.
 */
package com.norvarel.qu.open.web.qruntime.wrapper;

import com.norvarel.qu.open.web.qruntime.interfaces.IWebChromeClientListener;
import com.norvarel.qu.open.web.x5.BaseWebChromeClientWrapper;
import com.norvarel.qu.open.web.x5.BaseWebViewManager;
import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;
import com.tencent.smtt.sdk.WebView;

public class X5WebChromeClientWrapper extends BaseWebChromeClientWrapper {

    /**
     * Static and shared by all instances; each setWebChromeClientListener call replaces it, and
     * null stops forwarding.
     */
    private static IWebChromeClientListener mListener;
    // Hot-patch hook; when set, it may replace the body of each method below
    public static MethodTrampoline sMethodTrampoline;

    public X5WebChromeClientWrapper(BaseWebViewManager manager) {
        super(manager);
    }

    public X5WebChromeClientWrapper() {
        super();
    }

    @Override
    public void onReceivedTitle(WebView webView, String s) {
        MethodTrampoline sMethodTrampoline = X5WebChromeClientWrapper.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            PatchSettings patch = sMethodTrampoline.invoke(1, 10461, this, new Object[]{webView, s}, void.class);
            if (patch.skipCheck && !patch.async) {
                return;
            }
        }
        // The base class sees the title first; the listener then receives the same string.
        super.onReceivedTitle(webView, s);
        if (null != mListener) {
            mListener.onTitleChanged(s);
        }
    }

    @Override
    public void onProgressChanged(WebView webView, int i) {
        MethodTrampoline sMethodTrampoline = X5WebChromeClientWrapper.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            PatchSettings patch = sMethodTrampoline.invoke(1, 10462, this, new Object[]{webView, new Integer(i)}, void.class);
            if (patch.skipCheck && !patch.async) {
                return;
            }
        }
        super.onProgressChanged(webView, i);
        if (null != mListener) {
            // The progress value is forwarded unchanged, on the X5 view's own scale.
            mListener.onProgressChanged(i);
        }
    }

    public static void setWebChromeClientListener(IWebChromeClientListener listener) {
        MethodTrampoline sMethodTrampoline = X5WebChromeClientWrapper.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            // Static, so the trampoline receives null in place of an instance.
            PatchSettings patch = sMethodTrampoline.invoke(9, 10463, null, new Object[]{listener}, void.class);
            if (patch.skipCheck && !patch.async) {
                return;
            }
        }
        mListener = listener;
    }

}
