/*
 * Abstract base for the object that web pages call into, implementing the common Cpc interface on
 * top of IH5Bridge. Subclasses supply login and getToken. The class itself opens the
 * contact-reading screen, starts the image upload through the hosting activity and the gallery,
 * and reports a fixed bridge version. It answers false for the game-board calls and forwards the
 * remaining Cpc calls unchanged to the CpcProxyBridge singleton. Each method first consults the
 * static sMethodTrampoline and returns early, with the payload where it has a return value, when
 * the settings have skipCheck set and async clear.
 */
package com.norvarel.qu.open;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.norvarel.bridge.api.CpcProxyApi;
import com.norvarel.bridge.base.IH5Bridge;
import com.norvarel.bridge.base.JSApiResolver;
import com.norvarel.bridge.base.apimodel.CompletionHandler;
import com.norvarel.bridge.base.apimodel.EntityUtil;
import com.norvarel.bridge.base.apimodel.HybridContext;
import com.norvarel.bridge.base.apimodel.ResponseItem;
import com.norvarel.bridge.base.model.ApiRequest;
import com.norvarel.bridge.base.model.ApiResponse;
import com.norvarel.compontent.ICpcCommonInterface;
import com.norvarel.framework.core.callback.ActionCallback;
import com.norvarel.qu.open.contact.ReadContactActivity;
import com.norvarel.qu.open.cpc.CpcProxyBridge;
import com.norvarel.qu.open.upload.model.UploadImageInfo;
import com.norvarel.qu.open.upload.utils.AlbumUtils;
import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

/**
 * web与native 交互 公用方法桥接入口
 */
public abstract class IH5LocaleBridge extends IH5Bridge implements ICpcCommonInterface {
    /**
     * Shared by all instances and by the anonymous upload handler. When it is null, every method
     * runs its own body.
     */
    public static MethodTrampoline sMethodTrampoline;

    public abstract void login(Context context);

    public abstract String getToken(Context context);

    @Override
    public void updateContactInfo(HybridContext hybridContext, ApiRequest.UpdateContactInfoItem updateContactInfoItem, final ActionCallback<ApiResponse.UpdateContactData> callback) {
        if (sMethodTrampoline != null) {
            PatchSettings settings = sMethodTrampoline.invoke(0x1, 8586, this, new Object[]{hybridContext, updateContactInfoItem, callback}, void.class);
            if (settings.skipCheck && !settings.async) {
                return;
            }
        }
        // Returns silently when the bridge context or its Android context is missing.
        if (hybridContext == null || hybridContext.getContext() == null) {
            return;
        }
        Intent intent = new Intent(hybridContext.getContext(), ReadContactActivity.class);
        // With no request item the activity starts with no extras. With an item, host and method
        // are copied and the token must be non-empty; otherwise a short toast is shown and the
        // activity is not started.
        if (updateContactInfoItem != null) {
            intent.putExtra("host", updateContactInfoItem.host);
            intent.putExtra("method", updateContactInfoItem.method);
            String token = updateContactInfoItem.token;
            if (TextUtils.isEmpty(token)) {
                Toast.makeText(hybridContext.getContext(), "access_token不可为空", Toast.LENGTH_SHORT).show();
                return;
            }
            intent.putExtra("token", token);
        }
        hybridContext.getContext().startActivity(intent);
    }


    /**
     * Returns a fixed version string rather than asking any other component.
     */
    @Override
    public String getNativeBridgeVersion(HybridContext context) {
        if (sMethodTrampoline != null) {
            PatchSettings settings = sMethodTrampoline.invoke(0x1, 8588, this, new Object[]{context}, String.class);
            if (settings.skipCheck && !settings.async) {
                return (String) settings.payload;
            }
        }
        return "0.0.1.5";
    }

    /**
     * createGameBoard, showGameBoard and hideGameBoard all report false here; subclasses can
     * override them.
     */
    @Override
    public boolean createGameBoard(HybridContext hybridContext, String params) {
        if (sMethodTrampoline != null) {
            PatchSettings settings = sMethodTrampoline.invoke(0x1, 8603, this, new Object[]{hybridContext, params}, boolean.class);
            if (settings.skipCheck && !settings.async) {
                return (boolean) settings.payload;
            }
        }
        return false;
    }

    @Override
    public boolean showGameBoard(HybridContext hybridContext) {
        if (sMethodTrampoline != null) {
            PatchSettings settings = sMethodTrampoline.invoke(0x1, 8604, this, new Object[]{hybridContext}, boolean.class);
            if (settings.skipCheck && !settings.async) {
                return (boolean) settings.payload;
            }
        }
        return false;
    }

    @Override
    public boolean hideGameBoard(HybridContext hybridContext) {
        if (sMethodTrampoline != null) {
            PatchSettings settings = sMethodTrampoline.invoke(0x1, 8605, this, new Object[]{hybridContext}, boolean.class);
            if (settings.skipCheck && !settings.async) {
                return (boolean) settings.payload;
            }
        }
        return false;
    }


    /**
     * Validates the request, makes sure it carries a token, hands the upload details to the
     * hosting activity and opens the gallery. The result reaches handler later through the
     * activity's callback, or at once as an error response. handler must not be null, since every
     * error path calls it.
     */
    @Override
    public void uploadImageToServices(final HybridContext context, final ApiRequest.UploadImageItem imageItem, final CompletionHandler handler) {
        if (sMethodTrampoline != null) {
            PatchSettings settings = sMethodTrampoline.invoke(0x1, 8587, this, new Object[]{context, imageItem, handler}, void.class);
            if (settings.skipCheck && !settings.async) {
                return;
            }
        }
        // Created up front with EntityUtil's defaults; only the error paths fill in errcode and
        // errmsg before sending it.
        ResponseItem resp = EntityUtil.getResp(null);
        if (context != null && context.getActivity() != null) {
            // An absent item, or one with encode or privacy set, is rejected with errcode 1000
            // before anything is opened.
            if (imageItem == null || imageItem.encode || imageItem.privacy) {
                resp.errcode = 1000;
                resp.errmsg = "params is error";
                handler.complete(resp);
                return;
            }
            Activity activity = context.getActivity();
            // Only an activity that implements ActionCallback receives the upload info; the
            // gallery below opens either way.
            if (activity instanceof ActionCallback) {
                // Looked up from the QApp singleton rather than using this instance, so the token
                // comes from whichever bridge the app holds.
                IH5LocaleBridge bridge = QApp.get().getLocaleBridge();
                // An empty token is filled from the current user's info, and the request item
                // itself is modified. If no user or token is found, the token stays empty.
                if (TextUtils.isEmpty(imageItem.token) && bridge != null && context != null) {
                    ApiResponse.UserInfo userInfo = bridge.getUserInfo(context);
                    if (userInfo != null) {
                        String token = userInfo.token;
                        if (!TextUtils.isEmpty(token)) {
                            imageItem.token = token;
                        }
                    }
                }
                // 先交给页面记录上传信息，再打开相册选图
                ((ActionCallback) activity).action(new UploadImageInfo(imageItem.nativeId, imageItem.token, imageItem.biz, new com.norvarel.qu.open.upload.model.CompletionHandler() {
                    // Passes the upload result from the page to the web caller's handler
                    // unchanged. The trampoline gets this anonymous handler as its receiver.
                    @Override
                    public void complete(Object resp) {
                        if (sMethodTrampoline != null) {
                            PatchSettings settings = sMethodTrampoline.invoke(0x1, 8606, this, new Object[]{resp}, void.class);
                            if (settings.skipCheck && !settings.async) {
                                return;
                            }
                        }
                        handler.complete(resp);
                    }
                }, imageItem.needCrop));
            }
            // Runs after the upload info has been handed over, then returns without calling
            // handler; the result comes back through the recorded completion handler.
            AlbumUtils.openGallery(activity, 1000, 100);
            return;
        }
        // Reached only when context or its activity is null.
        resp.errcode = 1002;
        resp.errmsg = "webview activity is null";
        handler.complete(resp);
    }

    /**
     * True when no CpcProxyApi handler is registered in JSApiResolver, and false once one is.
     */
    public boolean isNewCpcBridge() {
        if (sMethodTrampoline != null) {
            PatchSettings settings = sMethodTrampoline.invoke(0x1, 8589, this, new Object[0], boolean.class);
            if (settings.skipCheck && !settings.async) {
                return (boolean) settings.payload;
            }
        }
        return !JSApiResolver.hasApi(CpcProxyApi.class);
    }

    /**
     * Forwarded to CpcProxyBridge's singleton without checks, and its result is returned as is.
     */
    @Override
    public String closeActivityPage() {
        if (sMethodTrampoline != null) {
            PatchSettings settings = sMethodTrampoline.invoke(0x1, 8590, this, new Object[0], String.class);
            if (settings.skipCheck && !settings.async) {
                return (String) settings.payload;
            }
        }
        return CpcProxyBridge.getInstance().closeActivityPage();
    }

    @Override
    public String getWXcoin() {
        if (sMethodTrampoline != null) {
            PatchSettings settings = sMethodTrampoline.invoke(0x1, 8591, this, new Object[0], String.class);
            if (settings.skipCheck && !settings.async) {
                return (String) settings.payload;
            }
        }
        return CpcProxyBridge.getInstance().getWXcoin();
    }

    @Override
    public String isCoinVersion() {
        if (sMethodTrampoline != null) {
            PatchSettings settings = sMethodTrampoline.invoke(0x1, 8592, this, new Object[0], String.class);
            if (settings.skipCheck && !settings.async) {
                return (String) settings.payload;
            }
        }
        return CpcProxyBridge.getInstance().isCoinVersion();
    }

    @Override
    public String getCpcSDKVersion() {
        if (sMethodTrampoline != null) {
            PatchSettings settings = sMethodTrampoline.invoke(0x1, 8593, this, new Object[0], String.class);
            if (settings.skipCheck && !settings.async) {
                return (String) settings.payload;
            }
        }
        return CpcProxyBridge.getInstance().getCpcSDKVersion();
    }

    @Override
    public String getLocation() {
        if (sMethodTrampoline != null) {
            PatchSettings settings = sMethodTrampoline.invoke(0x1, 8594, this, new Object[0], String.class);
            if (settings.skipCheck && !settings.async) {
                return (String) settings.payload;
            }
        }
        return CpcProxyBridge.getInstance().getLocation();
    }

    @Override
    public String getClickTime() {
        if (sMethodTrampoline != null) {
            PatchSettings settings = sMethodTrampoline.invoke(0x1, 8595, this, new Object[0], String.class);
            if (settings.skipCheck && !settings.async) {
                return (String) settings.payload;
            }
        }
        return CpcProxyBridge.getInstance().getClickTime();
    }

    @Override
    public String getAdsExt() {
        if (sMethodTrampoline != null) {
            PatchSettings settings = sMethodTrampoline.invoke(0x1, 8596, this, new Object[0], String.class);
            if (settings.skipCheck && !settings.async) {
                return (String) settings.payload;
            }
        }
        return CpcProxyBridge.getInstance().getAdsExt();
    }

    /**
     * Passes url through unchanged, leaving any handling of null to CpcProxyBridge.
     */
    @Override
    public String isPreloadHtml(String url) {
        if (sMethodTrampoline != null) {
            PatchSettings settings = sMethodTrampoline.invoke(0x1, 8597, this, new Object[]{url}, String.class);
            if (settings.skipCheck && !settings.async) {
                return (String) settings.payload;
            }
        }
        return CpcProxyBridge.getInstance().isPreloadHtml(url);
    }

    @Override
    public void preloadHtml(String url) {
        if (sMethodTrampoline != null) {
            PatchSettings settings = sMethodTrampoline.invoke(0x1, 8598, this, new Object[]{url}, void.class);
            if (settings.skipCheck && !settings.async) {
                return;
            }
        }
        CpcProxyBridge.getInstance().preloadHtml(url);
    }

    /**
     * The listener is handed on to CpcProxyBridge, which decides when it is called.
     */
    @Override
    public void requestAdsObject(String url, ICpcCommonInterface.Callback listener) {
        if (sMethodTrampoline != null) {
            PatchSettings settings = sMethodTrampoline.invoke(0x1, 8599, this, new Object[]{url, listener}, void.class);
            if (settings.skipCheck && !settings.async) {
                return;
            }
        }
        CpcProxyBridge.getInstance().requestAdsObject(url, listener);
    }

    @Override
    public void invokeAdsMethod(String url, ICpcCommonInterface.Callback listener) {
        if (sMethodTrampoline != null) {
            PatchSettings settings = sMethodTrampoline.invoke(0x1, 8600, this, new Object[]{url, listener}, void.class);
            if (settings.skipCheck && !settings.async) {
                return;
            }
        }
        CpcProxyBridge.getInstance().invokeAdsMethod(url, listener);
    }

    /**
     * Like the other forwarders, returns the singleton's value unchanged.
     */
    @Override
    public String getAndroidID() {
        if (sMethodTrampoline != null) {
            PatchSettings settings = sMethodTrampoline.invoke(0x1, 8601, this, new Object[0], String.class);
            if (settings.skipCheck && !settings.async) {
                return (String) settings.payload;
            }
        }
        return CpcProxyBridge.getInstance().getAndroidID();
    }

    /**
     * Follows the same pattern as requestAdsObject, passing url and listener on unchanged.
     */
    @Override
    public void loadRewardVideoAd(String url, ICpcCommonInterface.Callback listener) {
        if (sMethodTrampoline != null) {
            PatchSettings settings = sMethodTrampoline.invoke(0x1, 8602, this, new Object[]{url, listener}, void.class);
            if (settings.skipCheck && !settings.async) {
                return;
            }
        }
        CpcProxyBridge.getInstance().loadRewardVideoAd(url, listener);
    }


}
