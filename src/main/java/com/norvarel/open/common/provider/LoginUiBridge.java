/*
 * Backs the login module's service interface: it opens agreement pages in a web view, stores and
 * reads the signed-in user through the session manager, refreshes that user after login, and
 * clears it on logout. Every method, including those in the login callback, first offers its
 * arguments to a static hook when one is set. If the returned settings have skipCheck set and
 * async clear, the method returns the settings' payload (or nothing) and skips its own body. login
 * ties the parts together: it requests fresh user info with the stored token, and on success
 * merges the reply into the stored user, saves it through saveUser, and posts an event so
 * listeners read the updated user.
 */
package com.norvarel.open.common.provider;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.norvarel.bridge.base.model.ApiRequest;
import com.norvarel.bridge.util.BridgeUtils;
import com.norvarel.framework.core.service.QkServiceDeclare;
import com.norvarel.open.biz.account.UserModel;
import com.norvarel.open.biz.login.LoginManager;
import com.norvarel.open.biz.login.callback.LoginCallback;
import com.norvarel.open.biz.login.repository.LoginApiResponse;
import com.norvarel.open.biz.login.ui.LoginService;
import com.norvarel.open.common.event.EventCode;
import com.norvarel.open.common.utils.LoginHelper;
import com.norvarel.open.common.utils.ToastUtils;
import com.norvarel.open.qbase.account.UserSessionManager;
import com.norvarel.platform.log.Logger;
import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

import org.greenrobot.eventbus.EventBus;

/**
 * Declared to the service framework as the LoginService implementation, with singleton set so that
 * one instance is shared.
 */
@QkServiceDeclare(api = LoginService.class, singleton = true)
public class LoginUiBridge implements LoginService {
    private static final String TAG = "LoginUiBridge";
    /**
     * Static hook read at the top of every method; while it is null, each method runs its own
     * body.
     */
    public static MethodTrampoline sMethodTrampoline;

    @Override
    public void openAgreement(Context context, int loginType, String url) {
        MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            // Each method passes the hook a distinct integer, the receiver, its arguments boxed in
            // an array, and its return type; the void methods pass Void.TYPE.
            PatchSettings patchSettings = methodTrampoline.invoke(1, 5061, this, new Object[]{context, loginType, url}, Void.TYPE);
            // Only a result with skipCheck set and async clear stops the body; skipCheck with
            // async set falls through, so the body still runs.
            if (patchSettings.skipCheck && !patchSettings.async) return;
        }
        // Known types open fixed pages; any other type opens the given url
        switch (loginType) {
            case 1:
                url = "https://h5.example/agreement/index.html?fullscreen=1";
                break;
            case 2:
                url = "https://wap.cmpassport.com/resources/html/contract.html ";
                break;
            case 3:
                url = "https://opencloud.wostore.cn/authz/resource/html/disclaimer.html?fromsdk=true ";
                break;
            case 4:
                url = "https://e.189.cn/sdk/agreement/detail.do";
                break;
            case 5:
                url = "https://h5.example/privacy/index.html?fullscreen=1";
                break;
            // An unknown type keeps the caller's url, which may itself be null or empty.
            default:
        }
        // TextUtils.isEmpty treats null and the empty string alike, so an unknown type with no url
        // opens nothing.
        if (!TextUtils.isEmpty(url)) {
            ApiRequest.WebViewOptions webViewOptions = new ApiRequest.WebViewOptions();
            webViewOptions.url = url;
            BridgeUtils.openWebView(context, webViewOptions);
        }
    }

    @Override
    public void showCustomerService(Context context) {
        MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings patchSettings = methodTrampoline.invoke(1, 5062, this, new Object[]{context}, Void.TYPE);
            if (patchSettings.skipCheck && !patchSettings.async) return;
        }
        // Shows only a fixed toast; no other screen is opened here.
        ToastUtils.showToast("客服");
    }

    @Override
    public void saveUser(Context context, UserModel user) {
        MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings patchSettings = methodTrampoline.invoke(1, 5063, this, new Object[]{context, user}, Void.TYPE);
            if (patchSettings.skipCheck && !patchSettings.async) return;
        }
        // The context goes only to the hook; the user is handed to the session manager as given.
        UserSessionManager.setUser(user);
    }

    @Override
    public UserModel getUser() {
        MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings patchSettings = methodTrampoline.invoke(1, 5064, this, new Object[0], UserModel.class);
            // A hook payload is returned as the user, so it decides what every getUser caller
            // sees, handleLoginSuccess included.
            if (patchSettings.skipCheck && !patchSettings.async)
                return (UserModel) patchSettings.payload;
        }
        return UserSessionManager.getUser();
    }

    @Override
    public void login(Context context, String loginType, String src) {
        MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings patchSettings = methodTrampoline.invoke(1, 5065, this, new Object[]{context, loginType, src}, Void.TYPE);
            if (patchSettings.skipCheck && !patchSettings.async) return;
        }
        // The calling Activity is finished before the request is sent, so the page closes at once
        // instead of waiting for the reply; a non-Activity context is left alone.
        if (context instanceof Activity) {
            ((Activity) context).finish();
        }
        // The request uses the token of the user already in the session, so getUser must return a
        // stored user before login is called.
        LoginManager.getInstance().getUserInfo(context, getUser().getToken(), new LoginCallback() {
            // The anonymous callback has its own hook, separate from the outer class's;
            // handleLoginSuccess, onFailed and onCancel check it.
            public static MethodTrampoline sMethodTrampoline;

            @Override
            public void onSuccess(Object result) {
                // onSuccess has no hook check of its own; it casts the result, which must be a
                // LoginApiResponse carrying a UserModel, and delegates.
                handleLoginSuccess((LoginApiResponse<UserModel>) result);
            }

            public void handleLoginSuccess(LoginApiResponse<UserModel> response) {
                MethodTrampoline methodTrampoline = sMethodTrampoline;
                if (methodTrampoline != null) {
                    PatchSettings patchSettings = methodTrampoline.invoke(1, 5068, this, new Object[]{response}, Void.TYPE);
                    if (patchSettings.skipCheck && !patchSettings.async) return;
                }
                // Only six fields of the reply are copied onto the stored user; its token and all
                // other fields stay as they were.
                UserModel userModel = response.data;
                UserModel user = getUser();
                // The two boolean binding flags are stored as ints: true becomes 1 and false
                // becomes 0.
                user.setIsBindWX(userModel.isBindWX() ? 1 : 0);
                user.setIsbindTel(userModel.isBindTel() ? 1 : 0);
                user.setTelephone(userModel.getTelephone());
                // The reply's display name becomes the stored nickname.
                user.setNickname(userModel.getDisplayName());
                user.setWxNickname(userModel.getWxNickname());
                user.setAvatar(userModel.getAvatar());
                // Saving goes through the outer saveUser, so the outer hook can intercept it, and
                // LoginHelper then persists the user; the event is posted last so that subscribers
                // see the saved user.
                saveUser(context, user);
                LoginHelper.saveUserInfo(user);
                EventBus.getDefault().post(new EventCode(1));
            }

            @Override
            public void onFailed(Throwable throwable) {
                MethodTrampoline methodTrampoline = sMethodTrampoline;
                if (methodTrampoline != null) {
                    PatchSettings patchSettings = methodTrampoline.invoke(1, 5069, this, new Object[]{throwable}, Void.TYPE);
                    if (patchSettings.skipCheck && !patchSettings.async) return;
                }
                // A failure is only logged; the stored user is left unchanged.
                Logger.debug(TAG, "onFailed");
            }

            @Override
            public void onCancel() {
                MethodTrampoline methodTrampoline = sMethodTrampoline;
                if (methodTrampoline != null) {
                    PatchSettings patchSettings = methodTrampoline.invoke(1, 5070, this, new Object[0], Void.TYPE);
                    if (patchSettings.skipCheck && !patchSettings.async) return;
                }
            }
        });
    }

    @Override
    public void logout(Context context) {
        MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings patchSettings = methodTrampoline.invoke(1, 5066, this, new Object[]{context}, Void.TYPE);
            if (patchSettings.skipCheck && !patchSettings.async) return;
        }
        // The session is cleared before the logout event is posted, so subscribers already see no
        // user.
        UserSessionManager.clearUser();
        EventBus.getDefault().post(new EventCode(2));
    }

    @Override
    public void onLoginPageShown(Context context) {
        MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings patchSettings = methodTrampoline.invoke(1, 5067, this, new Object[]{context}, Void.TYPE);
            if (patchSettings.skipCheck && !patchSettings.async) return;
        }
    }
}
