package com.norvarel.qu.open.web.qruntime.interfaces;

import android.graphics.Bitmap;
import android.view.View;

/**
 * Page events of a web view (system or X5), handed on by the web view clients.
 */
public interface IPageLifeCycleListener {
    void pageStart(View webView, String url, Bitmap favicon);

    void pageFinish(View webView, String url);

    void pageError(View webView, String url);

    /**
     * Return true to take over the url, or false to let the web view load it.
     */
    boolean shouldOverrideUrlLoading(View webView, String url);
}
