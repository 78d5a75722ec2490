/*
 * Holds the login and bind-phone callbacks in one shared instance and routes results back to them.
 * startLogin and startLoginWithCode store the caller's callback as loginCallback and open
 * JFLoginActivity with code 2. startBindTelephone stores bindTelCallback and opens
 * JFBindTelActivity with code 1. dispatchResult later picks the callback by that same code.
 * requestLogin instead sends a code through LoginManager.bindWeChat and opens the bind-phone page
 * on success or failure. When sMethodTrampoline is set, every method asks it first and returns
 * early if the settings have skipCheck set and async clear; getInstance then returns the payload.
 */
package com.norvarel.open.biz.login.ui;

import android.content.Context;

import com.norvarel.open.biz.login.LoginManager;
import com.norvarel.open.biz.login.callback.LoginCallback;
import com.norvarel.open.biz.login.repository.LoginApiResponse;
import com.norvarel.open.biz.login.ui.activity.JFBindTelActivity;
import com.norvarel.open.biz.login.ui.activity.JFLoginActivity;
import com.norvarel.open.biz.login.ui.base.LoginWayInfo;
import com.norvarel.open.biz.login.ui.util.LoginUtils;
import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

public class LoginResultNotifier {
    /**
     * Created by the first getInstance call that the trampoline does not answer, then reused by
     * every later call.
     */
    private static LoginResultNotifier instance;
    /**
     * When null, every method runs its own body. When set, each method first passes it a fixed
     * number, its receiver (null for static methods), its arguments and its return type.
     */
    public static MethodTrampoline sMethodTrampoline;
    /**
     * Set by startLogin and startLoginWithCode and called by dispatchResult for code 2. Only one
     * is held, so a later start replaces the earlier caller's callback, and nothing in this class
     * clears it.
     */
    private ActionCallback loginCallback;
    /**
     * Set by startBindTelephone and called by dispatchResult for code 1.
     */
    private ActionCallback bindTelCallback;

    public static LoginResultNotifier getInstance() {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patch = trampoline.invoke(9, 3674, null, new Object[0], LoginResultNotifier.class);
            // The payload is used only for a synchronous skip; in every other case the normal lazy
            // lookup below runs.
            if (patch.skipCheck && !patch.async) {
                return (LoginResultNotifier) patch.payload;
            }
        }
        if (instance == null) {
            instance = new LoginResultNotifier();
        }

        return instance;
    }

    /**
     * Looks up the stored callback for loginCode and passes resultData to it. For example, after
     * startBindTelephone(ctx, cb), dispatchResult(1, data) calls cb.action(data).
     * dispatchResult(3, data), or code 2 before any login start, does nothing. The callback stays
     * stored, so repeating the call invokes it again.
     */
    public void dispatchResult(int loginCode, Object resultData) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patch = trampoline.invoke(1, 3675, this,
                    new Object[]{new Integer(loginCode), resultData}, void.class);
            if (patch.skipCheck && !patch.async) {
                return;
            }
        }
        ActionCallback callback = null;
        // 1: 绑定手机号回调, 2: 登录回调
        switch (loginCode) {
            case 1:
                callback = bindTelCallback;
                break;
            case 2:
                callback = loginCallback;
                break;
        }

        // Null when the code is neither 1 nor 2, or when no callback was stored for that code.
        if (callback != null) {
            callback.action(resultData);
        }
    }

    /**
     * 弹出登录界面
     *
     * @param context
     * @param callback
     * @param loginWayInfo 透传数据
     */
    public void startLogin(Context context, ActionCallback callback, LoginWayInfo loginWayInfo) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patch = trampoline.invoke(1, 3677, this,
                    new Object[]{context, callback, loginWayInfo}, void.class);
            if (patch.skipCheck && !patch.async) {
                return;
            }
        }
        // Stored before the activity starts, so a result dispatched under the same code 2 finds
        // this callback.
        loginCallback = callback;
        JFLoginActivity.start(context, 2, loginWayInfo);
    }

    /**
     * 弹出登录界面
     *
     * @param context
     * @param type
     * @param callback
     */
    public void startLoginWithCode(Context context, int type, ActionCallback callback) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patch = trampoline.invoke(1, 3687, this,
                    new Object[]{context, new Integer(type), callback}, void.class);
            if (patch.skipCheck && !patch.async) {
                return;
            }
        }
        loginCallback = callback;
        // Same flow as startLogin, but the int type is passed to the activity instead of a
        // LoginWayInfo.
        JFLoginActivity.start(context, 2, type);
    }


    public static void launchLogin(Context context) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patch = trampoline.invoke(9, 3688, null, new Object[]{context}, void.class);
            if (patch.skipCheck && !patch.async) {
                return;
            }
        }
        // Opens the login screen without storing a callback, so a later dispatchResult with code 2
        // still reaches whatever loginCallback an earlier start left.
        JFLoginActivity.start(context);
    }

    public void startBindTelephone(Context context, ActionCallback callback) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patch = trampoline.invoke(1, 3692, this, new Object[]{context, callback}, void.class);
            if (patch.skipCheck && !patch.async) {
                return;
            }
        }
        // Replaces any earlier bind callback; code 1 matches the branch that dispatchResult uses
        // for it.
        bindTelCallback = callback;
        JFBindTelActivity.start(context, 1);
    }

    /**
     * 请求登录
     *
     * @param context
     * @param code
     * @param callback
     */
    public static void requestLogin(Context context, String code, LoginCallback<LoginApiResponse> callback) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patch = trampoline.invoke(9, 3697, null, new Object[]{context, code, callback}, void.class);
            if (patch.skipCheck && !patch.async) {
                return;
            }
        }
        // The callback below asks the login service to open the bind-phone page after both success
        // and failure, but not after cancel. It then forwards the same outcome to the caller's
        // callback, which may be null.
        LoginManager.getInstance().bindWeChat(context, code, new LoginCallback<LoginApiResponse>() {
            // This field is separate from the outer class's field, so each of the three methods
            // below checks this trampoline rather than the outer one.
            public static MethodTrampoline sMethodTrampoline;

            @Override
            public void onSuccess(LoginApiResponse promptData) {
                MethodTrampoline trampoline = sMethodTrampoline;
                if (trampoline != null) {
                    PatchSettings patch = trampoline.invoke(1, 3706, this, new Object[]{promptData}, void.class);
                    if (patch.skipCheck && !patch.async) {
                        return;
                    }
                }
                // Runs before the caller is notified, so the bind-phone page is requested even if
                // the caller's onSuccess throws.
                LoginUtils.getLoginService().openBindPhone(context);


                if (callback != null) {
                    callback.onSuccess(promptData);
                }
            }

            @Override
            public void onFailed(Throwable e) {
                MethodTrampoline trampoline = sMethodTrampoline;
                if (trampoline != null) {
                    PatchSettings patch = trampoline.invoke(1, 3707, this, new Object[]{e}, void.class);
                    if (patch.skipCheck && !patch.async) {
                        return;
                    }
                }
                LoginUtils.getLoginService().openBindPhone(context);
                if (callback != null) {
                    callback.onFailed(e);
                }
            }

            @Override
            public void onCancel() {
                MethodTrampoline trampoline = sMethodTrampoline;
                if (trampoline != null) {
                    PatchSettings patch = trampoline.invoke(1, 3708, this, new Object[0], void.class);
                    if (patch.skipCheck && !patch.async) {
                        return;
                    }
                }
                if (callback != null) {
                    callback.onCancel();
                }
            }
        });
    }
}
