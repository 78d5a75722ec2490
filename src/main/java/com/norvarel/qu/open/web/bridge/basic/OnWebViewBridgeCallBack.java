package com.norvarel.qu.open.web.bridge.basic;

/**
 * The web view side of the bridge: answers to JavaScript calls, debug alerts and the page's switch
 * of dialog blocking.
 */
public interface OnWebViewBridgeCallBack {
    void onAlertMsg(String msg);

    void onComplete(String functionName, Object returnValue, boolean complete);

    void evaluateJavascript(String script);

    void disableJavascriptDialogBlock(boolean disable);
}
