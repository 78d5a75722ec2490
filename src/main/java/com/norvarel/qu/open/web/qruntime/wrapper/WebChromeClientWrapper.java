/*
 * Chrome client for the platform android.webkit WebView that forwards page title and load progress
 * to one optional listener, after the base wrapper has handled each event. Each method first
 * consults the static trampoline and skips its body when the returned settings have skipCheck set
 * and async clear.
 */
package com.norvarel.qu.open.web.qruntime.wrapper;

import android.webkit.WebView;

import com.norvarel.qu.open.web.base.BaseWebChromeClientWrapper;
import com.norvarel.qu.open.web.base.BaseWebViewManager;
import com.norvarel.qu.open.web.qruntime.interfaces.IWebChromeClientListener;
import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

public class WebChromeClientWrapper extends BaseWebChromeClientWrapper {

    // Hot-patch hook; when set, it may replace the body of each method below
    public static MethodTrampoline sMethodTrampoline;
    /**
     * Held per instance, unlike the X5 wrapper's static listener; when null, events stop at the
     * base class.
     */
    private IWebChromeClientListener mListener;

    public WebChromeClientWrapper(BaseWebViewManager manager) {
        super(manager);
    }

    public WebChromeClientWrapper() {
        super();
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        MethodTrampoline sMethodTrampoline = WebChromeClientWrapper.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            PatchSettings patch = sMethodTrampoline.invoke(1, 10444, this, new Object[]{view, title}, void.class);
            if (patch.skipCheck && !patch.async) {
                return;
            }
        }
        // The base class handles the title first; the listener then receives the same string.
        super.onReceivedTitle(view, title);
        if (null != mListener) {
            mListener.onTitleChanged(title);
        }
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        MethodTrampoline sMethodTrampoline = WebChromeClientWrapper.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            PatchSettings patch = sMethodTrampoline.invoke(1, 10445, this, new Object[]{view, new Integer(newProgress)}, void.class);
            if (patch.skipCheck && !patch.async) {
                return;
            }
        }
        super.onProgressChanged(view, newProgress);
        if (null != mListener) {
            // The value passes through unchanged, on the platform's 0 to 100 progress scale.
            mListener.onProgressChanged(newProgress);
        }
    }

    public void setWebChromeClientListener(IWebChromeClientListener listener) {
        MethodTrampoline sMethodTrampoline = WebChromeClientWrapper.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            PatchSettings patch = sMethodTrampoline.invoke(1, 10446, this, new Object[]{listener}, void.class);
            if (patch.skipCheck && !patch.async) {
                return;
            }
        }
        // A later call replaces the earlier listener, and null detaches it.
        this.mListener = listener;
    }

}
