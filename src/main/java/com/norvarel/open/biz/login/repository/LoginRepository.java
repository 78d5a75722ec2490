/*
 * Sends account requests (phone binding and change, Weixin binding and login, SMS and image
 * captchas, password and captcha login, login history, password update, one-step login, logout and
 * Qtt login) to server URLs and reports the outcome through a LoginCallback. Each public request
 * method runs its params through buildSignedParams, which signs them, adds device fields, encrypts
 * the JSON and wraps it with the app id. The result then goes to postRequest, which parses the
 * response into LoginApiResponse with data of a given model class, or to postRequestRaw, which
 * parses it with no data type. The HTTP call itself is made by a ConfigProvider looked up through
 * QKServiceManager on every request. Every static method and most anonymous-class methods first
 * check the shared static sMethodTrampoline. When a result comes back with skipCheck set and async
 * clear, the method returns at once, with the patch payload as its value where it has one.
 */
package com.norvarel.open.biz.login.repository;


import com.norvarel.qukan.patch.PatchSettings;
import android.content.Context;
import android.util.Base64;

import com.sylelix.innosdk.pb.InnoMain;
import com.sylelix.innosecure.InnoSecureUtils;
import com.norvarel.framework.core.security.Md5Util2;
import com.norvarel.framework.core.service.QKServiceManager;
import com.norvarel.framework.core.utils.AppUtil;
import com.norvarel.framework.core.utils.DeviceUtil;
import com.norvarel.framework.core.utils.JSONUtils;
import com.norvarel.framework.core.utils.NetworkUtil;
import com.norvarel.open.biz.account.UserModel;
import com.norvarel.open.biz.login.callback.LoginCallback;
import com.norvarel.open.biz.login.config.LoginConfig;
import com.norvarel.open.biz.login.model.AccountListModel;
import com.norvarel.open.biz.login.model.ImageCaptchaModel;
import com.norvarel.open.biz.login.model.LoginModel2;
import com.norvarel.open.biz.login.model.SmsCaptchaModel;
import com.norvarel.open.biz.login.provider.ConfigProvider;
import com.norvarel.open.biz.login.util.LoginUtil;
import com.norvarel.qukan.patch.MethodTrampoline;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

/**
 * 仓储层
 */
public class LoginRepository {
    // 热修复入口，设置后可接管本类方法
    public static MethodTrampoline sMethodTrampoline;

    /**
     * Each request method has the same shape. It passes the trampoline a fixed pair of numbers, no
     * instance (the method is static) and its raw arguments. It then signs the params and posts
     * them to one URL. Methods whose callback takes a bare LoginApiResponse use postRequestRaw,
     * and the others use postRequest with a model class.
     */
    public static void requestBindPhone(Context mContext, HashMap<String, Object> params, LoginCallback<LoginApiResponse> callback) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patchResult = trampoline.invoke(9, 3638, null, new Object[]{mContext, params, callback}, void.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return;
            }
        }
        // Pass a fresh map for each request. Signing writes a public_params entry into this very
        // map, so a reused map would carry the old public_params into the next sign string and the
        // next body.
        String signParams = buildSignedParams(mContext, params);
        // Raw variant: the response is parsed as an untyped LoginApiResponse, so only code and message
        // are meaningful to the callback.
        postRequestRaw(ApiUrls.BIND_PHONE_URL, null, signParams, callback);
    }

    public static void requestChangePhone(Context mContext, HashMap<String, Object> params, LoginCallback<LoginApiResponse> callback) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patchResult = trampoline.invoke(9, 3640, null, new Object[]{mContext, params, callback}, void.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return;
            }
        }
        // Same flow as requestBindPhone with CHANGE_PHONE_URL. Success here only means the server
        // answered with code 0.
        String signParams = buildSignedParams(mContext, params);
        postRequestRaw(ApiUrls.CHANGE_PHONE_URL, null, signParams, callback);
    }

    public static void requestBindWeixin(Context mContext, HashMap<String, Object> params, LoginCallback<LoginApiResponse> callback) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patchResult = trampoline.invoke(9, 3641, null, new Object[]{mContext, params, callback}, void.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return;
            }
        }
        // No model class is given, so the callback learns only whether the server returned code 0
        // and, if not, its code and message.
        String signParams = buildSignedParams(mContext, params);
        postRequestRaw(ApiUrls.BIND_WEIXIN_URL, null, signParams, callback);
    }

    public static void requestUserFieldsInfo(Context mContext, HashMap<String, Object> params, LoginCallback<LoginApiResponse<UserModel>> callback) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patchResult = trampoline.invoke(9, 3643, null, new Object[]{mContext, params, callback}, void.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return;
            }
        }
        String signParams = buildSignedParams(mContext, params);
        // UserModel.class becomes the single type argument of the ParameterizedType built in
        // postRequest, so the callback receives LoginApiResponse<UserModel>.
        postRequest(ApiUrls.USER_FIELDS_INFO_URL, null, signParams, callback, UserModel.class);
    }

    public static void requestSmsCaptcha(Context mContext, HashMap<String, Object> params, LoginCallback<LoginApiResponse<SmsCaptchaModel>> callback) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patchResult = trampoline.invoke(9, 3645, null, new Object[]{mContext, params, callback}, void.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return;
            }
        }
        String signParams = buildSignedParams(mContext, params);
        // The response data is parsed as SmsCaptchaModel, and a non-zero code reaches the callback
        // as a LoginApiException instead.
        postRequest(ApiUrls.SMS_CAPTCHA_URL, null, signParams, callback, SmsCaptchaModel.class);
    }

    public static void requestImageCaptcha(Context mContext, HashMap<String, Object> params, LoginCallback<LoginApiResponse<ImageCaptchaModel>> callback) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patchResult = trampoline.invoke(9, 3646, null, new Object[]{mContext, params, callback}, void.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return;
            }
        }
        String signParams = buildSignedParams(mContext, params);
        // Typed as ImageCaptchaModel. Like the other typed requests, a body that parses to null is
        // reported with the fixed retry message.
        postRequest(ApiUrls.IMAGE_CAPTCHA_URL, null, signParams, callback, ImageCaptchaModel.class);
    }

    public static void requestLoginHistory(Context mContext, HashMap<String, Object> params, LoginCallback<LoginApiResponse<AccountListModel>> callback) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patchResult = trampoline.invoke(9, 3647, null, new Object[]{mContext, params, callback}, void.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return;
            }
        }
        String signParams = buildSignedParams(mContext, params);
        // The history list arrives as one AccountListModel inside the data field.
        postRequest(ApiUrls.LOGIN_HISTORY_URL, null, signParams, callback, AccountListModel.class);
    }

    public static void requestLoginByPassword(Context mContext, HashMap<String, Object> params, LoginCallback<LoginApiResponse<UserModel>> callback) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patchResult = trampoline.invoke(9, 3648, null, new Object[]{mContext, params, callback}, void.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return;
            }
        }
        String signParams = buildSignedParams(mContext, params);
        // The params map is signed and sent exactly as the caller built it. Its values take part
        // in the sign string in case-insensitive key order.
        postRequest(ApiUrls.LOGIN_BY_PASSWORD_URL, null, signParams, callback, UserModel.class);
    }

    public static void requestLoginByCaptcha(Context mContext, HashMap<String, Object> params, LoginCallback<LoginApiResponse<UserModel>> callback) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patchResult = trampoline.invoke(9, 3649, null, new Object[]{mContext, params, callback}, void.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return;
            }
        }
        String signParams = buildSignedParams(mContext, params);
        // Same endpoint shape as password login, with the result data parsed as UserModel.
        postRequest(ApiUrls.LOGIN_BY_CAPTCHA_URL, null, signParams, callback, UserModel.class);
    }

    public static void requestWeixinLogin(Context mContext, HashMap<String, Object> params, LoginCallback<LoginApiResponse<LoginModel2>> callback) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patchResult = trampoline.invoke(9, 3650, null, new Object[]{mContext, params, callback}, void.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return;
            }
        }
        String signParams = buildSignedParams(mContext, params);
        // Unlike the captcha and password logins, this one parses data as LoginModel2.
        postRequest(ApiUrls.WEIXIN_LOGIN_URL, null, signParams, callback, LoginModel2.class);
    }

    public static void requestWeixinCodeInfo(Context mContext, HashMap<String, Object> params, LoginCallback<LoginApiResponse<LoginModel2>> callback) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patchResult = trampoline.invoke(9, 3651, null, new Object[]{mContext, params, callback}, void.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return;
            }
        }
        String signParams = buildSignedParams(mContext, params);
        // Shares LoginModel2 with requestWeixinLogin and differs only in the URL it posts to.
        postRequest(ApiUrls.WEIXIN_CODE_INFO_URL, null, signParams, callback, LoginModel2.class);
    }

    public static void requestUpdatePassword(Context mContext, HashMap<String, Object> params, LoginCallback<LoginApiResponse> callback) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patchResult = trampoline.invoke(9, 3652, null, new Object[]{mContext, params, callback}, void.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return;
            }
        }
        String signParams = buildSignedParams(mContext, params);
        // Raw variant. The callback sees only code and message.
        postRequestRaw(ApiUrls.UPDATE_PASSWORD_URL, null, signParams, callback);
    }

    public static void requestOneStepLogin(Context mContext, HashMap<String, Object> params, LoginCallback<LoginApiResponse<UserModel>> callback) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patchResult = trampoline.invoke(9, 3653, null, new Object[]{mContext, params, callback}, void.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return;
            }
        }
        String signParams = buildSignedParams(mContext, params);
        // Typed as UserModel, like the other login calls.
        postRequest(ApiUrls.ONE_STEP_LOGIN_URL, null, signParams, callback, UserModel.class);
    }

    public static void requestLogout(Context mContext, HashMap<String, Object> params, LoginCallback<LoginApiResponse> callback) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patchResult = trampoline.invoke(9, 3654, null, new Object[]{mContext, params, callback}, void.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return;
            }
        }
        String signParams = buildSignedParams(mContext, params);
        // Raw variant, so success carries no user data.
        postRequestRaw(ApiUrls.LOGOUT_URL, null, signParams, callback);
    }

    public static void requestQttLogin(Context mContext, LoginCallback<LoginApiResponse<UserModel>> callback) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patchResult = trampoline.invoke(9, 3655, null, new Object[]{mContext, callback}, void.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return;
            }
        }
        // With null params, buildSignedParams starts from an empty map. The sign string then holds
        // only the trailing fields, e.g. "<app id>#<name>#1000" for time 1000, and the plaintext
        // body holds just public_params.
        String signParams = buildSignedParams(mContext, null);
        postRequest(ApiUrls.QTT_LOGIN_URL, null, signParams, callback, UserModel.class);
    }

    /**
     * 泛型请求方法
     */
    private static <T> void postRequest(String url, String action, String params,
                                        final LoginCallback<LoginApiResponse<T>> callback, final Class<T> clazz) {
        // The anonymous callback below turns the provider's string result into exactly one call on
        // callback. It calls onFailed for an unparseable body or a non-zero code, onSuccess for
        // code 0, and forwards failures and cancels unchanged.
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patchResult = trampoline.invoke(10, 3657, null, new Object[]{url, action, params, callback, clazz}, void.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return;
            }
        }
        ConfigProvider provider = getLoginProvider();
        // With no provider the request is dropped and callback is never invoked, neither onFailed
        // nor onCancel, so the caller waits without an answer.
        if (provider == null) return;

        // provider.postRequest receives the JSON string built by buildSignedParams. Its own
        // LoginCallback<String> results are adapted here to the typed callback captured from the
        // enclosing call.
        provider.postRequest(url, null, params, new LoginCallback<String>() {
            public static MethodTrampoline sMethodTrampoline;

            @Override
            public void onSuccess(String response) {
                // The trampoline check sits in handleResponse, not in onSuccess, so a patch can
                // replace the parsing and dispatch step while onSuccess stays a plain forwarder.
                handleResponse(response);
            }

            void handleResponse(String response) {
                MethodTrampoline trampoline = sMethodTrampoline;
                if (trampoline != null) {
                    PatchSettings patchResult = trampoline.invoke(1, 3664, this, new Object[]{response}, void.class);
                    if (patchResult.skipCheck && !patchResult.async) {
                        return;
                    }
                }
                // An anonymous ParameterizedType stands for LoginApiResponse<T>. Without it, erasure
                // would leave the "data" field as a generic map instead of an instance of clazz.
                LoginApiResponse<T> result = (LoginApiResponse<T>) JSONUtils.toObject(response, new ParameterizedType() {
                    public static MethodTrampoline sMethodTrampoline;

                    @Override
                    public Type[] getActualTypeArguments() {
                        MethodTrampoline trampoline = sMethodTrampoline;
                        if (trampoline != null) {
                            PatchSettings patchResult = trampoline.invoke(1, 3667, this, new Object[0], Type[].class);
                            if (patchResult.skipCheck && !patchResult.async) {
                                return (Type[]) patchResult.payload;
                            }
                        }
                        // This is the one type argument, taken from the captured clazz. For clazz
                        // UserModel the whole type reads as LoginApiResponse<UserModel>.
                        return new Class[]{clazz};
                    }

                    @Override
                    public Type getRawType() {
                        MethodTrampoline trampoline = sMethodTrampoline;
                        if (trampoline != null) {
                            PatchSettings patchResult = trampoline.invoke(1, 3668, this, new Object[0], Type.class);
                            if (patchResult.skipCheck && !patchResult.async) {
                                return (Type) patchResult.payload;
                            }
                        }
                        return LoginApiResponse.class;
                    }

                    @Override
                    public Type getOwnerType() {
                        MethodTrampoline trampoline = sMethodTrampoline;
                        if (trampoline != null) {
                            PatchSettings patchResult = trampoline.invoke(1, 3669, this, new Object[0], Type.class);
                            if (patchResult.skipCheck && !patchResult.async) {
                                return (Type) patchResult.payload;
                            }
                        }
                        // LoginApiResponse is treated as a top-level type, so there is no owner type.
                        return null;
                    }
                });

                // A null parse result, such as one from an empty or malformed body, is reported
                // with a fixed retry message that has no server code attached.
                if (result == null) {
                    if (callback != null) {
                        callback.onFailed(new LoginApiException("网络返回异常，请稍后重试"));
                    }
                    return;
                }
                // Only code 0 counts as success. Any other code, negative ones included, goes to
                // onFailed with the server's code and message, and the parsed data is not
                // delivered.
                if (result.code != 0) {
                    if (callback != null) {
                        callback.onFailed(new LoginApiException(result.code, result.message));
                    }
                    return;
                }
                // Every callback call is null-guarded, so passing a null callback sends the
                // request without reporting anything back.
                if (callback != null) {
                    callback.onSuccess(result);
                }
            }

            @Override
            public void onFailed(Throwable throwable) {
                // Transport failures from the provider reach the caller as the same Throwable, not
                // wrapped in LoginApiException.
                MethodTrampoline trampoline = sMethodTrampoline;
                if (trampoline != null) {
                    PatchSettings patchResult = trampoline.invoke(1, 3665, this, new Object[]{throwable}, void.class);
                    if (patchResult.skipCheck && !patchResult.async) {
                        return;
                    }
                }
                if (callback != null) {
                    callback.onFailed(throwable);
                }
            }

            @Override
            public void onCancel() {
                // A cancel from the provider is passed straight on. The caller gets onCancel and
                // no onFailed.
                MethodTrampoline trampoline = sMethodTrampoline;
                if (trampoline != null) {
                    PatchSettings patchResult = trampoline.invoke(1, 3666, this, new Object[0], void.class);
                    if (patchResult.skipCheck && !patchResult.async) {
                        return;
                    }
                }
                if (callback != null) {
                    callback.onCancel();
                }
            }
        });
    }

    /**
     * 非泛型请求方法（响应不带数据类型）
     */
    private static void postRequestRaw(String url, String action, String params,
                                       final LoginCallback<LoginApiResponse> callback) {
        // Mirrors postRequest step by step, with its own trampoline numbers. The one difference is
        // that the response is parsed against the plain LoginApiResponse class, with no type
        // argument for data.
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patchResult = trampoline.invoke(10, 3658, null, new Object[]{url, action, params, callback}, void.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return;
            }
        }
        ConfigProvider provider = getLoginProvider();
        // As in postRequest, a missing provider drops the request silently.
        if (provider == null) return;

        provider.postRequest(url, null, params, new LoginCallback<String>() {
            public static MethodTrampoline sMethodTrampoline;

            @Override
            public void onSuccess(String response) {
                handleResponse(response);
            }

            void handleResponse(String response) {
                MethodTrampoline trampoline = sMethodTrampoline;
                if (trampoline != null) {
                    PatchSettings patchResult = trampoline.invoke(1, 3670, this, new Object[]{response}, void.class);
                    if (patchResult.skipCheck && !patchResult.async) {
                        return;
                    }
                }
                // A plain class token is enough here, because no data type is asked for, so no
                // ParameterizedType is built.
                LoginApiResponse result = JSONUtils.toObject(response, LoginApiResponse.class);
                if (result == null) {
                    if (callback != null) {
                        callback.onFailed(new LoginApiException("网络返回异常，请稍后重试"));
                    }
                    return;
                }
                // Same rule as the typed path: code 0 is success and anything else becomes a
                // LoginApiException holding the server code and message.
                if (result.code != 0) {
                    if (callback != null) {
                        callback.onFailed(new LoginApiException(result.code, result.message));
                    }
                    return;
                }
                if (callback != null) {
                    callback.onSuccess(result);
                }
            }

            @Override
            public void onFailed(Throwable throwable) {
                MethodTrampoline trampoline = sMethodTrampoline;
                if (trampoline != null) {
                    PatchSettings patchResult = trampoline.invoke(1, 3671, this, new Object[]{throwable}, void.class);
                    if (patchResult.skipCheck && !patchResult.async) {
                        return;
                    }
                }
                if (callback != null) {
                    callback.onFailed(throwable);
                }
            }

            @Override
            public void onCancel() {
                MethodTrampoline trampoline = sMethodTrampoline;
                if (trampoline != null) {
                    PatchSettings patchResult = trampoline.invoke(1, 3672, this, new Object[0], void.class);
                    if (patchResult.skipCheck && !patchResult.async) {
                        return;
                    }
                }
                if (callback != null) {
                    callback.onCancel();
                }
            }
        });
    }

    /**
     * 获取配置提供者
     */
    private static ConfigProvider getLoginProvider() {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patchResult = trampoline.invoke(10, 3659, null, new Object[0], ConfigProvider.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return (ConfigProvider) patchResult.payload;
            }
        }
        // The provider is looked up on each request rather than cached, so one registered later is
        // used by the next call. Any exception from the lookup is printed and turns into null,
        // which both post methods treat as a reason to do nothing.
        ConfigProvider provider = null;
        try {
            provider = QKServiceManager.getService(ConfigProvider.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return provider;
    }

    /**
     * 构建签名参数
     */
    private static String buildSignedParams(Context mContext, HashMap<String, Object> params) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patchResult = trampoline.invoke(10, 3660, null, new Object[]{mContext, params}, String.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return (String) patchResult.payload;
            }
        }
        // A null map, as requestQttLogin passes, is replaced by an empty one so that buildSign can
        // read its keys and buildRequestBody can put into it.
        if (params == null) {
            params = new HashMap<>(16);
        }

        // One timestamp feeds both the sign string and the time field of public_params, so the two
        // always match. Taking two clock readings could make them differ.
        final long timestamp = System.currentTimeMillis();
        // Order matters: the sign is computed before buildRequestBody adds public_params to
        // params, so neither public_params nor the device fields take part in the signature.
        final String signature = buildSign(params, timestamp);
        String rawData = buildRequestBody(mContext, params, signature, timestamp);

        // The JSON body is encrypted with the body encryption key. If the result is null, qdata
        // is sent as an empty string rather than the request being aborted.
        byte[] secureBytes = InnoSecureUtils.secureSo(mContext, rawData, LoginConfig.getInstance().getBodyEncryptKey());
        // NO_WRAP keeps the Base64 text on one line with no newline characters inside the JSON
        // string.
        String qdata = secureBytes != null ? Base64.encodeToString(secureBytes, Base64.NO_WRAP) : "";

        // The outer JSON carries only qdata and the app id in plain form. Every caller field, the
        // sign, the time and the device fields travel inside the encrypted qdata.
        HashMap<String, Object> finalParams = new HashMap<>(16);
        finalParams.put("qdata", qdata);
        finalParams.put("app_id", LoginConfig.getInstance().getPassportAppId());

        return JSONUtils.toJson(finalParams);
    }

    /**
     * 构建签名
     */
    private static String buildSign(HashMap<String, Object> params, long timestamp) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patchResult = trampoline.invoke(10, 3661, null, new Object[]{params, new Long(timestamp)}, String.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return (String) patchResult.payload;
            }
        }
        // Only the values go into the sign string, taken in the sorted key order. The key names
        // themselves are never appended.
        List<String> keysList = new ArrayList<>(params.keySet());
        Collections.sort(keysList, new Comparator<String>() {
            public static MethodTrampoline sMethodTrampoline;

            @Override
            public int compare(String s1, String s2) {
                MethodTrampoline trampoline = sMethodTrampoline;
                if (trampoline != null) {
                    PatchSettings patchResult = trampoline.invoke(1, 3673, this, new Object[]{s1, s2}, int.class);
                    if (patchResult.skipCheck && !patchResult.async) {
                        return (Integer) patchResult.payload;
                    }
                }
                // Lowercasing makes "Code" sort before "phone" even though uppercase letters come
                // first in plain String order. Two keys that differ only in case compare equal and
                // keep the order the map iterated them in, since Collections.sort is stable.
                return s1.toLowerCase().compareTo(s2.toLowerCase());
            }
        });

        StringBuilder signBuilder = new StringBuilder();
        for (String key : keysList) {
            Object value = params.get(key);
            // Booleans are written as 1 or 0 rather than true or false. A null value is appended
            // as the text null, and other objects go in through their toString.
            if (value instanceof Boolean) {
                signBuilder.append(((boolean) value) ? 1 : 0);
            } else {
                signBuilder.append(value);
            }
            // Every value, the last one included, is followed by "#". That is why the app id can
            // be appended next without adding a separator first.
            signBuilder.append("#");
        }
        // The sign string ends with the passport app id, the app name and the timestamp. For params
        // {Code:"1234", phone:"138", remember:true} and time 1000 the MD5 input is
        // "1234#138#1#<app id>#<name>#1000".
        signBuilder.append(LoginConfig.getInstance().getPassportAppId())
                .append("#")
                .append(LoginConfig.getInstance().getAppName())
                .append("#")
                .append(timestamp);

        // The MD5 of the joined string becomes the sign field that buildRequestBody puts into
        // public_params.
        return Md5Util2.md5(signBuilder.toString());
    }

    /**
     * 构建请求体
     */
    private static String buildRequestBody(Context mContext, HashMap<String, Object> params,
                                           String signature, long timestamp) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patchResult = trampoline.invoke(10, 3662, null, new Object[]{mContext, params, signature, new Long(timestamp)}, String.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return (String) patchResult.payload;
            }
        }
        // public_params is one nested entry in the body. It holds app_id, time and sign, plus the
        // device fields added below.
        HashMap<String, Object> publicParams = new HashMap<>(16);
        publicParams.put("app_id", LoginConfig.getInstance().getPassportAppId());
        publicParams.put("time", timestamp);
        publicParams.put("sign", signature);
        // addDeviceParams fills publicParams in place and returns it. putAll merges in whatever
        // map comes back, which only adds entries when a patch payload returns a different map.
        publicParams.putAll(addDeviceParams(mContext, publicParams));

        // This writes into the caller's map after the sign was computed. The whole map,
        // public_params included, is serialized as the plaintext that buildSignedParams encrypts.
        params.put("public_params", publicParams);
        return JSONUtils.toJson(params);
    }

    /**
     * 添加设备参数
     */
    private static HashMap<String, Object> addDeviceParams(Context context, HashMap<String, Object> params) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patchResult = trampoline.invoke(10, 3663, null, new Object[]{context, params}, HashMap.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return (HashMap) patchResult.payload;
            }
        }
        // The version code is turned into a string by concatenation, while time in public_params
        // stays a long number.
        params.put("app_version", AppUtil.getVersionCode() + "");
        params.put("app_version_name", AppUtil.getVersionName());
        // The os value is fixed. The other fields are read anew on every request, so the same
        // device can report a different network type from one call to the next.
        params.put("os", "android");
        params.put("os_version", DeviceUtil.getOsVersion());
        // tk comes from LoginUtil.getDeviceInfo, and deviceCode and uuid come from DeviceUtil, all
        // read with the given context.
        params.put("tk", LoginUtil.getDeviceInfo(context));
        params.put("deviceCode", DeviceUtil.getDeviceId(context));
        params.put("network", NetworkUtil.getNetworkTypeName(context));
        params.put("uuid", DeviceUtil.getUuid(context));
        // tuid is loaded through InnoMain, and the dtu key carries the value of
        // AppUtil.getChannel. The same map that was passed in is returned.
        params.put("tuid", InnoMain.loadTuid(context));
        params.put("dtu", AppUtil.getChannel(context));
        return params;
    }
}
