package com.norvarel.qu.open.web.qruntime.interfaces;

/**
 * Title and load progress of a web view, handed on by the chrome clients.
 */
public interface IWebChromeClientListener {
    void onTitleChanged(String title);

    /**
     * progress is the web view's load progress, from 0 to 100.
     */
    void onProgressChanged(int progress);
}
