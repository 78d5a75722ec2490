/*
 * Lets a web view pass its back press to a listener and take a status color string.
 */
package com.norvarel.open.common.web;

public interface InterceptableWebView {

    interface BackInterceptListener {
        void onInterceptBack();
    }

    void setInterceptBack(BackInterceptListener listener);

    void setStatusColor(String colorString);
}
