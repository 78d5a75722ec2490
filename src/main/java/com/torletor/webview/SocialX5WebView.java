/*
 * A social-page web view on the Tencent X5 engine (via QAppX5WebView), matching SocialWebView step
 * for step but using X5 settings and history types. It tags its user agent, holds a Fragment for
 * callers, and passes status-color and back-interception requests on to a stored h5Listener.
 * goBackInHistory skips back over history entries sharing the current URL. Each overridden method
 * first offers this and its arguments to sMethodTrampoline, and a PatchSettings with skipCheck set
 * and async clear supplies the result instead.
 */
package com.torletor.webview;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.norvarel.open.common.web.InterceptableWebView;
import com.norvarel.qu.open.QAppX5WebView;
import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;
import com.tencent.smtt.sdk.WebBackForwardList;
import com.tencent.smtt.sdk.WebHistoryItem;
import com.tencent.smtt.sdk.WebSettings;

public class SocialX5WebView extends QAppX5WebView implements InterceptableWebView,SocialWebViewApi {
    /**
     * Hook shared by every instance; null means each method runs its own body.
     */
    public static MethodTrampoline sMethodTrampoline;
    /**
     * Kept only for getFragment; nothing else in this class reads it.
     */
    private Fragment fragment;
    /**
     * Target of setStatusColor and setInterceptBack; while it is null, those calls do nothing.
     */
    private InterceptableWebView h5Listener;

    public SocialX5WebView(Context context) {
        super(context);
    }

    public SocialX5WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SocialX5WebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void appendUserAgentSuffix() {
        MethodTrampoline tempTrampoline = SocialX5WebView.sMethodTrampoline;
        if (tempTrampoline != null) {
            final PatchSettings tempSettings = tempTrampoline.invoke(1, 13981, this, new Object[0], Void.TYPE);
            if (tempSettings.skipCheck && !tempSettings.async) {
                return;
            }
        }
        WebSettings webSettings = getSettings();
        // Appends to the current X5 user agent, so each call adds another "; qk_social".
        webSettings.setUserAgentString(webSettings.getUserAgentString() + "; qk_social");
    }

    @Override
    public void setFragment(Fragment fragment) {
        MethodTrampoline methodTrampoline = SocialX5WebView.sMethodTrampoline;
        if (methodTrampoline != null) {
            final PatchSettings patchSettings = methodTrampoline.invoke(1, 13982, this, new Object[]{fragment}, Void.TYPE);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return;
            }
        }
        this.fragment = fragment;
    }

    @Override
    public Fragment getFragment() {
        MethodTrampoline methodTrampoline = SocialX5WebView.sMethodTrampoline;
        if (methodTrampoline != null) {
            final PatchSettings tempSettings = methodTrampoline.invoke(1, 13983, this, new Object[0], Fragment.class);
            if (tempSettings.skipCheck && !tempSettings.async) {
                return (Fragment) tempSettings.payload;
            }
        }
        return fragment;
    }

    @Override
    public boolean goBackInHistory() {
        MethodTrampoline tempTrampoline = SocialX5WebView.sMethodTrampoline;
        if (tempTrampoline != null) {
            final PatchSettings tempSettings = tempTrampoline.invoke(1, 13984, this, new Object[0], Boolean.TYPE);
            if (tempSettings.skipCheck && !tempSettings.async) {
                return (boolean) tempSettings.payload;
            }
        }
        if (canGoBack()) {
            String currUrl = getUrl();
            WebBackForwardList backForwardList = copyBackForwardList();
            // A null copy or a current index of 0 falls through to false.
            if (backForwardList != null && backForwardList.getCurrentIndex() > 0) {
                int index = backForwardList.getCurrentIndex();
                int backCount = 0;
                // Counts entries from the current one backwards while their URL equals the current one.
                // Example: history [A, B, B] with current B gives backCount 2, and
                // goBackOrForward(-2) lands on A.
                for (; index >= 0; index--) {
                    WebHistoryItem item = backForwardList.getItemAtIndex(index);
                    // A missing item counts as a null URL, which matches only when getUrl() is
                    // also null.
                    String nextUrl = item != null ? item.getUrl() : null;
                    if (TextUtils.equals(nextUrl, currUrl)) {
                        backCount++;
                    } else {
                        break;
                    }
                }
                if (backCount > 0) {
                    // When every entry up to the current one matches the current URL there is
                    // nowhere different to go, so back is left to the caller.
                    if (backCount == backForwardList.getCurrentIndex() + 1) {
                        return false;
                    }
                    goBackOrForward(-backCount);
                } else {
                    // The current entry differs from the current URL, so one ordinary step back is
                    // taken.
                    goBack();
                }
                return true;
            }
        }
        return false;
    }

    @Override
    public void setWebViewH5Listener(InterceptableWebView h5Listener) {
        MethodTrampoline tempTrampoline = SocialX5WebView.sMethodTrampoline;
        if (tempTrampoline != null) {
            final PatchSettings tempSettings = tempTrampoline.invoke(1, 13985, this, new Object[]{h5Listener}, Void.TYPE);

            if (tempSettings.skipCheck && !tempSettings.async) {
                return;
            }
        }
        this.h5Listener = h5Listener;
    }

    @Override
    public void setStatusColor(String statusColor) {
        MethodTrampoline tempTrampoline = SocialX5WebView.sMethodTrampoline;
        if (tempTrampoline != null) {
            final PatchSettings tempSettings = tempTrampoline.invoke(1, 13986, this, new Object[]{statusColor}, Void.TYPE);

            if (tempSettings.skipCheck && !tempSettings.async) {
                return;
            }
        }
        // Forwarded only after setWebViewH5Listener supplied a listener.
        if (h5Listener != null) {
            h5Listener.setStatusColor(statusColor);
        }
    }

    @Override
    public void setInterceptBack(BackInterceptListener backInterceptListener) {
        MethodTrampoline tempTrampoline = SocialX5WebView.sMethodTrampoline;
        if (tempTrampoline != null) {
            final PatchSettings tempSettings = tempTrampoline.invoke(1, 13987, this, new Object[]{backInterceptListener}, Void.TYPE);

            if (tempSettings.skipCheck && !tempSettings.async) {
                return;
            }
        }
        if (h5Listener != null) {
            // Forwarded only after setWebViewH5Listener supplied a listener.
            h5Listener.setInterceptBack(backInterceptListener);
        }
    }
}
