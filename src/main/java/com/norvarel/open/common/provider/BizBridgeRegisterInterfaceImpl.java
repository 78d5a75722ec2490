package com.norvarel.open.common.provider;

import com.norvarel.bridge.base.JSApiResolver;
import com.norvarel.framework.core.service.QkServiceDeclare;
import com.norvarel.open.common.web.WebApiHandler;
import com.norvarel.qu.open.BizBridgeRegisterInterface;

/**
 * Registers the app's own JS bridge APIs with the web bridge.
 */
@QkServiceDeclare(api = BizBridgeRegisterInterface.class)
public class BizBridgeRegisterInterfaceImpl implements BizBridgeRegisterInterface {

    /**
     * Nothing needs registering again on each WebView entry.
     */
    @Override
    public void registerEveryTimeWhenEnterWebView() {
    }

    @Override
    public void registerOnceWhenEnterWebView() {
        // The handler class is registered, once per WebView entry.
        JSApiResolver.registerApiHandler(WebApiHandler.class);
    }
}
