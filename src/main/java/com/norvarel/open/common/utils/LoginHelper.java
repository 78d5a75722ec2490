/*
 * Answers whether a user is logged in, reads the current user's token, id and display name, and
 * logs out. Login state is simply a non-empty token. getToken and the other getters read the
 * LoginService user first and fall back to getCurrentUser, which falls back to a UserModel cached
 * under the "user_info" preference and copies a cached user with a token back into the service.
 * The check methods form a chain, each filling in a default and delegating to checkLoginForResult.
 * Every method first hands its arguments to sMethodTrampoline when set, and returns its payload
 * when skipCheck is true and async is false.
 */
package com.norvarel.open.common.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.norvarel.agile.core.AgileCore;
import com.norvarel.framework.core.common.App;
import com.norvarel.framework.core.service.QKServiceManager;
import com.norvarel.open.biz.account.UserModel;
import com.norvarel.open.biz.login.LoginManager;
import com.norvarel.open.biz.login.callback.LoginCallback;
import com.norvarel.open.biz.login.repository.LoginApiResponse;
import com.norvarel.open.biz.login.ui.LoginResultNotifier;
import com.norvarel.open.biz.login.ui.LoginService;
import com.norvarel.open.biz.login.ui.util.LoginUtils;
import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

public class LoginHelper {
    /**
     * This field is read by every static method here and by the logout callback object; while it
     * is null, nothing is diverted.
     */
    public static MethodTrampoline sMethodTrampoline;

    /**
     * Check user login state and redirect to login page.
     */
    public static boolean checkLogin(Context context) {
        MethodTrampoline trampoline = sMethodTrampoline;
        PatchSettings patchSettings;
        if (trampoline != null) {
            patchSettings = trampoline.invoke(9, 5439, null, new Object[]{context}, Boolean.TYPE);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return ((Boolean) patchSettings.payload).booleanValue();
            }
        }
        // Default: show the login page when the user is not logged in.
        return checkLoginAndRedirect(context, true);
    }

    public static boolean checkLoginAndRedirect(Context context, boolean needLoginPage) {
        MethodTrampoline trampoline = sMethodTrampoline;
        PatchSettings patchSettings;
        if (trampoline != null) {
            patchSettings = trampoline.invoke(9, 5441, null, new Object[]{context, new Boolean(needLoginPage)}, Boolean.TYPE);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return ((Boolean) patchSettings.payload).booleanValue();
            }
        }
        // Passes no extra Bundle.
        return checkLoginWithArgs(context, needLoginPage, null);
    }

    public static boolean checkLoginWithArgs(Context context, boolean needLoginPage, Bundle bundle) {
        MethodTrampoline trampoline = sMethodTrampoline;
        PatchSettings patchSettings;
        if (trampoline != null) {
            patchSettings = trampoline.invoke(9, 5442, null, new Object[]{context, new Boolean(needLoginPage), bundle}, Boolean.TYPE);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return ((Boolean) patchSettings.payload).booleanValue();
            }
        }
        // Passes reqCode -1 as the default.
        return checkLoginForResult(context, needLoginPage, bundle, -1);
    }

    /**
     * Check login state and, when not logged in, show the login page if asked to.
     * @param launcherContext Who to call startActivity; if it is not an Activity the current activity is used.
     * @param needLoginPage   Whether show login page.
     */
    public static boolean checkLoginForResult(
            Context launcherContext,
            boolean needLoginPage,
            Bundle bundle,
            int reqCode) {
        MethodTrampoline trampoline = sMethodTrampoline;
        PatchSettings patchSettings;
        if (trampoline != null) {
            patchSettings = trampoline.invoke(9, 5443, null, new Object[]{launcherContext, new Boolean(needLoginPage), bundle, new Integer(reqCode)}, Boolean.TYPE);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return ((Boolean) patchSettings.payload).booleanValue();
            }
        }
        // Login is judged only by a non-empty token, so a user model without a token counts as
        // logged out.
        boolean isLogin = !TextUtils.isEmpty(getToken());
        if (!isLogin && needLoginPage) {
            // A non-Activity context falls back to the activity AgileCore reports as on top; if
            // that is null too, no login page opens, but false is still returned.
            Activity activity = launcherContext instanceof Activity ?
                    (Activity) launcherContext : AgileCore.getInstance().getTopActivity();
            if (activity != null) LoginResultNotifier.launchLogin(activity);
        }
        // The result reflects the state before any login page opens, so it stays false in the case
        // that launched one.
        return isLogin;
    }

    /**
     * Perform a user logout operation.
     */
    public static void logout() {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patchSettings = trampoline.invoke(9, 5444, null, new Object[0], Void.TYPE);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return;
            }
        }
        // The session's token is read first: the server logout below must name the session ended.
        String token = getToken();
        // The cached user_info is overwritten with an empty UserModel before the service calls.
        saveUserInfo(new UserModel());
        // Clearing the cache first matters because getCurrentUser copies a cached user that still
        // has a token back into LoginService; left in place, that copy could restore the ended
        // session on a later getToken.
        QKServiceManager
                .getService(LoginService.class)
                .logout(App.get());
        // The server call gets the token read before the cache was cleared. Its callbacks only
        // offer themselves to sMethodTrampoline and otherwise do nothing, so success, failure or
        // cancel all leave local state as already cleared.
        LoginManager
                .getInstance()
                .logout(App.get(), token, new LoginCallback<LoginApiResponse>() {
                    @Override public void onSuccess(LoginApiResponse data) {
                        MethodTrampoline trampoline = sMethodTrampoline;
                        if (trampoline != null) {
                            // Unlike the static methods, this call passes the callback instance
                            // itself rather than null.
                            PatchSettings patchSettings = trampoline.invoke(1, 5450, this, new Object[]{data}, Void.TYPE);
                            if (patchSettings.skipCheck && !patchSettings.async) {
                                return;
                            }
                        }
                    }

                    @Override public void onFailed(Throwable e) {
                        MethodTrampoline trampoline = sMethodTrampoline;
                        if (trampoline != null) {
                            PatchSettings patchSettings = trampoline.invoke(1, 5451, this, new Object[]{e}, Void.TYPE);
                            if (patchSettings.skipCheck && !patchSettings.async) {
                                return;
                            }
                        }
                    }

                    @Override public void onCancel() {
                        MethodTrampoline trampoline = sMethodTrampoline;
                        if (trampoline != null) {
                            PatchSettings patchSettings = trampoline.invoke(1, 5452, this, new Object[0], Void.TYPE);
                            if (patchSettings.skipCheck && !patchSettings.async) {
                                return;
                            }
                        }
                    }
                });
    }

    public static String getToken() {
        MethodTrampoline trampoline = sMethodTrampoline;
        PatchSettings patchSettings;
        if (trampoline != null) {
            patchSettings = trampoline.invoke(9, 5445, null, new Object[0], String.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return (String) patchSettings.payload;
            }
        }
        // The service user's token is read directly; only when it is empty does getCurrentUser try
        // the preference cache.
        String token = QKServiceManager
                .getService(LoginService.class)
                .getUser().getToken();
        if (TextUtils.isEmpty(token)) {
            token = getCurrentUser().getToken();
        }
        return token;
    }

    public static String getUserId() {
        MethodTrampoline trampoline = sMethodTrampoline;
        PatchSettings patchSettings;
        if (trampoline != null) {
            patchSettings = trampoline.invoke(9, 5446, null, new Object[0], String.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return (String) patchSettings.payload;
            }
        }
        // Same two-step lookup as getToken, here for the member id.
        String userId = QKServiceManager
                .getService(LoginService.class)
                .getUser().getMemberId();
        if (TextUtils.isEmpty(userId)) {
            userId = getCurrentUser().getMemberId();
        }
        return userId;
    }

    public static String getNickname() {
        MethodTrampoline trampoline = sMethodTrampoline;
        PatchSettings patchSettings;
        if (trampoline != null) {
            patchSettings = trampoline.invoke(9, 5447, null, new Object[0], String.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return (String) patchSettings.payload;
            }
        }
        // Same two-step lookup, here for the display name.
        String nickName = QKServiceManager
                .getService(LoginService.class)
                .getUser().getDisplayName();
        if (TextUtils.isEmpty(nickName)) {
            nickName = getCurrentUser().getDisplayName();
        }
        return nickName;
    }

    public static UserModel getCurrentUser() {
        MethodTrampoline trampoline = sMethodTrampoline;
        PatchSettings patchSettings;
        if (trampoline != null) {
            patchSettings = trampoline.invoke(9, 5448, null, new Object[0], UserModel.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return (UserModel) patchSettings.payload;
            }
        }
        UserModel userModel = QKServiceManager
                .getService(LoginService.class)
                .getUser();
        // A service user without a token is treated like no user at all, so the cached copy is
        // tried.
        if (userModel == null
                || TextUtils.isEmpty(userModel.getToken()))
        {
            userModel =
                    // 如果获取失败，则看是否本地有缓存
                    PreferenceUtils.getParcelable("user_info", UserModel.class);
            // Only a cached user that has a token is written back to the login service, so later
            // reads find it there without the preference lookup.
            if (userModel != null &&
                    !TextUtils.isEmpty(userModel.getToken()))
            {
                // 需要更新缓存
                LoginUtils.getLoginService().saveUser(App.get(), userModel);
            }
        }
        // This method never returns null, so getToken and the other getters can call methods on
        // its result directly; for an empty UserModel they get whatever it holds.
        return userModel == null ? new UserModel() : userModel;
    }

    public static void saveUserInfo(UserModel userModel) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patchSettings = trampoline.invoke(9, 5449, null, new Object[]{userModel}, Void.TYPE);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return;
            }
        }
        // Overwrites the single "user_info" entry that getCurrentUser reads as its fallback.
        PreferenceUtils.putParcelable("user_info", userModel);
    }
}
