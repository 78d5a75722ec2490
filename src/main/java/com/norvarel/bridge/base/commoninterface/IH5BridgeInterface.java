/*
 * Contract for the host-side services a web page reaches through the bridge: account, login and
 * passport tokens, WeChat binding and info, sharing, tracking, logging, image upload, navigation,
 * a game board and feature switches. Most methods take the calling page's HybridContext and answer
 * through an ActionCallback typed with an ApiResponse class, or through a CompletionHandler.
 * getUserInfo and the three game-board methods return their result directly, while track and
 * writeCulog give no result at all.
 */
package com.norvarel.bridge.base.commoninterface;

import com.norvarel.bridge.base.apimodel.CompletionHandler;
import com.norvarel.bridge.base.apimodel.HybridContext;
import com.norvarel.bridge.base.model.ApiRequest;
import com.norvarel.bridge.base.model.ApiResponse;
import com.norvarel.framework.core.callback.ActionCallback;

import org.json.JSONObject;

public interface IH5BridgeInterface {

    ApiResponse.UserInfo getUserInfo(HybridContext hybridContext);

    @Deprecated
    void getAppBuToken(HybridContext hybridContext, ActionCallback<ApiResponse.AppBuTokenData> cb);

    @Deprecated
    void getAppOAuth(HybridContext hybridContext, ActionCallback<ApiResponse.OAuthData> cb);

    void bindPhone(HybridContext hybridContext, ActionCallback<ApiResponse.BindPhoneInfo> cb);

    void bindWx(HybridContext hybridContext, ActionCallback<ApiResponse.ErrInfo> cb);

    void getWxInfo(HybridContext hybridContext, ApiRequest.GetWxInfoItem item, ActionCallback<ApiResponse.WxInfo> cb);

    void logout(HybridContext hybridContext, ActionCallback<ApiResponse.LogoutInfo> cb);

    /**
     * Login arguments arrive as a raw JSONObject rather than a typed ApiRequest class.
     */
    void login(HybridContext hybridContext, JSONObject object, ActionCallback<ApiResponse.LoginInfo> cb);

    @Deprecated
    void getOauthToken(HybridContext hybridContext, ActionCallback<String> cb);

    void track(HybridContext hybridContext, ApiRequest.TrackerData data);

    /**
     * H5分享
     */
    @Deprecated
    void share(HybridContext hybridContext, ApiRequest.ShareItem item, ActionCallback<ApiResponse.ShareInfo> cb);

    /**
     * 写log
     */
    void writeCulog(HybridContext hybridContext, String log);

    /**
     * The result comes back through a CompletionHandler, not an ActionCallback.
     */
    void uploadImageToServices(HybridContext hybridContext, ApiRequest.UploadImageItem item, CompletionHandler handler);

    void pageBack(HybridContext hybridContext, CompletionHandler cb);

    void openHostWebview(HybridContext hybridContext, ApiRequest.OpenHostWebViewItem item, ActionCallback<ApiResponse.OpenNativePageInfo> cb);

    /**
     * The board's data is passed as an unparsed String. The boolean return is the only result the
     * caller sees.
     */
    boolean createGameBoard(HybridContext hybridContext, String data);

    boolean hideGameBoard(HybridContext hybridContext);

    boolean showGameBoard(HybridContext hybridContext);

    /**
     * Takes its arguments as a raw String, while the result type is the same LoginInfo that login
     * uses.
     */
    void socialLogin(HybridContext hybridContext, String data, ActionCallback<ApiResponse.LoginInfo> cb);

    void getPassportToken(HybridContext hybridContext, ActionCallback<ApiResponse.PassportTokenData> cb);

    /**
     * The only method here without a HybridContext, so the answer cannot depend on the calling
     * page.
     */
    void getSwitchFeature(String key, CompletionHandler handler);


    /**
     * 更新提现绑定信息
     */
    void updateContactInfo(HybridContext hybridContext, ApiRequest.UpdateContactInfoItem item, ActionCallback<ApiResponse.UpdateContactData> cb);
}
