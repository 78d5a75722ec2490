/*
 * Common interface implemented by SocialWebView and SocialX5WebView, so callers can drive either
 * the system or the X5 web view through one type. Most of its methods, such as loadUrl, reload,
 * onPause and destroy, are inherited from the QApp base views. The implementing classes supply the
 * social ones: fragment holding, history-aware back, the H5 listener and the user-agent suffix.
 */
package com.torletor.webview;

import android.support.v4.app.Fragment;

import com.norvarel.open.common.web.InterceptableWebView;
import com.norvarel.qu.open.web.bridge.basic.OnReturnValue;
import com.norvarel.qu.open.web.qruntime.interfaces.IPageLifeCycleListener;
import com.norvarel.qu.open.web.qruntime.interfaces.IWebChromeClientListener;

public interface SocialWebViewApi {
    void loadUrl(String url);

    void reload();

    void addJavascriptInterface(Object obj, String interfaceName);

    void callHandler(String methodName, Object[] args);

    <T> void callHandler(String methodName, OnReturnValue<T> handler);

    Object getParent();

    void setWebChromeClientListener(IWebChromeClientListener listener);

    void setFragment(Fragment fragment);

    Fragment getFragment();

    /**
     * True means the view handled back itself; false leaves back to the caller.
     */
    boolean goBackInHistory();

    void setWebViewH5Listener(InterceptableWebView h5Listener);

    void setPageLifeCycleListener(IPageLifeCycleListener lifeCycleListener);

    void appendUserAgentSuffix();

    void onPause();

    void onResume();

    void stopLoading();

    void removeAllViews();

    void destroy();

    void pauseTimers();

    String getUrl();
}
