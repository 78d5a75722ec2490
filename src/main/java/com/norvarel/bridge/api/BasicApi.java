/*
 * Exposes @JavascriptApi methods that fetch the current IH5Bridge from BridgeApi.getH5Bridge and
 * hand system info, app launch, location, encryption, download and share requests to it, together
 * with getHybridContext(). Results are wrapped by getResp and sent through the CompletionHandler;
 * downloadFile instead returns its ResponseItem directly. Asynchronous bridge calls take anonymous
 * ActionCallbacks, and the position and share callbacks turn an embedded error into a getResp call
 * that carries its code and message. Every public method and each callback first lets a static
 * sMethodTrampoline take over. When the bridge is null, every method except downloadFile returns
 * without completing the handler.
 */
package com.norvarel.bridge.api;

import android.text.TextUtils;

import com.norvarel.bridge.BridgeApi;
import com.norvarel.bridge.base.IH5Bridge;
import com.norvarel.bridge.base.apimodel.AbstractApiHandler;
import com.norvarel.bridge.base.apimodel.CompletionHandler;
import com.norvarel.bridge.base.apimodel.HybridContext;
import com.norvarel.bridge.base.apimodel.JavascriptApi;
import com.norvarel.bridge.base.apimodel.ResponseItem;
import com.norvarel.bridge.base.model.ApiRequest;
import com.norvarel.bridge.base.model.ApiResponse;
import com.norvarel.framework.core.callback.ActionCallback;
import com.norvarel.framework.core.utils.JSONUtils;
import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

import org.json.JSONException;
import org.json.JSONObject;

public class BasicApi extends AbstractApiHandler {
    /**
     * Static hook for all the methods below. When set and it returns skipCheck without async, the
     * method returns at once, or, in downloadFile, returns the payload cast to ResponseItem.
     */
    public static MethodTrampoline sMethodTrampoline;

    @JavascriptApi
    public void getSystemInfo(Object request, CompletionHandler handler) {
        if (sMethodTrampoline != null) {
            PatchSettings invoke = sMethodTrampoline.invoke(1, 250, this, new Object[]{request, handler}, Void.TYPE);
            if (invoke.skipCheck && !invoke.async) {
                return;
            }
        }
        IH5Bridge bridge = BridgeApi.getH5Bridge();
        if (bridge != null) {
            // The bridge's result goes to getResp as is, with no parsing or error check.
            handler.complete(getResp(bridge.getSystemInfo(getHybridContext())));
        }
    }

    @JavascriptApi
    public void getAppInfo(Object request, CompletionHandler handler) {
        if (sMethodTrampoline != null) {
            PatchSettings invoke = sMethodTrampoline.invoke(1, 251, this, new Object[]{request, handler}, Void.TYPE);
            if (invoke.skipCheck && !invoke.async) {
                return;
            }
        }
        IH5Bridge bridge = BridgeApi.getH5Bridge();
        HybridContext hybridContext = getHybridContext();
        if (bridge != null) {
            handler.complete(getResp(bridge.getAppInfo(hybridContext)));
        }
    }

    @JavascriptApi
    public void getNativeBridgeVersion(Object request, CompletionHandler handler) {
        if (sMethodTrampoline != null) {
            PatchSettings invoke = sMethodTrampoline.invoke(1, 252, this, new Object[]{request, handler}, Void.TYPE);
            if (invoke.skipCheck && !invoke.async) {
                return;
            }
        }
        IH5Bridge bridge = BridgeApi.getH5Bridge();
        HybridContext hybridContext = getHybridContext();
        if (bridge != null) {
            JSONObject object = new JSONObject();
            try {
                // Wraps the bridge version under the single key qapp_version, so the page receives
                // JSON text with one field.
                object.put("qapp_version", bridge.getNativeBridgeVersion(hybridContext));
                handler.complete(getResp(object.toString()));
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
        }
    }

    @JavascriptApi
    public void getCurrentPosition(Object request, final CompletionHandler handler) {
        if (sMethodTrampoline != null) {
            PatchSettings invoke = sMethodTrampoline.invoke(1, 253, this, new Object[]{request, handler}, Void.TYPE);
            if (invoke.skipCheck && !invoke.async) {
                return;
            }
        }
        IH5Bridge bridge = BridgeApi.getH5Bridge();
        if (bridge != null) {
            // The handler is completed from the bridge's callback rather than here, so completion
            // may come after this method has returned.
            bridge.getCurrentPosition(getHybridContext(), new ActionCallback<ApiResponse.PositionInfo>() {
                // Each anonymous callback has its own static hook, separate from
                // BasicApi.sMethodTrampoline.
                public static MethodTrampoline sMethodTrampoline;

                @Override
                public void action(ApiResponse.PositionInfo positionInfo) {
                    if (sMethodTrampoline != null) {
                        PatchSettings invoke = sMethodTrampoline.invoke(1, 261, this, new Object[]{positionInfo}, Void.TYPE);
                        if (invoke.skipCheck && !invoke.async) {
                            return;
                        }
                    }
                    // A missing errorInfo, or an errorCode of 0, counts as success, and the whole
                    // PositionInfo is returned.
                    if (positionInfo.errorInfo == null || positionInfo.errorInfo.errorCode == 0) {
                        handler.complete(getResp(positionInfo));
                        return;
                    }
                    String errorMsg = positionInfo.errorInfo.errorMsg;
                    int errorCode = positionInfo.errorInfo.errorCode;
                    // errorInfo is cleared before wrapping, so the code and message travel only as
                    // getResp arguments and not also inside the payload.
                    positionInfo.errorInfo = null;
                    handler.complete(getResp(errorCode, errorMsg, positionInfo));
                }
            });
        }
    }

    @JavascriptApi
    public void openApp(Object request, CompletionHandler handler) {
        if (sMethodTrampoline != null) {
            PatchSettings invoke = sMethodTrampoline.invoke(1, 254, this, new Object[]{request, handler}, Void.TYPE);
            if (invoke.skipCheck && !invoke.async) {
                return;
            }
        }
        IH5Bridge bridge = BridgeApi.getH5Bridge();
        HybridContext hybridContext = getHybridContext();
        // A null request skips the bridge call, leaving the handler uncompleted.
        if (bridge != null && request != null) {
            try {
                // String.valueOf turns the request into text so that JSONUtils can parse it into
                // an OpenAppItem.
                bridge.openApp(hybridContext, JSONUtils.fromJson(String.valueOf(request), ApiRequest.OpenAppItem.class));
                handler.complete(getResp());
            } catch (Exception ex) {
                // Any exception from parsing or from bridge.openApp is reported as getResp(1,
                // null).
                handler.complete(getResp(1, null));
            }
        }
    }

    @JavascriptApi
    public void checkAppExist(Object request, CompletionHandler handler) {
        if (sMethodTrampoline != null) {
            PatchSettings invoke = sMethodTrampoline.invoke(1, 255, this, new Object[]{request, handler}, Void.TYPE);
            if (invoke.skipCheck && !invoke.async) {
                return;
            }
        }
        IH5Bridge bridge = BridgeApi.getH5Bridge();
        HybridContext hybridContext = getHybridContext();
        if (bridge != null && request != null) {
            ApiRequest.CheckAppExistItem checkAppExistItem = JSONUtils.fromJson(String.valueOf(request), ApiRequest.CheckAppExistItem.class);
            // When the request parses into a CheckAppExistItem its packageName is checked; when
            // fromJson yields null, the request's own text is used as the package name.
            if (checkAppExistItem != null) {
                handler.complete(getResp(bridge.checkAppExist(hybridContext, checkAppExistItem.packageName)));
                return;
            }
            handler.complete(getResp(bridge.checkAppExist(hybridContext, String.valueOf(request))));
        }
    }

    @JavascriptApi
    public void doQDataEncrypt(Object request, final CompletionHandler handler) {
        if (sMethodTrampoline != null) {
            PatchSettings invoke = sMethodTrampoline.invoke(1, 256, this, new Object[]{request, handler}, Void.TYPE);
            if (invoke.skipCheck && !invoke.async) {
                return;
            }
        }
        if (request != null) {
            IH5Bridge bridge = BridgeApi.getH5Bridge();
            HybridContext hybridContext = getHybridContext();
            if (bridge != null) {
                // The cast requires the request to be a JSONObject; any other type throws
                // ClassCastException before the bridge is reached.
                bridge.doQDataEncrypt(hybridContext, (JSONObject) request, new ActionCallback<ApiResponse.QEncryptData>() {
                    public static MethodTrampoline sMethodTrampoline;

                    @Override
                    public void action(ApiResponse.QEncryptData qEncryptData) {
                        if (sMethodTrampoline != null) {
                            PatchSettings invoke = sMethodTrampoline.invoke(1, 262, this, new Object[]{qEncryptData}, Void.TYPE);
                            if (invoke.skipCheck && !invoke.async) {
                                return;
                            }
                        }
                        // The encrypted data is wrapped with no error check, unlike the position
                        // and share callbacks.
                        handler.complete(getResp(qEncryptData));
                    }
                });
            }
        }
    }

    @JavascriptApi
    public void syncMethodExample(Object request, CompletionHandler handler) {
        if (sMethodTrampoline != null) {
            PatchSettings invoke = sMethodTrampoline.invoke(1, 257, this, new Object[]{request, handler}, Void.TYPE);
            if (invoke.skipCheck && !invoke.async) {
                return;
            }
        }
        if (request != null) {
            IH5Bridge bridge = BridgeApi.getH5Bridge();
            if (bridge != null) {
                // Same JSONObject cast as in doQDataEncrypt, so a request of another type throws
                // here.
                JSONObject object = (JSONObject) request;
                // Completes with a bare Boolean rather than a getResp wrapper.
                handler.complete(bridge.syncMethodExample() ? Boolean.TRUE : Boolean.FALSE);
            }
        }
    }

    @JavascriptApi
    public ResponseItem downloadFile(Object request) {
        if (sMethodTrampoline != null) {
            PatchSettings invoke = sMethodTrampoline.invoke(1, 258, this, new Object[]{request}, ResponseItem.class);
            if (invoke.skipCheck && !invoke.async) {
                return (ResponseItem) invoke.payload;
            }
        }
        // Starts empty, so a null request or a missing bridge still produces a DownloadKey with an
        // empty downloadId rather than no response.
        String downloadId = "";
        if (request != null) {
            IH5Bridge bridge = BridgeApi.getH5Bridge();
            HybridContext hybridContext = getHybridContext();
            // The JSONObject request is turned back into text and parsed into a DownloadFileItem
            // before it reaches the bridge.
            downloadId = bridge == null ? "" : bridge.downloadFile(JSONUtils.fromJson(((JSONObject) request).toString(), ApiRequest.DownloadFileItem.class), hybridContext);
        }
        ApiResponse.DownloadKey key = new ApiResponse.DownloadKey();
        key.downloadId = downloadId;
        return getResp(key);
    }

    @JavascriptApi
    public void downloadFileAsync(Object request, final CompletionHandler handler) {
        if (sMethodTrampoline != null) {
            PatchSettings invoke = sMethodTrampoline.invoke(1, 259, this, new Object[]{request, handler}, Void.TYPE);
            if (invoke.skipCheck && !invoke.async) {
                return;
            }
        }
        if (request != null) {
            IH5Bridge bridge = BridgeApi.getH5Bridge();
            HybridContext hybridContext = getHybridContext();
            ApiRequest.DownloadFileAsyncItem downloadFileAsyncItem = JSONUtils.fromJson(((JSONObject) request).toString(), ApiRequest.DownloadFileAsyncItem.class);
            // All four conditions must hold: bridge present, item parsed, action non-empty and
            // downloadId non-empty. Otherwise the request is dropped and the handler is not
            // completed.
            if (bridge != null && downloadFileAsyncItem != null && !TextUtils.isEmpty(downloadFileAsyncItem.action) && !TextUtils.isEmpty(downloadFileAsyncItem.downloadId)) {
                bridge.downloadFileAsyncControl(hybridContext, downloadFileAsyncItem, new ActionCallback<ApiResponse.DownloadFileData>() {
                    public static MethodTrampoline sMethodTrampoline;

                    @Override
                    public void action(ApiResponse.DownloadFileData downloadFileData) {
                        if (sMethodTrampoline != null) {
                            PatchSettings invoke = sMethodTrampoline.invoke(1, 263, this, new Object[]{downloadFileData}, Void.TYPE);
                            if (invoke.skipCheck && !invoke.async) {
                                return;
                            }
                        }
                        // This is the only callback in the class that checks the handler for null
                        // before completing it.
                        if (handler != null) {
                            // A nonzero errorCode is passed as the response code, while the whole
                            // DownloadFileData, code included, stays in the payload.
                            if (downloadFileData.errorCode != 0) {
                                handler.complete(getResp(downloadFileData.errorCode, downloadFileData));
                            } else {
                                handler.complete(getResp(downloadFileData));
                            }
                        }
                    }
                });
            }
        }
    }

    @JavascriptApi
    public void qshare(Object request, final CompletionHandler handler) {
        if (sMethodTrampoline != null) {
            PatchSettings invoke = sMethodTrampoline.invoke(1, 260, this, new Object[]{request, handler}, Void.TYPE);
            if (invoke.skipCheck && !invoke.async) {
                return;
            }
        }
        if (request != null) {
            IH5Bridge bridge = BridgeApi.getH5Bridge();
            HybridContext hybridContext = getHybridContext();
            JSONObject object = (JSONObject) request;
            if (bridge != null) {
                // The bridge receives the JSONObject request turned back into a JSON string.
                bridge.qshare(hybridContext, object.toString(), new ActionCallback<ApiResponse.ShareInfo>() {
                    public static MethodTrampoline sMethodTrampoline;

                    @Override
                    public void action(ApiResponse.ShareInfo shareInfo) {
                        if (sMethodTrampoline != null) {
                            PatchSettings invoke = sMethodTrampoline.invoke(1, 264, this, new Object[]{shareInfo}, Void.TYPE);
                            if (invoke.skipCheck && !invoke.async) {
                                return;
                            }
                        }
                        if (shareInfo.errorInfo == null || shareInfo.errorInfo.errorCode == 0) {
                            handler.complete(getResp(shareInfo));
                            return;
                        }
                        int errorCode = shareInfo.errorInfo.errorCode;
                        String errorMsg = shareInfo.errorInfo.errorMsg;
                        // As in getCurrentPosition, the error is taken out of the payload and sent
                        // as getResp's code and message.
                        shareInfo.errorInfo = null;
                        handler.complete(getResp(errorCode, errorMsg, shareInfo));
                    }
                });
            }
        }
    }
}
