/*
 * Supplies web view settings and the bridge registration helper; QWebUtil looks up one
 * implementation through QKServiceManager and reads from it.
 */
package com.norvarel.qu.open.web.qruntime;

import com.norvarel.qu.open.web.bridge.basic.BridgeRegisterHelper;

public interface IQWebProvider {
    BridgeRegisterHelper getBridgeRegisterHelper();
    String getCustomUserAgent();
    boolean isWebViewDebuggable();
    boolean isNewBridgeEnable();
    String getNativeId();
    boolean isDataTrackerEnable();
}
