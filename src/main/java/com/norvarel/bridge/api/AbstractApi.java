/*
 * Exposes native account, sharing, tracking and token operations to H5 pages. Each public method
 * takes the raw params sent by the page and a CompletionHandler, looks up the current IH5Bridge
 * through BridgeApi, and forwards the call to the bridge method of the same name, usually together
 * with the HybridContext from the base handler. Params are turned into request models by
 * converting their text form with JSONUtils. Results come back through ActionCallback and are
 * wrapped by getResp into the handler's reply, with any non-zero errorInfo split out into an error
 * code and message. When no bridge is registered, every method except track returns without
 * completing the handler.
 */
package com.norvarel.bridge.api;

import com.norvarel.bridge.BridgeApi;
import com.norvarel.bridge.base.IH5Bridge;
import com.norvarel.bridge.base.apimodel.AbstractApiHandler;
import com.norvarel.bridge.base.apimodel.CompletionHandler;
import com.norvarel.bridge.base.apimodel.HybridContext;
import com.norvarel.bridge.base.apimodel.JavascriptApi;
import com.norvarel.bridge.base.model.ApiRequest;
import com.norvarel.bridge.base.model.ApiResponse;
import com.norvarel.framework.core.callback.ActionCallback;
import com.norvarel.framework.core.utils.JSONUtils;

import org.json.JSONObject;

public class AbstractApi extends AbstractApiHandler {

    /**
     * Reports a tracking event from the page. This is the only method that completes the handler
     * in every path: it replies with an empty getResp() even when params is null, the conversion
     * fails or no bridge exists.
     */
    @JavascriptApi
    public void track(Object params, final CompletionHandler handler) {
        IH5Bridge bridge = BridgeApi.getH5Bridge();
        HybridContext context = getHybridContext();

        if (params != null) {
            ApiRequest.TrackerData data = JSONUtils.toObj(params.toString(), ApiRequest.TrackerData.class);
            // Tags the event as coming from the web layer before it is forwarded. If the
            // conversion returns null, the tag is skipped and null is still passed to
            // bridge.track.
            if (data != null) {
                data.platform = "h5";
            }
            if (bridge != null) {
                bridge.track(context, data);
            }
        }

        handler.complete(getResp());
    }

    @JavascriptApi
    public void getWxInfo(Object params, final CompletionHandler handler) {
        IH5Bridge bridge = BridgeApi.getH5Bridge();
        HybridContext context = getHybridContext();

        if (bridge != null) {
            // A null params becomes a null request model instead of failing, so the bridge gets to
            // decide how to handle a call made without arguments.
            bridge.getWxInfo(context, params != null ? JSONUtils.toObj(params.toString(), ApiRequest.GetWxInfoItem.class) : null, new ActionCallback<ApiResponse.WxInfo>() {
                @Override
                public void action(ApiResponse.WxInfo wxInfo) {
                    // Error split used by most callbacks here. The code and message are read
                    // first, then errorInfo is cleared, so the error reaches the page only through
                    // getResp's code and message arguments. For example, errorCode 5 with message
                    // "m" replies getResp(5, "m", wxInfo). Code 0 or a missing errorInfo counts as
                    // success, and the object is sent unchanged.
                    if (wxInfo.errorInfo != null && wxInfo.errorInfo.errorCode != 0) {
                        int errorCode = wxInfo.errorInfo.errorCode;
                        String errorMsg = wxInfo.errorInfo.errorMsg;
                        wxInfo.errorInfo = null;
                        handler.complete(getResp(errorCode, errorMsg, wxInfo));
                    } else {
                        handler.complete(getResp(wxInfo));
                    }
                }
            });
        }
    }

    @JavascriptApi
    public void login(Object params, final CompletionHandler handler) {
        IH5Bridge bridge = BridgeApi.getH5Bridge();
        HybridContext context = getHybridContext();

        // params is passed on only when it is a JSONObject
        JSONObject jsObj = null;
        try {
            // A null params casts without error and leaves jsObj null. Any other type throws
            // ClassCastException, which is swallowed, so the bridge receives null.
            jsObj = (JSONObject) params;
        } catch (Exception ignored) {
        }

        if (bridge != null) {
            bridge.login(context, jsObj, new ActionCallback<ApiResponse.LoginInfo>() {
                @Override
                public void action(ApiResponse.LoginInfo loginInfo) {
                    if (loginInfo.errorInfo != null && loginInfo.errorInfo.errorCode != 0) {
                        String errorMsg = loginInfo.errorInfo.errorMsg;
                        int errorCode = loginInfo.errorInfo.errorCode;
                        loginInfo.errorInfo = null;
                        handler.complete(AbstractApi.this.getResp(errorCode, errorMsg, loginInfo));
                    } else {
                        handler.complete(getResp(loginInfo));
                    }
                }
            });
        }
    }

    @JavascriptApi
    public void logout(Object params, final CompletionHandler handler) {
        IH5Bridge bridge = BridgeApi.getH5Bridge();
        HybridContext context = getHybridContext();

        if (bridge != null) {
            bridge.logout(context, new ActionCallback<ApiResponse.LogoutInfo>() {

                @Override
                public void action(ApiResponse.LogoutInfo loginInfo) {
                    // Unlike the other callbacks in this class, errorInfo is not cleared here, so
                    // on failure the reply carries the code and message both as arguments and
                    // inside the payload object.
                    if (loginInfo.errorInfo != null && loginInfo.errorInfo.errorCode != 0) {
                        String errorMsg = loginInfo.errorInfo.errorMsg;
                        int errorCode = loginInfo.errorInfo.errorCode;
                        handler.complete(getResp(errorCode, errorMsg, loginInfo));
                    } else {
                        handler.complete(getResp(loginInfo));
                    }
                }
            });
        }
    }

    @JavascriptApi
    public void socialLogin(Object params, final CompletionHandler handler) {
        IH5Bridge bridge = BridgeApi.getH5Bridge();
        HybridContext context = getHybridContext();

        // Nothing is sent back when params is null, as well as when no bridge exists.
        if (bridge != null && params != null) {
            ApiRequest.SocialLoginItem item = JSONUtils.toObj(String.valueOf(params), ApiRequest.SocialLoginItem.class);
            // The login type comes from the parsed model's type field when conversion succeeds. If
            // conversion yields null, the raw text of params is used as the type, so a page can
            // pass either a JSON object or a bare string.
            bridge.socialLogin(context, item != null ? item.type : String.valueOf(params), new ActionCallback<ApiResponse.LoginInfo>() {
                @Override
                public void action(ApiResponse.LoginInfo loginInfo) {
                    if (loginInfo.errorInfo != null && loginInfo.errorInfo.errorCode != 0) {
                        String errorMsg = loginInfo.errorInfo.errorMsg;
                        int errorCode = loginInfo.errorInfo.errorCode;
                        loginInfo.errorInfo = null;
                        handler.complete(AbstractApi.this.getResp(errorCode, errorMsg, loginInfo));
                    } else {
                        handler.complete(getResp(loginInfo));
                    }
                }
            });
        }
    }

    @JavascriptApi
    public void bindPhone(Object params, final CompletionHandler handler) {
        IH5Bridge bridge = BridgeApi.getH5Bridge();
        HybridContext context = getHybridContext();

        if (bridge != null) {
            // params is not read at all; the bridge collects what it needs itself.
            bridge.bindPhone(context, new ActionCallback<ApiResponse.BindPhoneInfo>() {
                @Override
                public void action(ApiResponse.BindPhoneInfo bindPhoneInfo) {
                    if (bindPhoneInfo.errorInfo != null && bindPhoneInfo.errorInfo.errorCode != 0) {
                        int code = bindPhoneInfo.errorInfo.errorCode;
                        String msg = bindPhoneInfo.errorInfo.errorMsg;
                        bindPhoneInfo.errorInfo = null;
                        handler.complete(getResp(code, msg, bindPhoneInfo));
                    } else {
                        handler.complete(getResp(bindPhoneInfo));
                    }
                }
            });
        }
    }


    @JavascriptApi
    public void bindWx(Object params, final CompletionHandler handler) {
        IH5Bridge bridge = BridgeApi.getH5Bridge();
        HybridContext context = getHybridContext();
        if (bridge != null) {
            bridge.bindWx(context, new ActionCallback<ApiResponse.ErrInfo>() {
                @Override
                public void action(ApiResponse.ErrInfo errInfo) {
                    // There is no success branch. The bridge's errcode and errmsg are always
                    // forwarded as the reply's code and message, including a code of 0.
                    handler.complete(getResp(errInfo.errcode, errInfo.errmsg));
                }
            });
        }
    }

    @JavascriptApi
    public void getUserInfo(Object params, final CompletionHandler handler) {
        IH5Bridge bridge = BridgeApi.getH5Bridge();
        HybridContext context = getHybridContext();

        if (bridge != null) {
            // This is a synchronous call, and its result is dereferenced without a null check, so
            // the bridge must always return a UserInfo object. Otherwise a NullPointerException
            // escapes and the handler is never completed.
            ApiResponse.UserInfo userInfo = bridge.getUserInfo(context);
            if (userInfo.errorInfo != null && userInfo.errorInfo.errorCode != 0) {
                int errorCode = userInfo.errorInfo.errorCode;
                String errorMsg = userInfo.errorInfo.errorMsg;
                userInfo.errorInfo = null;
                handler.complete(getResp(errorCode, errorMsg, userInfo));
            } else {
                handler.complete(getResp(userInfo));
            }
        }
    }

    @JavascriptApi
    public void share(Object params, final CompletionHandler handler) {
        IH5Bridge bridge = BridgeApi.getH5Bridge();
        // A null params gives no reply at all. A params value that fails to convert is still
        // forwarded, with a null ShareItem.
        if (params != null) {
            ApiRequest.ShareItem item = JSONUtils.toObj(params.toString(), ApiRequest.ShareItem.class);
            HybridContext context = getHybridContext();
            if (bridge != null) {
                bridge.share(context, item, new ActionCallback<ApiResponse.ShareInfo>() {
                    @Override
                    public void action(ApiResponse.ShareInfo shareInfo) {
                        if (shareInfo.errorInfo != null && shareInfo.errorInfo.errorCode != 0) {
                            int errorCode = shareInfo.errorInfo.errorCode;
                            String errorMsg = shareInfo.errorInfo.errorMsg;
                            shareInfo.errorInfo = null;
                            handler.complete(getResp(errorCode, errorMsg, shareInfo));
                        } else {
                            handler.complete(getResp(shareInfo));
                        }
                    }
                });
            }
        }
    }

    @JavascriptApi
    @Deprecated
    public void getOauthToken(Object params, final CompletionHandler handler) {
        IH5Bridge bridge = BridgeApi.getH5Bridge();
        HybridContext context = getHybridContext();
        if (bridge != null) {
            bridge.getOauthToken(context, new ActionCallback<String>() {
                @Override
                public void action(String oauthTokenData) {
                    // The token string is wrapped as-is, without any error split, so failures are
                    // visible only in whatever string the bridge supplies.
                    handler.complete(getResp(oauthTokenData));
                }
            });
        }
    }

    @JavascriptApi
    @Deprecated
    public void getAppOAuth(Object params, final CompletionHandler handler) {
        IH5Bridge bridge = BridgeApi.getH5Bridge();
        HybridContext context = getHybridContext();
        if (bridge != null) {
            bridge.getAppOAuth(context, new ActionCallback<ApiResponse.OAuthData>() {
                @Override
                public void action(ApiResponse.OAuthData oAuthData) {
                    // Same error split as the other callbacks: on a non-zero code, the OAuth
                    // payload is sent with errorInfo cleared and the code and message passed
                    // separately.
                    if (oAuthData.errorInfo != null && oAuthData.errorInfo.errorCode != 0) {
                        int errorCode = oAuthData.errorInfo.errorCode;
                        String errorMsg = oAuthData.errorInfo.errorMsg;
                        oAuthData.errorInfo = null;
                        handler.complete(getResp(errorCode, errorMsg, oAuthData));
                    } else {
                        handler.complete(getResp(oAuthData));
                    }
                }
            });
        }
    }

    @JavascriptApi
    @Deprecated
    public void getAppBuToken(Object params, final CompletionHandler handler) {
        IH5Bridge bridge = BridgeApi.getH5Bridge();
        HybridContext context = getHybridContext();
        if (bridge != null) {
            bridge.getAppBuToken(context, new ActionCallback<ApiResponse.AppBuTokenData>() {
                @Override
                public void action(ApiResponse.AppBuTokenData appBuTokenData) {

                    if (appBuTokenData.errorInfo != null && appBuTokenData.errorInfo.errorCode != 0) {
                        int errorCode = appBuTokenData.errorInfo.errorCode;
                        String errorMsg = appBuTokenData.errorInfo.errorMsg;
                        appBuTokenData.errorInfo = null;
                        handler.complete(getResp(errorCode, errorMsg, appBuTokenData));
                    } else {
                        handler.complete(getResp(appBuTokenData));
                    }
                }
            });
        }
    }

    @JavascriptApi
    public void getPassportToken(Object params, final CompletionHandler handler) {
        IH5Bridge bridge = BridgeApi.getH5Bridge();
        HybridContext context = getHybridContext();
        if (bridge != null) {
            // The callback object is created from this instance and the handler, so the reply can
            // reach the same CompletionHandler once the bridge answers.
            bridge.getPassportToken(context, AbstractApi$$Lambda$4.lambdaFactory$(this, handler));
        }
    }

    /**
     * Turns a PassportTokenData into the reply, following the same rule as the other callbacks: a
     * non-zero errorInfo code becomes the reply's error code and message, and errorInfo is cleared
     * from the payload first.
     */
    void _lambda$getPassportToken$1(CompletionHandler handler, ApiResponse.PassportTokenData passportTokenData) {
        if (passportTokenData.errorInfo != null && passportTokenData.errorInfo.errorCode != 0) {
            int errorCode = passportTokenData.errorInfo.errorCode;
            String errorMsg = passportTokenData.errorInfo.errorMsg;
            passportTokenData.errorInfo = null;
            handler.complete(getResp(errorCode, errorMsg, passportTokenData));
        } else {
            handler.complete(getResp(passportTokenData));
        }
    }

    @JavascriptApi
    public void updateContactInfo(Object params, final CompletionHandler handler) {
        if (params != null) {
            IH5Bridge bridge = BridgeApi.getH5Bridge();
            if (bridge == null) {
                return;
            }
            // params must be a JSONObject. Any other non-null type throws ClassCastException
            // before the bridge is called.
            ApiRequest.UpdateContactInfoItem item = JSONUtils.toObj(((JSONObject) params).toString(), ApiRequest.UpdateContactInfoItem.class);
            bridge.updateContactInfo(getHybridContext(), item, new ActionCallback<ApiResponse.UpdateContactData>() {
                @Override
                public void action(ApiResponse.UpdateContactData updateContactData) {
                    // Every result is wrapped as success; any error fields inside
                    // UpdateContactData stay inside the payload.
                    handler.complete(getResp(updateContactData));
                }
            });
        }
    }

    @JavascriptApi
    public void uploadImageToServices(Object params, CompletionHandler handler) {
        if (params != null) {
            IH5Bridge bridge = BridgeApi.getH5Bridge();
            if (bridge == null) {
                return;
            }
            ApiRequest.UploadImageItem item = JSONUtils.toObj(((JSONObject) params).toString(), ApiRequest.UploadImageItem.class);
            // The handler itself is handed to the bridge, which then becomes responsible for
            // completing it. This class builds no reply for uploads.
            bridge.uploadImageToServices(getHybridContext(), item, handler);
        }
    }

    public void getSwitchFeature(Object params, CompletionHandler handler) {
        if (params != null) {
            IH5Bridge bridge = BridgeApi.getH5Bridge();
            if (bridge == null) {
                return;
            }
            // No HybridContext is passed; the lookup depends only on the key, and the bridge
            // completes the handler directly.
            bridge.getSwitchFeature(((JSONObject) params).optString("key"), handler);
        }
    }

    public void pageBack(Object params, CompletionHandler handler) {
        IH5Bridge bridge = BridgeApi.getH5Bridge();
        if (bridge == null) {
            return;
        }

        bridge.pageBack(getHybridContext(), handler);
    }
}
