package com.norvarel.qu.open.web.bridge.basic;

/**
 * Receives the value a page's JavaScript handler returns to a native callHandler.
 */
public interface OnReturnValue<T> {
    /**
     * T is the type in which the caller expects the returned value.
     */
    void onValue(T retValue);
}
