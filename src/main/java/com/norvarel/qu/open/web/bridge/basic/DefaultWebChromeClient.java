package com.norvarel.qu.open.web.bridge.basic;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Message;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.GeolocationPermissions;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * The chrome client a {@link DWebView} keeps installed: it answers the bridge's prompt channel,
 * lets JavaScript dialogs pass without blocking when asked to, and hands everything else on to
 * the client the app sets.
 */
public class DefaultWebChromeClient extends WebChromeClient {
    /**
     * Messages that start with this prefix are bridge calls, not dialogs. The rest of the message
     * names the call that the inner interface runs.
     */
    private static final String PROMPT_PREFIX = "_dsbridge=";

    private final InnerJavascriptInterface innerJavascriptInterface;
    private WebChromeClient webChromeClient;
    /**
     * True by default, so dialogs go to the app client or the platform. When false, every alert,
     * confirm and non-bridge prompt is confirmed at once. It is volatile so that a change made on
     * any thread is seen by the next callback.
     */
    private volatile boolean alertBoxBlock = true;

    public DefaultWebChromeClient(InnerJavascriptInterface innerJavascriptInterface) {
        this.innerJavascriptInterface = innerJavascriptInterface;
    }

    /**
     * Null clears the app client, and every forwarded callback then falls back to the
     * WebChromeClient default.
     */
    public void setWebChromeClient(WebChromeClient webChromeClient) {
        this.webChromeClient = webChromeClient;
    }

    public void setAlertBoxBlock(boolean alertBoxBlock) {
        this.alertBoxBlock = alertBoxBlock;
    }

    /**
     * Every forwarding method follows one rule: use the app client if one is set, otherwise use
     * the base class behaviour.
     */
    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        if (webChromeClient != null) {
            webChromeClient.onProgressChanged(view, newProgress);
        } else {
            super.onProgressChanged(view, newProgress);
        }
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        if (webChromeClient != null) {
            webChromeClient.onReceivedTitle(view, title);
        } else {
            super.onReceivedTitle(view, title);
        }
    }

    @Override
    public void onReceivedIcon(WebView view, Bitmap icon) {
        if (webChromeClient != null) {
            webChromeClient.onReceivedIcon(view, icon);
        } else {
            super.onReceivedIcon(view, icon);
        }
    }

    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
        if (webChromeClient != null) {
            webChromeClient.onShowCustomView(view, callback);
        } else {
            super.onShowCustomView(view, callback);
        }
    }

    @Override
    public void onHideCustomView() {
        if (webChromeClient != null) {
            webChromeClient.onHideCustomView();
        } else {
            super.onHideCustomView();
        }
    }

    @Override
    public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
        if (webChromeClient != null) {
            return webChromeClient.onCreateWindow(view, isDialog, isUserGesture, resultMsg);
        }
        return super.onCreateWindow(view, isDialog, isUserGesture, resultMsg);
    }

    @Override
    public void onCloseWindow(WebView window) {
        if (webChromeClient != null) {
            webChromeClient.onCloseWindow(window);
        } else {
            super.onCloseWindow(window);
        }
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        // With blocking off, the dialog is confirmed before the app client ever sees it, so the
        // page continues without user input.
        if (!alertBoxBlock) {
            result.confirm();
            return true;
        }
        // The base handling also runs when the app client exists but returns false.
        if (webChromeClient != null && webChromeClient.onJsAlert(view, url, message, result)) {
            return true;
        }
        return super.onJsAlert(view, url, message, result);
    }

    @Override
    public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
        if (!alertBoxBlock) {
            result.confirm();
            return true;
        }
        if (webChromeClient != null && webChromeClient.onJsConfirm(view, url, message, result)) {
            return true;
        }
        return super.onJsConfirm(view, url, message, result);
    }

    @Override
    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
        // The bridge check runs before the alertBoxBlock check, so bridge calls are answered even
        // when dialogs are switched off. The text passed to confirm is what the page's prompt()
        // returns, and defaultValue is handed to the call as its second input.
        if (message != null && message.startsWith(PROMPT_PREFIX)) {
            result.confirm(innerJavascriptInterface.call(message.substring(PROMPT_PREFIX.length()), defaultValue));
            return true;
        }
        if (!alertBoxBlock) {
            result.confirm();
            return true;
        }
        if (webChromeClient != null && webChromeClient.onJsPrompt(view, url, message, defaultValue, result)) {
            return true;
        }
        return super.onJsPrompt(view, url, message, defaultValue, result);
    }

    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        if (webChromeClient != null) {
            return webChromeClient.onConsoleMessage(consoleMessage);
        }
        return super.onConsoleMessage(consoleMessage);
    }

    @Override
    public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
        if (webChromeClient != null) {
            webChromeClient.onGeolocationPermissionsShowPrompt(origin, callback);
        } else {
            super.onGeolocationPermissionsShowPrompt(origin, callback);
        }
    }

    @Override
    public void onPermissionRequest(PermissionRequest request) {
        if (webChromeClient != null) {
            webChromeClient.onPermissionRequest(request);
        } else {
            super.onPermissionRequest(request);
        }
    }

    @Override
    public Bitmap getDefaultVideoPoster() {
        if (webChromeClient != null) {
            return webChromeClient.getDefaultVideoPoster();
        }
        return super.getDefaultVideoPoster();
    }

    @Override
    public View getVideoLoadingProgressView() {
        if (webChromeClient != null) {
            return webChromeClient.getVideoLoadingProgressView();
        }
        return super.getVideoLoadingProgressView();
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                     FileChooserParams fileChooserParams) {
        if (webChromeClient != null) {
            return webChromeClient.onShowFileChooser(webView, filePathCallback, fileChooserParams);
        }
        return super.onShowFileChooser(webView, filePathCallback, fileChooserParams);
    }
}
