/*
 * Forwards a log payload from the page, turned into a string, to the IH5Bridge writeCulog together
 * with the current HybridContext, then replies with an empty getResp.
 */
package com.norvarel.bridge.api;

import com.norvarel.bridge.BridgeApi;
import com.norvarel.bridge.base.IH5Bridge;
import com.norvarel.bridge.base.apimodel.AbstractApiHandler;
import com.norvarel.bridge.base.apimodel.CompletionHandler;
import com.norvarel.bridge.base.apimodel.HybridContext;
import com.norvarel.bridge.base.apimodel.JavascriptApi;

public class CuLogApi extends AbstractApiHandler {

    @JavascriptApi
    public void writeCulog(final Object data, final CompletionHandler handler) {
        IH5Bridge bridge = BridgeApi.getH5Bridge();
        if (bridge != null) {
            HybridContext hybridContext = getHybridContext();
            if (data != null) {
                bridge.writeCulog(hybridContext, data.toString());
            }
            // The reply is sent even when data is null and nothing was written, but only when a
            // bridge is registered.
            handler.complete(getResp());
        }
    }

}
