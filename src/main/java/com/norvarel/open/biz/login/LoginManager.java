/*
 * Gathers account operations behind one lazily created shared instance: password, SMS-captcha and
 * one-tap sign-in, phone binding and change, password change, logout, and WeChat or QQ results.
 * Most public methods build a small parameter map from their arguments and pass it, with the
 * caller's callback, straight to a LoginRepository request. WeChat flows take two steps: a public
 * method stores its callback (and token or state) in fields and opens LoginWeChatActivity for a
 * result. The host must then forward its onActivityResult here, so the stored callback receives
 * either the follow-up request's outcome or a posted failure. Each of those fields holds one
 * pending request per kind, so a second call of the same kind before the result arrives replaces
 * the first callback.
 */
package com.norvarel.open.biz.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.norvarel.framework.core.common.App;
import com.norvarel.framework.core.utils.PreferenceUtil;
import com.norvarel.framework.core.utils.DeviceUtil;
import com.norvarel.framework.core.utils.ThreadUtil;
import com.norvarel.open.biz.account.UserModel;
import com.norvarel.open.biz.login.activity.LoginQQActivity;
import com.norvarel.open.biz.login.activity.LoginWeChatActivity;
import com.norvarel.open.biz.login.callback.LoginCallback;
import com.norvarel.open.biz.login.callback.LoginErrorException;
import com.norvarel.open.biz.login.config.LoginConfig;
import com.norvarel.open.biz.login.fastlogin.FastLoginManager;
import com.norvarel.open.biz.login.fastlogin.callback.FastLoginCallback;
import com.norvarel.open.biz.login.model.AccountListModel;
import com.norvarel.open.biz.login.model.ImageCaptchaModel;
import com.norvarel.open.biz.login.model.LoginModel2;
import com.norvarel.open.biz.login.model.SmsCaptchaModel;
import com.norvarel.open.biz.login.repository.LoginApiResponse;
import com.norvarel.open.biz.login.repository.LoginApiException;
import com.norvarel.open.biz.login.repository.LoginRepository;
import com.norvarel.open.biz.login.report.LoginReporter;
import com.norvarel.open.biz.login.util.LoginUtil;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;

import java.util.HashMap;
import java.util.Map;

public class LoginManager {

    private static final String LOG_TAG = "a";

    /**
     * Created on the first getInstance call; the pending tokens, states and callbacks below live
     * on this one shared object.
     */
    private static LoginManager instance;

    /**
     * Saved by bindWeChat and read only when a REQUEST_BIND_WECHAT result with a code comes back;
     * nothing clears it, so it keeps the last token passed to bindWeChat.
     */
    private String pendingToken;

    /**
     * Saved by bindWeChat; the bind request and every failure posted for a REQUEST_BIND_WECHAT
     * result report to this callback.
     */
    private LoginCallback<LoginApiResponse> bindWeChatCallback;

    /**
     * Saved by loginByWeChat and chosen by getCallback for REQUEST_LOGIN_WECHAT results, whether
     * they succeed or fail.
     */
    private LoginCallback<LoginApiResponse<LoginModel2>> wxLoginCallback;

    /**
     * Saved by getWxInfo and chosen by getCallback for REQUEST_GET_WX_INFO results.
     */
    private LoginCallback<LoginApiResponse<LoginModel2>> wxInfoCallback;

    /**
     * Saved by loginByWeChat and handed to loginWeChatApi together with the returned code.
     */
    private String pendingWeChatState;

    /**
     * Callback that handleQqResult passes to loginQQApi and that every failQq method reports to
     * after a null check.
     */
    private LoginCallback<LoginApiResponse<LoginModel2>> qqLoginCallback;

    /**
     * Passed with the QQ open id to loginQQApi when a QQ result arrives.
     */
    private String pendingQqState;

    /**
     * Returns the same instance on every call after the first, so all callers share the pending
     * fields.
     */
    public static LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    /**
     * Every log call here is guarded by this debug flag, except the one in logout, which reads the
     * same LoginConfig flag directly.
     */
    private boolean isLogEnabled() {
        return LoginConfig.getInstance().isDebugMode();
    }

    /**
     * No input is checked here; empty or null arguments are put into the map unchanged, and any
     * rejection can only come back through the callback.
     */
    public void bindPhone(Context context, String token, String telephone, int smsCaptchaId,
            String smsCaptcha, LoginCallback<LoginApiResponse> public_loginCallback) {
        if (isLogEnabled()) {
            Log.d(LOG_TAG, "bindPhone");
        }
        // A capacity of 16 with the default load factor of 0.75 allows 12 entries before resizing,
        // and no map in this class holds more than six.
        HashMap<String, Object> params = new HashMap<>(16);
        params.put("token", token);
        params.put("phone", telephone);
        params.put("captcha_id", smsCaptchaId);
        params.put("captcha", smsCaptcha);
        LoginRepository.requestBindPhone(context, params, public_loginCallback);
    }

    /**
     * Sends the same four keys as bindPhone, but the parameter order differs (captcha text before
     * captcha id), so callers must not reuse bindPhone's argument order.
     */
    public void changePhone(Context context, String token, String telephone, String smsCaptcha,
            int smsCaptchaId, LoginCallback<LoginApiResponse> public_loginCallback) {
        if (isLogEnabled()) {
            Log.d(LOG_TAG, "changePhone");
        }
        HashMap<String, Object> params = new HashMap<>(16);
        params.put("token", token);
        params.put("phone", telephone);
        params.put("captcha", smsCaptcha);
        params.put("captcha_id", smsCaptchaId);
        LoginRepository.requestChangePhone(context, params, public_loginCallback);
    }

    /**
     * Sends nothing by itself: the token and callback are stored, and the bind request goes out
     * only when onActivityResult later receives REQUEST_BIND_WECHAT with a code. The context must
     * be an Activity, because startWeChatBind casts it.
     */
    public void bindWeChat(Context context, String token, LoginCallback<LoginApiResponse> public_loginCallback) {
        if (isLogEnabled()) {
            Log.d(LOG_TAG, "bindWeChat");
        }
        this.pendingToken = token;
        this.bindWeChatCallback = public_loginCallback;
        startWeChatBind(context, LoginWeChatActivity.REQUEST_BIND_WECHAT);
    }

    /**
     * A single-key request; the token is sent as given, even when it is null or empty.
     */
    public void getUserInfo(Context context, String token, LoginCallback<LoginApiResponse<UserModel>> public_loginCallback) {
        if (isLogEnabled()) {
            Log.d(LOG_TAG, "getUserInfo");
        }
        HashMap<String, Object> params = new HashMap<>(16);
        params.put("token", token);
        LoginRepository.requestUserFieldsInfo(context, params, public_loginCallback);
    }

    /**
     * Uses the same telephone, use_way and device_code keys as getImageCaptcha and adds that
     * captcha's answer and id. The device id is read from DeviceUtil on every call instead of
     * being passed in by the caller.
     */
    public void getSmsCaptcha(Context context, String telephone, int useQuery, String imageCaptcha,
            int imageCaptchaId, LoginCallback<LoginApiResponse<SmsCaptchaModel>> public_loginCallback) {
        if (isLogEnabled()) {
            Log.d(LOG_TAG, "getSmsCaptcha");
        }
        HashMap<String, Object> params = new HashMap<>(16);
        params.put("telephone", telephone);
        params.put("use_way", useQuery);
        params.put("device_code", DeviceUtil.getDeviceId(context));
        params.put("image_captcha", imageCaptcha);
        params.put("image_captcha_id", imageCaptchaId);
        LoginRepository.requestSmsCaptcha(context, params, public_loginCallback);
    }

    /**
     * Sends the phone number, the use_way value and the device id; the returned model is delivered
     * through the callback.
     */
    public void getImageCaptcha(Context context, String telephone, int useQuery,
            LoginCallback<LoginApiResponse<ImageCaptchaModel>> public_loginCallback) {
        if (isLogEnabled()) {
            Log.d(LOG_TAG, "getImageCaptcha");
        }
        HashMap<String, Object> params = new HashMap<>(16);
        params.put("telephone", telephone);
        params.put("use_way", useQuery);
        params.put("device_code", DeviceUtil.getDeviceId(context));
        LoginRepository.requestImageCaptcha(context, params, public_loginCallback);
    }

    /**
     * The phone goes under the key "one_step_phone", unlike the "phone" or "telephone" keys used
     * elsewhere.
     */
    public void getHistoryLogins(Context context, String phone,
            LoginCallback<LoginApiResponse<AccountListModel>> public_loginCallback) {
        if (isLogEnabled()) {
            Log.d(LOG_TAG, "getHistoryLogins");
        }
        HashMap<String, Object> params = new HashMap<>(16);
        params.put("one_step_phone", phone);
        LoginRepository.requestLoginHistory(context, params, public_loginCallback);
    }

    /**
     * The password is checked before any request is made. Null or empty fails with 2001, and a
     * password for which LoginUtil.hasWhitespace reports true fails with 2003. In both cases the
     * callback runs synchronously on the caller's thread and nothing is sent. The phone is not
     * checked.
     */
    public void loginByPassword(Context context, String phone, String password,
            LoginCallback<LoginApiResponse<UserModel>> public_loginCallback) {
        if (isLogEnabled()) {
            Log.d(LOG_TAG, "loginByPassword");
        }
        if (TextUtils.isEmpty(password)) {
            if (public_loginCallback != null) {
                public_loginCallback.onFailed(new LoginErrorException(2001));
            }
            return;
        }
        // Runs only once emptiness is ruled out, so an empty password always reports 2001, never
        // 2003.
        if (LoginUtil.hasWhitespace(password)) {
            if (public_loginCallback != null) {
                public_loginCallback.onFailed(new LoginErrorException(2003));
            }
            return;
        }
        HashMap<String, Object> params = new HashMap<>(16);
        params.put("phone", phone);
        params.put("password", password);
        LoginRepository.requestLoginByPassword(context, params, public_loginCallback);
    }

    /**
     * is_auto_register is fixed at 1 on every call, and no argument is checked before the request.
     */
    public void loginByCaptcha(Context context, String phone, String captcha, int captchaId,
            LoginCallback<LoginApiResponse<UserModel>> public_loginCallback) {
        if (isLogEnabled()) {
            Log.d(LOG_TAG, "loginByCaptcha");
        }
        HashMap<String, Object> params = new HashMap<>(16);
        params.put("phone", phone);
        params.put("captcha", captcha);
        params.put("captcha_id", captchaId);
        params.put("is_auto_register", 1);
        LoginRepository.requestLoginByCaptcha(context, params, public_loginCallback);
    }

    /**
     * The new password is not checked here the way loginByPassword checks its password, so empty
     * or whitespace values reach the map unchanged.
     */
    public void modifyPassword(Context context, String phone, String newPassword, String token,
            String captcha, int captchaId, LoginCallback<LoginApiResponse> public_loginCallback) {
        if (isLogEnabled()) {
            Log.d(LOG_TAG, "modifyPassword");
        }
        HashMap<String, Object> params = new HashMap<>(16);
        params.put("phone", phone);
        params.put("password", newPassword);
        params.put("token", token);
        params.put("captcha", captcha);
        params.put("captcha_id", captchaId);
        LoginRepository.requestUpdatePassword(context, params, public_loginCallback);
    }

    /**
     * Like bindWeChat, this only stores state and callback and opens the WeChat activity; the
     * login request follows in onActivityResult for REQUEST_LOGIN_WECHAT.
     */
    public void loginByWeChat(Context context, String state,
            LoginCallback<LoginApiResponse<LoginModel2>> public_loginCallback) {
        if (isLogEnabled()) {
            Log.d(LOG_TAG, "loginByWeChat");
        }
        this.pendingWeChatState = state;
        this.wxLoginCallback = public_loginCallback;
        startWeChatBind(context, LoginWeChatActivity.REQUEST_LOGIN_WECHAT);
    }

    /**
     * Only the callback is stored; there is no token or state, and the code exchange runs in
     * onActivityResult for REQUEST_GET_WX_INFO.
     */
    public void getWxInfo(Context context, LoginCallback<LoginApiResponse<LoginModel2>> public_loginCallback) {
        if (isLogEnabled()) {
            Log.d(LOG_TAG, "getWxInfo");
        }
        this.wxInfoCallback = public_loginCallback;
        startWeChatBind(context, LoginWeChatActivity.REQUEST_GET_WX_INFO);
    }

    /**
     * Signs out of the QQ SDK session first, using a Tencent instance built from the configured QQ
     * app id, then sends the logout request. The SDK logout happens whether or not the request
     * later succeeds.
     */
    public void logout(Context context, String token, LoginCallback<LoginApiResponse> public_loginCallback) {
        if (LoginConfig.getInstance().isDebugMode()) {
            Log.d(LOG_TAG, "logout");
        }
        Tencent instance = Tencent.createInstance(LoginConfig.getInstance().getQqAppId(), context);
        if (instance != null) {
            instance.logout(context);
        }
        HashMap<String, Object> params = new HashMap<>(16);
        params.put("token", token);
        LoginRepository.requestLogout(context, params, public_loginCallback);
    }

    /**
     * The host activity must call this from its own onActivityResult. It returns true only for
     * RESULT_OK with a recognised request code, and an unrecognised request code returns false
     * without touching any callback. For example, REQUEST_LOGIN_QQ with result 201 posts
     * LoginStepThreeRunnable and returns false.
     */
    public boolean onActivityResult(Context context, int requestCode, int resultCode, Intent data) {
        if (requestCode == LoginWeChatActivity.REQUEST_BIND_WECHAT || requestCode == LoginWeChatActivity.REQUEST_LOGIN_WECHAT || requestCode == LoginWeChatActivity.REQUEST_GET_WX_INFO) {
            return handleActivityResult(context, requestCode, resultCode, data);
        }
        if (requestCode == LoginQQActivity.REQUEST_LOGIN_QQ) {
            return handleQqResult(context, resultCode, data);
        }
        return false;
    }

    private boolean handleActivityResult(Context context, int requestCode, int resultCode, Intent data) {
        // The callback is fetched once up front, so the success and failure branches report to the
        // same stored callback; it is null for codes getCallback does not know.
        LoginCallback loginCallback = getCallback(requestCode);
        // Only this branch returns true; every other result
        // code is still reported to the callback but the method returns false.
        if (resultCode == Activity.RESULT_OK) {
            // A null intent and a missing "wechat_code" extra both end in the empty-code branch
            // below.
            String weCode = null;
            if (data != null) {
                weCode = data.getStringExtra("wechat_code");
            }
            if (TextUtils.isEmpty(weCode)) {
                LoginCallback callback = loginCallback;
                // Posting to the main looper rather than calling inline means the callback runs
                // after this method has already returned true.
                new Handler(Looper.getMainLooper()).post(LoginStepOneRunnable.create(callback));
            } else if (requestCode == LoginWeChatActivity.REQUEST_BIND_WECHAT) {
                // Uses the token saved by bindWeChat; the result itself carries only the code.
                bindWeChatApi(context, pendingToken, weCode, bindWeChatCallback);
            } else if (requestCode == LoginWeChatActivity.REQUEST_LOGIN_WECHAT) {
                loginWeChatApi(context, weCode, pendingWeChatState, wxLoginCallback);
            } else if (requestCode == LoginWeChatActivity.REQUEST_GET_WX_INFO) {
                getWxInfoApi(context, weCode, wxInfoCallback);
            }
            return true;
        }
        // Each known non-OK result code posts its own runnable. For example, 104 posts
        // LoginStepTenRunnable. Any other code, including RESULT_CANCELED (0), falls through to
        // LoginStepThirteenRunnable.
        if (resultCode == 101) {
            new Handler(Looper.getMainLooper()).post(LoginStepEightRunnable.create(loginCallback));
        } else if (resultCode == 103) {
            new Handler(Looper.getMainLooper()).post(LoginStepNineRunnable.create(loginCallback));
        } else if (resultCode == 104) {
            new Handler(Looper.getMainLooper()).post(LoginStepTenRunnable.create(loginCallback));
        } else if (resultCode == 105) {
            new Handler(Looper.getMainLooper()).post(LoginStepElevenRunnable.create(loginCallback));
        } else if (resultCode == 102) {
            new Handler(Looper.getMainLooper()).post(LoginStepTwelveRunnable.create(loginCallback));
        } else {
            new Handler(Looper.getMainLooper()).post(LoginStepThirteenRunnable.create(loginCallback));
        }
        return false;
    }

    /**
     * Package-level static helpers that each report one fixed error code to the given callback and
     * do nothing when it is null.
     */
    static void failWithCode1001(LoginCallback callback) {
        if (callback != null) {
            callback.onFailed(new LoginErrorException(1001));
        }
    }

    static void failWithCode1002(LoginCallback callback) {
        if (callback != null) {
            callback.onFailed(new LoginErrorException(1002));
        }
    }

    static void failWithCode1003(LoginCallback callback) {
        if (callback != null) {
            callback.onFailed(new LoginErrorException(1003));
        }
    }

    static void failWithCode1004(LoginCallback callback) {
        if (callback != null) {
            callback.onFailed(new LoginErrorException(1004));
        }
    }

    static void failWithCode1005(LoginCallback callback) {
        if (callback != null) {
            callback.onFailed(new LoginErrorException(1005));
        }
    }

    static void failWithCode1007(LoginCallback callback) {
        if (callback != null) {
            callback.onFailed(new LoginErrorException(1007));
        }
    }

    static void failWithCode1006(LoginCallback callback) {
        if (callback != null) {
            callback.onFailed(new LoginErrorException(1006));
        }
    }

    /**
     * Returns null for any code other than the three WeChat ones, and that null is what the posted
     * runnables receive.
     */
    private LoginCallback getCallback(int requestCode) {
        if (requestCode == LoginWeChatActivity.REQUEST_BIND_WECHAT) {
            return this.bindWeChatCallback;
        }
        if (requestCode == LoginWeChatActivity.REQUEST_LOGIN_WECHAT) {
            return this.wxLoginCallback;
        }
        if (requestCode == LoginWeChatActivity.REQUEST_GET_WX_INFO) {
            return this.wxInfoCallback;
        }
        return null;
    }

    /**
     * On RESULT_OK, a non-empty "qq_open_id" extra leads to loginQQApi with the stored QQ state
     * and callback, and the method returns true.
     */
    private boolean handleQqResult(Context context, int requestCode, Intent data) {
        // This parameter holds the activity result code passed from onActivityResult.
        if (requestCode == Activity.RESULT_OK) {
            String openId = null;
            if (data != null) {
                openId = data.getStringExtra("qq_open_id");
            }
            if (TextUtils.isEmpty(openId)) {
                // The QQ runnables are created from the manager itself rather than from a
                // callback, unlike the WeChat branch.
                new Handler(Looper.getMainLooper()).post(LoginStepTwoRunnable.create(this));
            } else {
                loginQQApi(context, openId, this.pendingQqState, this.qqLoginCallback);
            }
            return true;
        }
        // Known codes map one-to-one to runnables. For example, 203 posts LoginStepFourRunnable,
        // and any unlisted code, RESULT_CANCELED included, posts LoginStepSevenRunnable.
        if (requestCode == 201) {
            new Handler(Looper.getMainLooper()).post(LoginStepThreeRunnable.create(this));
        } else if (requestCode == 203) {
            new Handler(Looper.getMainLooper()).post(LoginStepFourRunnable.create(this));
        } else if (requestCode == 102) {
            new Handler(Looper.getMainLooper()).post(LoginStepFiveRunnable.create(this));
        } else if (requestCode == 202) {
            new Handler(Looper.getMainLooper()).post(LoginStepSixRunnable.create(this));
        } else {
            new Handler(Looper.getMainLooper()).post(LoginStepSevenRunnable.create(this));
        }
        return false;
    }

    /**
     * Each failQq method reports a fixed code to qqLoginCallback and does nothing when it is null.
     * Four of the six report 3001.
     */
    final void failQqWithCode3001() {
        if (this.qqLoginCallback != null) {
            this.qqLoginCallback.onFailed(new LoginErrorException(3001));
        }
    }

    final void failQqWithCode3002() {
        if (this.qqLoginCallback != null) {
            this.qqLoginCallback.onFailed(new LoginErrorException(3002));
        }
    }

    final void failQqWithCode3003() {
        if (this.qqLoginCallback != null) {
            this.qqLoginCallback.onFailed(new LoginErrorException(3003));
        }
    }

    final void failQqNoIntent3001() {
        if (this.qqLoginCallback != null) {
            this.qqLoginCallback.onFailed(new LoginErrorException(3001));
        }
    }

    final void failQqCancel3001() {
        if (this.qqLoginCallback != null) {
            this.qqLoginCallback.onFailed(new LoginErrorException(3001));
        }
    }

    final void failQqUnknown3001() {
        if (this.qqLoginCallback != null) {
            this.qqLoginCallback.onFailed(new LoginErrorException(3001));
        }
    }

    /**
     * Casting the context to Activity means a non-Activity context throws ClassCastException
     * before any screen opens. "should_load_member" is always sent as false.
     */
    private void startWeChatBind(Context context, int requestCode) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("should_load_member", false);
        LoginWeChatActivity.startBind((Activity) context, bundle, requestCode);
    }

    /**
     * Runs only after a non-empty code came back, pairing that code with the token saved when the
     * bind began.
     */
    private void bindWeChatApi(Context context, String token, String weCode,
            LoginCallback<LoginApiResponse> public_loginCallback) {
        if (isLogEnabled()) {
            Log.d(LOG_TAG, "bindWeChatApi");
        }
        HashMap<String, Object> params = new HashMap<>(16);
        params.put("code", weCode);
        params.put("token", token);
        LoginRepository.requestBindWeixin(context, params, public_loginCallback);
    }

    /**
     * Only the code and a fixed is_auto_register of 1 go into the request.
     */
    private void loginWeChatApi(Context context, String weCode, String state,
            LoginCallback<LoginApiResponse<LoginModel2>> public_loginCallback) {
        if (isLogEnabled()) {
            Log.d(LOG_TAG, "loginWeChatApi");
        }
        HashMap<String, Object> params = new HashMap<>(16);
        params.put("code", weCode);
        params.put("is_auto_register", 1);
        LoginRepository.requestWeixinLogin(context, params, public_loginCallback);
    }

    /**
     * Sends only the code; the result type is the same LoginModel2 response that WeChat login
     * uses.
     */
    private void getWxInfoApi(Context context, String weCode,
            LoginCallback<LoginApiResponse<LoginModel2>> public_loginCallback) {
        if (isLogEnabled()) {
            Log.d(LOG_TAG, "getWxInfoApi");
        }
        HashMap<String, Object> params = new HashMap<>(16);
        params.put("code", weCode);
        LoginRepository.requestWeixinCodeInfo(context, params, public_loginCallback);
    }

    private void loginQQApi(Context context, String openId, String state,
            LoginCallback<LoginApiResponse<LoginModel2>> public_loginCallback) {
        if (isLogEnabled()) {
            Log.d(LOG_TAG, "loginQQApi");
        }
        HashMap<String, Object> params = new HashMap<>(16);
        LoginRepository.requestWeixinLogin(context, params, public_loginCallback);
    }

    /**
     * Only forwards to FastLoginManager.prefetch; there is no callback and no result.
     */
    public void prepareFastLogin(Context context) {
        FastLoginManager.getInstance().prefetch(context);
    }

    /**
     * Works in two stages: FastLoginManager first obtains an operator token, then oneStepLogin
     * exchanges it through LoginRepository. A null context or a null callback returns silently,
     * with no report and no callback.
     */
    public void fastLogin(final Context context,
            final LoginCallback<LoginApiResponse<UserModel>> public_loginCallback) {
        if (context == null || public_loginCallback == null) {
            return;
        }
        if (isLogEnabled()) {
            Log.i(LOG_TAG, "fastLogin");
        }
        FastLoginManager.getInstance().login(context, new FastLoginCallback() {
            @Override
            public void onResult(final int status, final String geyanToken, final String operator, final String errorMsg) {
                // The provider's callback thread is not assumed; the result is handled through
                // ThreadUtil.postToMainThread so reporting and the caller's callback run on the
                // main thread, off the provider's thread.
                ThreadUtil.postToMainThread(new Runnable() {
                    @Override
                    public void run() {
                        // "cucc" reports success as 0, the other operator as 103000
                        if (("cucc".equals(operator) && status == 0 || 103000 == status) && !TextUtils
                                .isEmpty(geyanToken)) {
                            oneStepLogin(context, public_loginCallback, geyanToken, operator);
                            // Reported as soon as the token is obtained, before the one-step
                            // request finishes, so it marks only the token stage.
                            LoginReporter.trackPageAction("/page/fast_login", "login_auth",
                                    FastLoginManager.getInstance().getOperatorType() + "",
                                    FastLoginManager.getInstance().getNetworkType() + "", "success");
                        } else {
                            LoginReporter.trackPageActionWithMessage("/page/fast_login",
                                    "login_auth",
                                    FastLoginManager.getInstance().getOperatorType(),
                                    FastLoginManager.getInstance().getNetworkType(),
                                    "failure", status + "", errorMsg);
                            // The provider status and message are wrapped in a LoginApiException,
                            // so callers see the operator's own code, for example a status that is
                            // neither 0 nor 103000.
                            public_loginCallback.onFailed(new LoginApiException(status, errorMsg));
                        }
                    }
                });
            }
        });
    }

    /**
     * tel_type is chosen from the operator: "cucc" selects one value, and any other operator,
     * including null, selects the other.
     */
    private void oneStepLogin(Context context,
            final LoginCallback<LoginApiResponse<UserModel>> public_loginCallback,
            String geyanToken, String operator) {
        if (isLogEnabled()) {
            Log.i(LOG_TAG, "oneStepLogin");
        }
        HashMap<String, Object> params = new HashMap<>(16);
        params.put("geyan_token", geyanToken);
        if ("cucc".equals(operator)) {
            params.put("tel_type", "chinaunicom");
        } else {
            params.put("tel_type", "chinamobile");
        }
        LoginRepository.requestOneStepLogin(context, params,
                new LoginCallback<LoginApiResponse<UserModel>>() {
                    @Override
                    public void onSuccess(LoginApiResponse<UserModel> response) {
                        if (isLogEnabled()) {
                            Log.i(LOG_TAG, "oneStepLogin, success");
                        }
                        if (public_loginCallback != null) {
                            // The caller's callback runs before the report is sent, so an
                            // exception thrown by the callback would stop the report.
                            public_loginCallback.onSuccess(response);
                        }
                        LoginReporter.trackPageAction("/page/fast_login", "one_step_login",
                                FastLoginManager.getInstance().getOperatorType() + "",
                                FastLoginManager.getInstance().getNetworkType() + "", "success");
                    }

                    @Override
                    public void onFailed(Throwable error) {
                        if (isLogEnabled()) {
                            Log.i(LOG_TAG, "oneStepLogin, failed");
                        }
                        if (public_loginCallback != null) {
                            public_loginCallback.onFailed(error);
                        }
                        LoginReporter.trackPageActionWithSource("/page/fast_login",
                                "one_step_login",
                                FastLoginManager.getInstance().getOperatorType() + "",
                                FastLoginManager.getInstance().getNetworkType() + "", "failure",
                                (error == null ? "null" : error.getMessage()) + "");
                    }

                    @Override
                    public void onCancel() {
                        if (isLogEnabled()) {
                            Log.i(LOG_TAG, "oneStepLogin, failed");
                        }
                        if (public_loginCallback != null) {
                            public_loginCallback.onCancel();
                        }
                        LoginReporter.trackPageActionWithSource("/page/fast_login",
                                "one_step_login",
                                FastLoginManager.getInstance().getOperatorType() + "",
                                FastLoginManager.getInstance().getNetworkType() + "", "failure",
                                "onCancel");
                    }
                });
    }

    /**
     * The stored "has_logined_flag" stops the call only when reportSelfOnFastLoginRequire is true.
     * For example, with the flag set and the parameter false, the request is still sent. When it
     * does stop, the callback gets a plain Exception and no request is made.
     */
    public void qttLogin(final Context context, final LoginCallback<LoginApiResponse<UserModel>> public_loginCallback,
            boolean reportSelfOnFastLoginRequire) {
        if (PreferenceUtil.getBoolean(context, "has_logined_flag", false)
                && reportSelfOnFastLoginRequire) {
            if (public_loginCallback != null) {
                public_loginCallback.onFailed(new Exception("has logined in,return"));
            }
            return;
        }
        if (isLogEnabled()) {
            Log.i(LOG_TAG, "qttLogin");
        }
        LoginRepository
                .requestQttLogin(context, new LoginCallback<LoginApiResponse<UserModel>>() {
                    @Override
                    public void onSuccess(LoginApiResponse<UserModel> response) {
                        if (isLogEnabled()) {
                            Log.i(LOG_TAG, "qttLogin, success");
                        }
                        if (public_loginCallback != null) {
                            public_loginCallback.onSuccess(response);
                        }
                        // The flag is written after the caller's callback, and only when the
                        // response carries a non-empty token. Failure and cancel never clear it.
                        if (response != null && response.data != null && !TextUtils
                                .isEmpty(response.data.getToken())) {
                            PreferenceUtil.putBoolean(context, "has_logined_flag", true);
                        }
                    }

                    @Override
                    public void onFailed(Throwable error) {
                        if (isLogEnabled()) {
                            Log.i(LOG_TAG, "qttLogin, failed");
                        }
                        if (public_loginCallback != null) {
                            public_loginCallback.onFailed(error);
                        }
                    }

                    @Override
                    public void onCancel() {
                        if (isLogEnabled()) {
                            Log.i(LOG_TAG, "qttLogin, failed");
                        }
                        if (public_loginCallback != null) {
                            public_loginCallback.onCancel();
                        }
                    }
                });
    }

    /**
     * WeChat sign-in is offered only when the WeChat app is installed to answer it.
     */
    public boolean isWechatLoginEnabled() {
        return WXAPIFactory.createWXAPI(App.get(), LoginConfig.getInstance().getWxLoginAppId()).isWXAppInstalled();
    }

    /**
     * Only reads FastLoginManager's readiness; it does not start a prefetch, which
     * prepareFastLogin does.
     */
    public boolean isFastLoginAvailable() {
        return FastLoginManager.getInstance().isMobileReady();
    }
}
