package com.norvarel.qu.open.web.bridge.basic;

/**
 * The web view side of the bridge: answers to JavaScript calls and debug alerts.
 */
public interface OnWebViewBridgeCallBack {
    void onAlertMsg(String msg);

    /**
     * Reports one call's return value. complete marks whether the call has finished.
     */
    void onComplete(String functionName, Object returnValue, boolean complete);

    void evaluateJavascript(String script);
}
