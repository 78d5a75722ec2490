package com.norvarel.qu.open.web.bridge.basic;

import com.tencent.smtt.export.external.interfaces.JsPromptResult;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

/**
 * The chrome client a {@link DX5WebView} keeps installed: it answers the bridge's prompt
 * channel, lets JavaScript dialogs pass without blocking when asked to, and hands everything
 * else on to the client the app sets.
 */
public class DefaultX5ChromeClient extends WebChromeClient {
    /**
     * This is the same prefix as the system client, so pages use one protocol with both web views.
     */
    private static final String PROMPT_PREFIX = "_dsbridge=";

    private final InnerJavascriptInterface innerJavascriptInterface;
    private WebChromeClient webChromeClient;
    private volatile boolean alertBoxBlock = true;

    public DefaultX5ChromeClient(InnerJavascriptInterface innerJavascriptInterface) {
        this.innerJavascriptInterface = innerJavascriptInterface;
    }

    public void setWebChromeClient(WebChromeClient webChromeClient) {
        this.webChromeClient = webChromeClient;
    }

    public void setAlertBoxBlock(boolean alertBoxBlock) {
        this.alertBoxBlock = alertBoxBlock;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        // Unlike the system client, there is no super fallback here. Without an app client,
        // progress and title events are dropped.
        if (webChromeClient != null) {
            webChromeClient.onProgressChanged(view, newProgress);
        }
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        if (webChromeClient != null) {
            webChromeClient.onReceivedTitle(view, title);
        }
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        if (!alertBoxBlock) {
            result.confirm();
            return true;
        }
        // Without an app client this returns false, which leaves the dialog to the web view's own
        // handling.
        return webChromeClient != null && webChromeClient.onJsAlert(view, url, message, result);
    }

    @Override
    public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
        if (!alertBoxBlock) {
            result.confirm();
            return true;
        }
        return webChromeClient != null && webChromeClient.onJsConfirm(view, url, message, result);
    }

    @Override
    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
        // As in the system client, bridge calls are answered before the blocking check, so they
        // work while dialogs are switched off.
        if (message != null && message.startsWith(PROMPT_PREFIX)) {
            result.confirm(innerJavascriptInterface.call(message.substring(PROMPT_PREFIX.length()), defaultValue));
            return true;
        }
        if (!alertBoxBlock) {
            result.confirm();
            return true;
        }
        return webChromeClient != null && webChromeClient.onJsPrompt(view, url, message, defaultValue, result);
    }
}
