package com.norvarel.bridge.base.commoninterface;

/**
 * A web view that carries the JS bridge: api objects are added under a namespace, and the page's
 * own handlers are called by name.
 */
public interface IWebView {

    void addJavascriptObject(Object object, String namespace);

    void callHandler(String methodName, Object[] args);

    void evaluateJavascript(String script);
}
