/*
 * Holds the login service endpoint URLs, each built by appending a relative path to one base URL.
 * That base is resolved a single time, when the class is initialized, from a patch result, the
 * debug flag or the configured base URL in LoginConfig. LoginConfig must therefore be set up
 * before this class is first touched, and later config changes do not alter any constant here.
 */
package com.norvarel.open.biz.login.repository;

import android.text.TextUtils;

import com.norvarel.open.biz.login.config.LoginConfig;
import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

public class ApiUrls {

    public static MethodTrampoline sMethodTrampoline;

    /**
     * Evaluated once during class initialization, and every endpoint constant below is derived
     * from it.
     */
    public static final String BASE_URL = resolveBaseUrl();

    public static final String BIND_PHONE_URL = BASE_URL + "account/phone/bind";
    public static final String UNBIND_PHONE_URL = BASE_URL + "account/phone/unbind";
    public static final String CHANGE_PHONE_URL = BASE_URL + "account/phone/change";
    public static final String BIND_WEIXIN_URL = BASE_URL + "account/weixin/bind";
    public static final String UNBIND_WEIXIN_URL = BASE_URL + "account/weixin/unbind";
    public static final String USER_FIELDS_INFO_URL = BASE_URL + "userfields/info";
    public static final String USER_FIELDS_INFO_TEST_URL = BASE_URL + "userfields/getinfoTest";
    public static final String SMS_CAPTCHA_URL = BASE_URL + "captcha/sms";
    public static final String IMAGE_CAPTCHA_URL = BASE_URL + "captcha/image";
    public static final String LOGIN_HISTORY_URL = BASE_URL + "account/login/history";
    public static final String LOGIN_BY_PASSWORD_URL = BASE_URL + "account/phone/loginbypass";
    public static final String LOGIN_BY_CAPTCHA_URL = BASE_URL + "account/phone/loginbycaptcha";
    public static final String UPDATE_PASSWORD_URL = BASE_URL + "account/phone/updatepassword";
    public static final String WEIXIN_LOGIN_URL = BASE_URL + "account/weixin/login";
    public static final String WEIXIN_CODE_INFO_URL = BASE_URL + "account/weixin/codeInfo";
    public static final String LOGOUT_URL = BASE_URL + "account/logout";
    public static final String ONE_STEP_LOGIN_URL = BASE_URL + "account/phone/oneStepLogin";
    public static final String QTT_LOGIN_URL = BASE_URL + "account/qtt/login";
    public static final String GUEST_LOGIN_URL = BASE_URL + "account/guest/login";

    /**
     * Order of choice: patch result, then the debug test host, then the production host when the
     * configured base URL is empty, else that base URL.
     */
    private static String resolveBaseUrl() {
        // Hot patch hook: a patch may supply the base URL
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patchResult = trampoline.invoke(10, 3637, null, new Object[0], String.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return (String) patchResult.payload;
            }
        }
        // Debug mode wins over any configured base URL.
        if (LoginConfig.getInstance().isDebugMode()) {
            return "http://test-passport.example/";
        }
        final String baseUrl = LoginConfig.getInstance().getBaseUrl();
        // TextUtils.isEmpty is true for both null and "", so an unset base URL falls back to the
        // production host.
        if (TextUtils.isEmpty(baseUrl)) {
            return "https://passport-api.example/";
        }
        // A non-empty value is returned as the base itself, so it must be a full URL ending in a
        // slash.
        return baseUrl;
    }

}
