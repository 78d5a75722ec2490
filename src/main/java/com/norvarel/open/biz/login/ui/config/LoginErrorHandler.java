/*
 * Decides whether handling of a login failure should go on: a LoginApiException with code -126
 * logs the user out through the login service and stops handling, and any other throwable lets
 * handling continue.
 */
package com.norvarel.open.biz.login.ui.config;

import android.content.Context;

import com.norvarel.open.biz.login.repository.LoginApiException;
import com.norvarel.open.biz.login.ui.util.LoginUtils;
import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

/**
 * login 错误处理类
 */

public class LoginErrorHandler {
    public static MethodTrampoline sMethodTrampoline;

    /**
     * @return true 继续处理，false 中断处理
     */
    public static boolean handleLoginError(Context context, Throwable throwable) {
        // When set, the trampoline may supply the boolean result itself, and the checks below are
        // skipped.
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(9, 4336, null, new Object[]{context, throwable}, boolean.class);
            if (patchSettings.skipCheck) {
                if (!patchSettings.async) {
                    return (Boolean) patchSettings.payload;
                }
            }
        }
        if (throwable instanceof LoginApiException) {
            LoginApiException loginException = (LoginApiException) throwable;
            if (loginException.code == -126) {
                // A null context still stops handling; only the logout call is skipped.
                if (context != null) {
                    LoginUtils.getLoginService().logout(context);
                }
                return false;
            }
        }
        return true;
    }
}
