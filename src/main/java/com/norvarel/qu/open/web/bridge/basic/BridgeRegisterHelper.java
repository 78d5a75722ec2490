package com.norvarel.qu.open.web.bridge.basic;

/**
 * Registers the JS bridge APIs before a web view uses them.
 */
public interface BridgeRegisterHelper {
    void registerBridgeBeforeUse();
}
