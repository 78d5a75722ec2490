/*
 * Serves as the native side of the hybrid bridge: each override answers a page request by reading
 * the current session, sending a tracking event, or starting a login, binding or share flow, and
 * reports back through the ActionCallback it was given. Session values come from
 * UserSessionManager. Login, WeChat and logout flows go through LoginManager or
 * LoginResultNotifier, and their LoginCallback results are turned into bridge response objects
 * that carry a code and, on failure, an ErrorInfo. Both tracking paths send at once in debug mode.
 * The last five overrides are empty.
 */
package com.norvarel.open.qbase.qapp;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.google.gson.Gson;
import com.norvarel.bridge.base.apimodel.CompletionHandler;
import com.norvarel.bridge.base.apimodel.HybridContext;
import com.norvarel.bridge.base.model.ApiRequest;
import com.norvarel.bridge.base.model.ApiResponse;
import com.norvarel.framework.core.callback.ActionCallback;
import com.norvarel.framework.core.service.QKServiceManager;
import com.norvarel.framework.core.utils.JSONUtils;
import com.norvarel.open.biz.account.UserModel;
import com.norvarel.open.biz.login.LoginManager;
import com.norvarel.open.biz.login.callback.LoginCallback;
import com.norvarel.open.biz.login.callback.LoginErrorException;
import com.norvarel.open.biz.login.model.LoginModel2;
import com.norvarel.open.biz.login.provider.ConfigProvider;
import com.norvarel.open.biz.login.repository.LoginApiResponse;
import com.norvarel.open.biz.login.ui.LoginResultNotifier;
import com.norvarel.open.biz.login.ui.base.LoginWayInfo;
import com.norvarel.open.manager.JFIdentifierManager;
import com.norvarel.open.qbase.account.UserSessionManager;
import com.norvarel.open.qbase.inno.InnoSdkHelper;
import com.norvarel.open.qbase.utils.QBaseFacade;
import com.norvarel.platform.datatracker.DataTracker;
import com.norvarel.platform.datatracker.IDataTrackerProvider;
import com.norvarel.platform.datatracker.utils.TrackerUtils;
import com.norvarel.platform.log.Logger;
import com.norvarel.qu.open.IH5LocaleBridge;
import com.norvarel.qu.open.QApp;
import com.norvarel.qu.open.share.QShareApi;
import com.norvarel.qu.open.share.QShareCallback;

import org.json.JSONObject;

/**
 * 客户端为hybrid提供的bridge能力的默认实现类。
 */
public class BaseQApp extends IH5LocaleBridge {

    @Override
    public ApiResponse.UserInfo getUserInfo(HybridContext hybridContext) {

        // Builds the response synchronously from the Inno SDK helper, the identifier manager and
        // the current session user; nothing here waits on a callback.
        ApiResponse.UserInfo userInfoResponse = new ApiResponse.UserInfo();

        final UserModel user = UserSessionManager.getUser();

        userInfoResponse.tk = InnoSdkHelper.getInfo();
        userInfoResponse.tuid = InnoSdkHelper.getTuid();
        userInfoResponse.oaid = JFIdentifierManager.getInstance().getOaid();
        userInfoResponse.token = UserSessionManager.getToken();
        userInfoResponse.memberId = user.getMemberId();
        userInfoResponse.mobile = user.getTelephone();
        userInfoResponse.nickname = user.getDisplayName();
        userInfoResponse.avatar = user.getAvatar();


        // loginMode is -1 when there is no session token, 0 for a guest session and 1 for a
        // regular account. For example, a guest user with a non-empty token yields 0, and any user
        // with an empty token yields -1 whatever its guest flag.
        int loginMode = -1;
        if (user != null && !TextUtils.isEmpty(user.getToken())) {
            loginMode = user.isGuestMode() ? 0 : 1;
        }
        userInfoResponse.loginMode = loginMode;

        // Flags an error (code -1, empty message) when any of tuid, tk, memberId or token is
        // empty. Mobile, nickname, avatar and oaid may be empty without setting errorInfo.
        if (TextUtils.isEmpty(userInfoResponse.tuid) || TextUtils.isEmpty(userInfoResponse.tk)
                || TextUtils.isEmpty(userInfoResponse.memberId) || TextUtils.isEmpty(userInfoResponse.token)) {
            userInfoResponse.errorInfo = new ApiResponse.ErrorInfo();
            userInfoResponse.errorInfo.errorCode = -1;
            userInfoResponse.errorInfo.errorMsg = "";
        }

        IDataTrackerProvider provider = QKServiceManager.getService(IDataTrackerProvider.class);
        return userInfoResponse;
    }

    @Override
    public void track(HybridContext hybridContext, ApiRequest.TrackerData trackerData) {
        // A null trackerData is ignored. Any Throwable raised while building or sending the event
        // is printed and swallowed, so a malformed event from the page never propagates back into
        // the bridge call.
        if (trackerData != null) {
            try {
                // Events that qualify for the Inno protocol take the other builder and return
                // early, so each event is sent by exactly one of the two paths.
                if (isInnoProtocol(trackerData)) {
                    trackInno(hybridContext,trackerData);
                    return;
                }

                // The plain builder takes element, which the Inno builder does not. ref_module_id
                // and refer_event_id are only forwarded on the Inno path.
                DataTracker.DataTrackerRequest request =DataTracker.newEvent()
                        .app(trackerData.app)
                        .page(trackerData.page)
                        .module(trackerData.module)
                        .event(trackerData.event)
                        .element(trackerData.element)
                        .action(trackerData.action)
                        .topic(trackerData.topic)
                        .referer(trackerData.referer)
                        .platform(trackerData.platform)
                        .extendInfo(trackerData.extend_info);

                // In debug mode the event goes out through trackImmediate; otherwise the ordinary
                // track call is used.
                if (QBaseFacade.isDebugMode()) {
                    request.trackImmediate();
                } else {
                    request.track();
                }

            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }

        }
    }

    /**
     * Both conditions are required. For example, protocol_version "3.0" with an empty Inno topic
     * from the tracker service still returns false, so the event falls back to the plain builder.
     */
    private boolean isInnoProtocol(ApiRequest.TrackerData trackerData) {
        return trackerData!=null && "3.0".equals(trackerData.protocol_version)
                && !TextUtils.isEmpty(TrackerUtils.getService().getInnoTopic());
    }

    /**
     * Repeats the null guard and the catch-all of track, because any exception from the Inno
     * builder is printed and swallowed here rather than in the caller.
     */
    private void trackInno(HybridContext hybridContext, ApiRequest.TrackerData trackerData) {
        if (trackerData != null) {
            try {

                final DataTracker.InnoDataTrackerRequest request = DataTracker.newInnoEvent()
                        .app(trackerData.app)
                        .page(trackerData.page)
                        .module(trackerData.module)
                        .event(trackerData.event)
                        .action(trackerData.action)
                        .topic(trackerData.topic)
                        .referer(trackerData.referer)
                        .platform(trackerData.platform)
                        .refModuleId(trackerData.ref_module_id)
                        .referEventId(trackerData.refer_event_id)
                        .extendInfo(trackerData.extend_info);

                if (QBaseFacade.isDebugMode()) {
                    request.trackImmediate();
                } else {
                    request.track();
                }
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }

        }
    }


    @Override
    public void getWxInfo(HybridContext hybridContext, ApiRequest.GetWxInfoItem getWxInfoItem, final ActionCallback<ApiResponse.WxInfo> callback) {
        // Adapts the LoginManager result into a WxInfo for the page. Success and a non-null
        // failure each call the callback once; cancel does not call it.
        final LoginCallback loginCallback = new LoginCallback<LoginApiResponse<LoginModel2>>() {
            @Override
            public void onSuccess(final LoginApiResponse<LoginModel2> response) {
                final ApiResponse.WxInfo wxInfo = new ApiResponse.WxInfo();

                final ConfigProvider configProvider = QKServiceManager.getService(ConfigProvider.class);
                // The app id is read from the ConfigProvider service, not from the login response;
                // the other fields come from the response's user info.
                wxInfo.wxAppId = configProvider.getWxAppId();

                wxInfo.openId = response.data.getUserInfo().getOpenId();
                wxInfo.nickName = response.data.getUserInfo().getNickname();
                wxInfo.unionId = response.data.getUserInfo().getUnionId();
                wxInfo.headImgUrl = response.data.getUserInfo().getHeadImgUrl();
                // Concatenation turns the numeric sex value into its decimal string, e.g. 1
                // becomes "1".
                wxInfo.sex = "" + response.data.getUserInfo().getSex();

                if (callback != null) {
                    callback.action(wxInfo);
                }
            }

            @Override
            public void onFailed(Throwable throwable) {
                // A null throwable produces no callback. Otherwise the page always receives
                // errorCode 2, and only the message varies.
                if (throwable != null) {
                    if (callback != null) {
                        ApiResponse.WxInfo wxInfo = new ApiResponse.WxInfo();

                        wxInfo.errorInfo = new ApiResponse.ErrorInfo();
                        wxInfo.errorInfo.errorCode = 2;
                        String errorMseeage = "";

                        // Only LoginErrorException codes 1004 (authorization cancelled), 1005
                        // (authorization refused) and 1002 (WeChat not installed) get a message.
                        // Any other code or exception type leaves the message empty.
                        if (throwable instanceof LoginErrorException) {
                            int errorCode = ((LoginErrorException) throwable).errorCode;
                            switch (errorCode) {
                                case 1004:
                                    errorMseeage = "你已取消微信授权";
                                    break;
                                case 1005:
                                    errorMseeage = "你拒绝了微信授权";
                                    break;
                                case 1002:
                                    errorMseeage = "你还没有安装微信";
                                    break;
                            }
                        }
                        wxInfo.errorInfo.errorMsg = errorMseeage;

                        callback.action(wxInfo);
                    }
                }
            }

            @Override
            public void onCancel() {

            }
        };

        LoginManager.getInstance().getWxInfo(hybridContext.getContext(), loginCallback);
    }


    @Override
    public void login(HybridContext hybridContext, JSONObject jsonObject, ActionCallback<ApiResponse.LoginInfo> callback) {
        // A null JSON object or a failed parse both fall back to a default LoginWayInfo, so
        // startLogin always receives a non-null value.
        LoginWayInfo loginWayInfo = null;
        if (jsonObject != null) {
            loginWayInfo = JSONUtils.fromJson(jsonObject.toString(), LoginWayInfo.class);
        }

        if (loginWayInfo == null) {
            loginWayInfo = new LoginWayInfo();
        }
        // The lambda only forwards to notifyLoginFailure. Whatever object LoginResultNotifier
        // passes in, the page receives code 1.
        LoginResultNotifier.getInstance().startLogin(hybridContext.getContext(), result -> notifyLoginFailure(callback, result), loginWayInfo);
    }

    /**
     * Always sends code 1 with no ErrorInfo. A null callback makes this a no-op.
     */
    static void notifyLoginFailure(ActionCallback<ApiResponse.LoginInfo> callback, Object errorObject) {
        ApiResponse.LoginInfo loginInfo = new ApiResponse.LoginInfo();
        loginInfo.code = 1;

        if (callback != null) {
            callback.action(loginInfo);
        }
    }


    @Override
    public void logout(HybridContext hybridContext, final ActionCallback<ApiResponse.LogoutInfo> callback) {
        // The LoginCallback branches below do not call the callback themselves. They only fill in
        // result: success sets code 0, while failure and cancel set code 1 with an empty message.
        final ApiResponse.LogoutInfo result = new ApiResponse.LogoutInfo();

        if (UserSessionManager.hasLoggedInUser()) {
            // The token passed to LoginManager.logout comes from the session user, which
            // hasLoggedInUser has just checked.
            LoginManager.getInstance().logout(hybridContext.getContext(), UserSessionManager.getUser().getToken(), new LoginCallback<LoginApiResponse>() {
                @Override
                public void onSuccess(LoginApiResponse loginApiResponse) {
                    result.code = 0;
                }

                @Override
                public void onFailed(Throwable throwable) {
                    result.code = 1;
                    ApiResponse.ErrorInfo errorInfo = new ApiResponse.ErrorInfo();
                    result.errorInfo = errorInfo;
                    result.errorInfo.errorMsg = "";
                }

                @Override
                public void onCancel() {
                    result.code = 1;
                    ApiResponse.ErrorInfo errorInfo = new ApiResponse.ErrorInfo();
                    result.errorInfo = errorInfo;
                    result.errorInfo.errorMsg = "";
                }
            });
        } else {
            // Without a logged-in user no logout request is made. A short toast tells the user the
            // account is not logged in, and the page gets code 1 with an empty message.
            Toast.makeText(hybridContext.getContext(), "用户账号尚未登录", Toast.LENGTH_SHORT).show();
            result.code = 1;
            ApiResponse.ErrorInfo errorInfo = new ApiResponse.ErrorInfo();
            result.errorInfo = errorInfo;
            result.errorInfo.errorMsg = "";
        }

        // Sends result once, after either branch above; a null callback is skipped.
        if (callback != null) {
            callback.action(result);
        }
    }


    @Override
    public void bindPhone(HybridContext hybridContext, ActionCallback<ApiResponse.BindPhoneInfo> callback) {
        // Bind-phone follows the same pattern as login: whatever LoginResultNotifier hands back is
        // reported to the page as code 1 through notifyBindPhoneFailure.
        LoginResultNotifier.getInstance().startBindTelephone(hybridContext.getContext(), result -> notifyBindPhoneFailure(callback, result));
    }

    static void notifyBindPhoneFailure(ActionCallback<ApiResponse.BindPhoneInfo> callback, Object errorObject) {
        ApiResponse.BindPhoneInfo result = new ApiResponse.BindPhoneInfo();
        result.code = 1;

        if (callback != null) {
            callback.action(result);
        }
    }

    @Override
    public void bindWx(HybridContext hybridContext, final ActionCallback<ApiResponse.ErrInfo> callback) {
        // An empty session token ends the call at once with errcode -1 and an empty message, so
        // bindWeChat is only reached with a non-empty token.
        final String userToken = UserSessionManager.getToken();
        final Context context = hybridContext.getContext();
        final ApiResponse.ErrInfo errInfo = new ApiResponse.ErrInfo();
        if (TextUtils.isEmpty(userToken)) {
            errInfo.errcode = -1;
            errInfo.errmsg = "";
            if (callback != null) {
                callback.action(errInfo);
            }
            return;
        }
        // Each outcome calls the callback once with its own errcode: 0 with a success message, -2
        // on failure and -3 on cancel. This lets the page tell the failure and cancel cases apart.
        LoginCallback loginCallback = new LoginCallback<LoginApiResponse>() {
            @Override
            public void onSuccess(LoginApiResponse loginApiResponse) {
                errInfo.errcode = 0;
                errInfo.errmsg = "微信绑定成功";

                if (callback != null) {
                    callback.action(errInfo);
                }
            }

            @Override
            public void onFailed(Throwable throwable) {
                String errorMsg = "";
                errInfo.errcode = -2;
                // Same message mapping as getWxInfo: 1004, 1005 and 1002 get messages, and every
                // other failure keeps errcode -2 with an empty message.
                if (throwable instanceof LoginErrorException) {
                    int errorCode = ((LoginErrorException) throwable).errorCode;
                    switch (errorCode) {
                        case 1004:
                            errorMsg = "你已取消微信授权";
                            break;
                        case 1005:
                            errorMsg = "你拒绝了微信授权";
                            break;
                        case 1002:
                            errorMsg = "你还没有安装微信";
                            break;
                    }
                }
                errInfo.errmsg = errorMsg;

                if (callback != null) {
                    callback.action(errInfo);
                }
            }

            @Override
            public void onCancel() {
                errInfo.errcode = -3;
                errInfo.errmsg = "";

                if (callback != null) {
                    callback.action(errInfo);
                }
            }
        };
        LoginManager.getInstance().bindWeChat(context, userToken, loginCallback);
    }


    @Override
    public void share(HybridContext hybridContext, ApiRequest.ShareItem content, final ActionCallback<ApiResponse.ShareInfo> callback) {
        // The ShareItem is serialized to JSON with Gson and passed together with the hosting
        // Activity rather than a plain Context.
        Gson gson = new Gson();
        final String json = gson.toJson(content);

        QShareApi.sendReqByBridge(hybridContext.getActivity(), json, new QShareCallback() {
            @Override
            public void shareResult(int shareType, int shareStatus, final JSONObject extra) {
                // Status and type from the share API are passed through unchanged, with
                // shareStatus becoming code and the extra JSON becoming object.
                final ApiResponse.ShareInfo shareInfo = new ApiResponse.ShareInfo();
                shareInfo.object = extra;
                shareInfo.type = shareType;
                shareInfo.code = shareStatus;

                if (callback != null) {
                    callback.action(shareInfo);
                }
            }

            @Override
            public void shareError(int shareType, Exception exception) {
                // Errors are reported as code 1, with the exception's message as errorMsg and the
                // original share type kept.
                final ApiResponse.ShareInfo shareInfo = new ApiResponse.ShareInfo();
                ApiResponse.ErrorInfo errorInfo = new ApiResponse.ErrorInfo();
                errorInfo.errorMsg = exception.getMessage();
                shareInfo.errorInfo = errorInfo;
                shareInfo.type = shareType;
                shareInfo.code = 1;

                if (callback != null) {
                    callback.action(shareInfo);
                }
            }
        });
    }


    @Override
    @Deprecated
    public void getAppOAuth(HybridContext hybridContext, ActionCallback<ApiResponse.OAuthData> callback) {
        ApiResponse.OAuthData response = new ApiResponse.OAuthData();
        // Pairs the native app id from QApp with the session user's token; no request is made, so
        // the callback runs synchronously.
        response.appId = QApp.getNativeId();
        response.token = UserSessionManager.getUser().getToken();

        if (callback != null) {
            callback.action(response);
        }

    }


    @Override
    @Deprecated
    public void getAppBuToken(HybridContext hybridContext, ActionCallback<ApiResponse.AppBuTokenData> callback) {
        ApiResponse.AppBuTokenData response = new ApiResponse.AppBuTokenData();
        response.appId = QApp.getNativeId();
        // The token is read through UserSessionManager.getToken, unlike getAppOAuth, which reads
        // it from the session user.
        response.token = UserSessionManager.getToken();

        if (callback != null) {
            callback.action(response);
        }
    }


    @Override
    public void getPassportToken(HybridContext hybridContext, ActionCallback<ApiResponse.PassportTokenData> callback) {
        ApiResponse.PassportTokenData response = new ApiResponse.PassportTokenData();
        // Returns only the session user's token, synchronously.
        response.token = UserSessionManager.getUser().getToken();

        if (callback != null) {
            callback.action(response);
        }
    }


    @Override
    public void socialLogin(HybridContext hybridContext, String channel, final ActionCallback<ApiResponse.LoginInfo> callback) {
        Logger.error("Robin: ", channel);
        final ApiResponse.LoginInfo result = new ApiResponse.LoginInfo();
        // Only the "weixin" channel starts a login. On that path the callback is called only from
        // onSuccess, with code 0.
        switch (channel) {
            case "weixin":
                LoginManager.getInstance().loginByWeChat(hybridContext.getContext(), "", new LoginCallback<LoginApiResponse<LoginModel2>>() {
                    @Override
                    public void onSuccess(LoginApiResponse<LoginModel2> loginApiResult) {
                        result.code = 0;

                        if (callback != null) {
                            callback.action(result);
                        }
                    }

                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onFailed(Throwable e) {

                    }
                });
                break;
            default:
                // Any other channel string is answered at once with code 1.
                result.code = 1;

                if (callback != null) {
                    callback.action(result);
                }

                break;
        }
    }


    @Override
    public void login(Context context) {
        // Opens the login screen with no callback, so the result is not reported through this
        // bridge.
        LoginResultNotifier.launchLogin(context);
    }


    @Override
    public String getToken(Context context) {
        // Reads the same session token that getUserInfo and bindWx use.
        return UserSessionManager.getToken();
    }


    @Override
    @Deprecated
    public void getOauthToken(HybridContext hybridContext, ActionCallback<String> callback) {
        // Not supported by this bridge.
    }

    @Override
    public void getSwitchFeature(String featureName, CompletionHandler callback) {
        // Not supported by this bridge.
    }


    @Override
    public void openHostWebview(HybridContext ctx, ApiRequest.OpenHostWebViewItem params, ActionCallback<ApiResponse.OpenNativePageInfo> callback) {
        // Not supported by this bridge.
    }

    @Override
    public void pageBack(HybridContext ctx, CompletionHandler callback) {
        // Not supported by this bridge.
    }

    @Override
    public void writeCulog(HybridContext ctx, String msg) {
        // Not supported by this bridge.
    }


}
