package com.norvarel.qu.open;

/**
 * 业务层桥接注册接口
 */
public interface BizBridgeRegisterInterface {
    /**
     * 每次进入WebView时均需要注册一次的api
     */
    void registerEveryTimeWhenEnterWebView();

    /**
     * 只需要在进入WebView时注册一次的api
     */
    void registerOnceWhenEnterWebView();
}
