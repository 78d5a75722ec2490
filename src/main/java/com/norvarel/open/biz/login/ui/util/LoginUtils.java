/*
 * Helpers for the login screens: looking up LoginService and LoginConfig through QKServiceManager,
 * checking for a user token, validating a password with toast feedback, showing error toasts, and
 * reading the configured login type lists. Most helpers go through getLoginService or
 * getLoginConfig, and the validation and error helpers end in showToast. Each method first hands
 * its arguments to sMethodTrampoline when one is set. If the result has skipCheck set and async
 * clear, the method returns the result's payload, cast to its own return type, instead of its
 * normal result.
 */
package com.norvarel.open.biz.login.ui.util;


import com.norvarel.qukan.patch.PatchSettings;
import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.norvarel.framework.core.service.QKServiceManager;
import com.norvarel.open.biz.login.ui.LoginService;
import com.norvarel.open.biz.login.ui.LoginConfig;
import com.norvarel.open.biz.login.util.LoginUtil;
import com.norvarel.qukan.patch.MethodTrampoline;

import java.util.ArrayList;
import java.util.List;

public class LoginUtils {

    /**
     * While this is null, every method runs its own body.
     */
    public static MethodTrampoline sMethodTrampoline;

    public static LoginService getLoginService() {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings result = trampoline.invoke(9, 4488, null, new Object[0], LoginService.class);
            if (result.skipCheck && !result.async) {
                // The payload is cast without a check, so a payload of another type throws
                // ClassCastException here.
                return (LoginService) result.payload;
            }
        }
        // The service is looked up again on each call; nothing is cached in this class.
        return QKServiceManager.getService(LoginService.class);
    }

    public static LoginConfig getLoginConfig() {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings result = trampoline.invoke(9, 4489, null, new Object[0], LoginConfig.class);
            if (result.skipCheck && !result.async) {
                return (LoginConfig) result.payload;
            }
        }
        return QKServiceManager.getService(LoginConfig.class);
    }

    public static boolean isLoggedIn() {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings result = trampoline.invoke(9, 4490, null, new Object[0], Boolean.TYPE);
            if (result.skipCheck && !result.async) {
                // Because the method returns a primitive boolean, a null payload throws
                // NullPointerException when unboxed here.
                return (Boolean) result.payload;
            }
        }
        // Logged in means the current user's token is neither null nor empty; for example, a token
        // of "" counts as logged out.
        return !TextUtils.isEmpty(getLoginService().getUser().getToken());
    }

    public static boolean validatePassword(Activity activity, String pwd, boolean strict) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings result = trampoline.invoke(9, 4493, null, new Object[]{activity, pwd, new Boolean(strict)}, Boolean.TYPE);
            if (result.skipCheck && !result.async) {
                return (Boolean) result.payload;
            }
        }
        // Checks run in order and stop at the first failure, so at most one toast shows: emptiness
        // first, then length (only when strict), then whitespace.
        if (TextUtils.isEmpty(pwd)) {
            showToast(activity, "密码不能为空");
            return false;
        } else if (strict && pwd.length() < 6) {
            showToast(activity, "密码长度太短，至少6位");
            return false;
        } else if (LoginUtil.hasWhitespace(pwd)) {
            showToast(activity, "密码不能包含空格");
            return false;
        } else {
            return true;
        }
    }

    public static void showToast(Context context, String msg) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings result = trampoline.invoke(9, 4494, null, new Object[]{context, msg}, Void.TYPE);
            if (result.skipCheck && !result.async) {
                return;
            }
        }
        // The toast is created with empty text and filled in afterwards.
        Toast toast = Toast.makeText(context, "", Toast.LENGTH_SHORT);
        toast.setText(msg);
        toast.show();
    }

    public static void showConnectError(Context context, Throwable error) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings result = trampoline.invoke(9, 4495, null, new Object[]{context, error}, Void.TYPE);
            if (result.skipCheck && !result.async) {
                return;
            }
        }
        // Passes a fixed connection-failure message, which is shown only when the error carries no
        // message of its own.
        showError(context, error, "连接失败，请稍后重试");
    }

    public static void showError(Context context, Throwable error, String defMsg) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings result = trampoline.invoke(9, 4496, null, new Object[]{context, error, defMsg}, Void.TYPE);
            if (result.skipCheck && !result.async) {
                return;
            }
        }
        // The error's own message is preferred; a null error, or a null or empty message, falls
        // back to defMsg.
        if (error != null && !TextUtils.isEmpty(error.getMessage())) {
            showToast(context, error.getMessage());
        } else {
            showToast(context, defMsg);
        }
    }

    public static List<String> getAccountList() {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings result = trampoline.invoke(9, 4497, null, new Object[0], List.class);
            if (result.skipCheck && !result.async) {
                return (List) result.payload;
            }
        }
        // A null list from the config becomes a new empty list, so callers can iterate without a
        // null check; a non-null list is returned as the same object, not a copy.
        ArrayList<String> list = LoginUtils.getLoginConfig().getLoginTypes();
        return list == null ? new ArrayList<>() : list;
    }

    public static List<String> getHistoryList() {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings result = trampoline.invoke(9, 4498, null, new Object[0], List.class);
            if (result.skipCheck && !result.async) {
                return (List) result.payload;
            }
        }
        // Same null handling as getAccountList, but this reads the hidden login types.
        ArrayList<String> list = LoginUtils.getLoginConfig().getHiddenLoginTypes();
        return list == null ? new ArrayList<>() : list;
    }
}
