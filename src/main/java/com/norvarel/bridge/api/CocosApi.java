/*
 * Routes game-board requests from the page to the IH5Bridge. createGameBoard parses a
 * GameBoardItem and passes its url, while showGameBoard and hideGameBoard read no input. Each
 * method answers with the bridge's boolean wrapped by getResp, and each first lets the static
 * sMethodTrampoline take over. With no bridge, none of them completes the handler.
 */
package com.norvarel.bridge.api;

import com.norvarel.bridge.BridgeApi;
import com.norvarel.bridge.base.IH5Bridge;
import com.norvarel.bridge.base.apimodel.AbstractApiHandler;
import com.norvarel.bridge.base.apimodel.CompletionHandler;
import com.norvarel.bridge.base.apimodel.HybridContext;
import com.norvarel.bridge.base.apimodel.JavascriptApi;
import com.norvarel.bridge.base.model.ApiRequest;
import com.norvarel.framework.core.utils.JSONUtils;
import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

public class CocosApi extends AbstractApiHandler {
    /**
     * Static hook for the three methods. A synchronous skipCheck result makes a method return
     * before the bridge is looked up.
     */
    public static MethodTrampoline sMethodTrampoline;

    @JavascriptApi
    public void createGameBoard(Object request, CompletionHandler handler) {
        if (sMethodTrampoline != null) {
            PatchSettings invoke = sMethodTrampoline.invoke(1, 267, this, new Object[]{request, handler}, Void.TYPE);
            if (invoke.skipCheck && !invoke.async) {
                return;
            }
        }
        IH5Bridge bridge = BridgeApi.getH5Bridge();
        HybridContext hybridContext = getHybridContext();
        if (bridge != null) {
            // A null request skips parsing, so the null check below covers both a missing request
            // and one that fromJson could not turn into a GameBoardItem.
            ApiRequest.GameBoardItem gameBoardItem = request == null ? null : JSONUtils.fromJson(request.toString(), ApiRequest.GameBoardItem.class);
            if (gameBoardItem == null) {
                // Bad or missing input answers FALSE without calling the bridge.
                handler.complete(getResp(Boolean.FALSE));
                return;
            }
            // Only the item's url reaches the bridge, and its boolean result is boxed for getResp.
            handler.complete(getResp(Boolean.valueOf(bridge.createGameBoard(hybridContext, gameBoardItem.url))));
        }
    }

    @JavascriptApi
    public void showGameBoard(Object request, CompletionHandler handler) {
        if (sMethodTrampoline != null) {
            PatchSettings invoke = sMethodTrampoline.invoke(1, 268, this, new Object[]{request, handler}, Void.TYPE);
            if (invoke.skipCheck && !invoke.async) {
                return;
            }
        }
        IH5Bridge bridge = BridgeApi.getH5Bridge();
        HybridContext hybridContext = getHybridContext();
        if (bridge != null) {
            // Answers with whatever boolean the bridge reports for showing the board.
            handler.complete(getResp(Boolean.valueOf(bridge.showGameBoard(hybridContext))));
        }
    }

    @JavascriptApi
    public void hideGameBoard(Object request, CompletionHandler handler) {
        if (sMethodTrampoline != null) {
            PatchSettings invoke = sMethodTrampoline.invoke(1, 269, this, new Object[]{request, handler}, Void.TYPE);
            if (invoke.skipCheck && !invoke.async) {
                return;
            }
        }
        IH5Bridge bridge = BridgeApi.getH5Bridge();
        HybridContext hybridContext = getHybridContext();
        if (bridge != null) {
            // Answers with the bridge's boolean for hiding the board, in the same way as
            // showGameBoard.
            handler.complete(getResp(Boolean.valueOf(bridge.hideGameBoard(hybridContext))));
        }
    }
}
