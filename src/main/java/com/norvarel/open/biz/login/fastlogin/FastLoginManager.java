/*
 * Reads the device's phone number ahead of time and then performs one-tap login through one of two
 * carrier SDKs, choosing between them by the operator type found during prefetch.
 * prefetchWithCallback creates both SDK clients, then runs startPrefetch either on the caller's
 * thread or on ThreadPool. startPrefetch asks the cmcc client for the operator and network type,
 * reports them, and calls fetchCuccMobile when the operator is "cucc" and fetchCmccMobile
 * otherwise. Those methods store mobile and mobileReady for the getters. login branches on the
 * same operatorType, so until a prefetch has set it the value stays "unknown" and login takes the
 * cmcc path. All of this state lives in the single instance returned by getInstance.
 */
package com.norvarel.open.biz.login.fastlogin;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.cmic.sso.sdk.auth.AuthnHelper;
import com.cmic.sso.sdk.auth.TokenListener;
import com.cucc.sdk.auth.CuccCallback;
import com.cucc.sdk.auth.CuccClient;
import com.norvarel.framework.core.thread.ThreadPool;
import com.norvarel.open.biz.login.config.LoginConfig;
import com.norvarel.open.biz.login.fastlogin.callback.FastLoginCallback;
import com.norvarel.open.biz.login.fastlogin.callback.FastLoginErrorCallback;
import com.norvarel.open.biz.login.report.LoginReporter;
import com.norvarel.open.biz.login.util.LoginUtil;

import org.json.JSONObject;

public class FastLoginManager implements FastLoginService {
    private static final String logTag = "a";
    private static final String[] operatorNames = new String[]{"未知", "移动", "联通", "电信"};
    private static final String[] networkNames = new String[]{"未知", "数据流量", "纯WiFi", "流量+WiFi"};
    private static final String[] operatorIds = new String[]{"unknown", "chinamobile", "chinaunicom", "chinatelecom"};
    /**
     * Index 2, "cucc", is the value startPrefetch and login compare against to pick the cucc SDK.
     * Every other entry, "unknown" and "ctcc" included, leads to the cmcc SDK.
     */
    private static final String[] operatorTypes = new String[]{"unknown", "cmcc", "cucc", "ctcc"};
    private static final String[] networkTypes = new String[]{"unknown", "mobile", "wifi", "mobile + wifi"};
    /**
     * Set true only when a fetch returns its SDK's success code together with a non-empty number,
     * and set false on any other parsed response. It is left unchanged when the cmcc result is
     * null or when the cucc response cannot be parsed as JSON.
     */
    private boolean mobileReady;                                        // 手机号是否成功获取
    /**
     * Overwritten by fetchCmccMobile only on success. fetchCuccMobile overwrites it whenever
     * resultCode is 0 and resultData is non-empty, so it can become "" if that data lacks
     * "mobile".
     */
    private String mobile = "";                                         // 手机号
    /**
     * Stays "unknown" until loadNetworkInfo succeeds. Both the fetch and the login branches read
     * it to choose the SDK.
     */
    private String operatorType = operatorTypes[0];                    // 运营商，如cmcc
    private String networkType = networkTypes[0];                      // 网络，如mobile
    /**
     * When true, startPrefetch runs on the thread that calls prefetch instead of being queued on
     * ThreadPool.
     */
    private boolean networkFirst;                                       // 是否先打开网络
    private CuccClient cuccClient;                                      // 联通
    private AuthnHelper cmccClient;                            // 移动

    private FastLoginManager() {
    }

    // 是否先打开网络
    public void setNetworkFirst(boolean networkFirst) {
        this.networkFirst = networkFirst;
    }

    /**
     * The holder class is initialised on the first call, so the single instance is created lazily,
     * and the JVM's class-initialisation rules ensure it is created only once.
     */
    public static FastLoginService getInstance() {
        return LazyHolder.sInstance;
    }

    private static class LazyHolder {
        private static final FastLoginService sInstance = new FastLoginManager();
    }

    /**
     * 预取
     */
    @Override
    public void prefetch(final Context context) {
        // Passing a null callback means the results reach only the stored fields and the
        // LoginReporter events.
        prefetchWithCallback(context, null);
    }

    /**
     * 预取
     */
    public void prefetchWithCallback(final Context context, final FastLoginErrorCallback callback) {
        if (context == null) {
            return;
        }
        // init
        cmccClient = AuthnHelper.getInstance(context.getApplicationContext());
        cuccClient = CuccClient.getInstance(context.getApplicationContext());
        if (networkFirst) {
            startPrefetch(context, callback);
        } else {
            ThreadPool.getInstance().execute(new Runnable() {
                public void run() {
                    startPrefetch(context, callback);
                }
            });
        }
    }

    private void startPrefetch(final Context context, FastLoginErrorCallback callback) {
        // 初始化网络信息
        loadNetworkInfo(context.getApplicationContext());
        LoginReporter.trackPageAction(
                "/page/fast_login",
                "fast_login_init",
                "" + operatorType,
                "" + networkType,
                "");
        // For example, an operatortype code of 2 from loadNetworkInfo becomes "cucc" and selects
        // fetchCuccMobile. Codes 0, 1 and 3 all use fetchCmccMobile.
        if (operatorTypes[2].equals(operatorType)) {
            // cucc预取
            fetchCuccMobile(context.getApplicationContext(), callback);
        } else {
            // cmcc预取
            fetchCmccMobile(context.getApplicationContext(), callback);
        }
    }

    // 获取网络类型：CTCC、CMCC、CUCC
    private void loadNetworkInfo(Context context) {
        // If the cmcc client is not yet created, operatorType and networkType keep their previous
        // values.
        if (cmccClient == null) {
            return;
        }
        if (context == null) {
            return;
        }
        try {
            JSONObject obj = cmccClient.getNetworkType(context);
            if (obj == null) {
                return;
            }
            if (LoginConfig.getInstance().isDebugMode()) {
                Log.d(logTag, "getNetAndOprate obj :" + (obj == null ? "null" : obj.toString()));
            }
            // 运营商类型，0：未知，1：移动，2：联通，3：电信
            if (obj.has("operatortype")) {
                // The bounds check below ignores negative results and codes of 4 or more, leaving
                // the previous value in place. For example, "3" becomes "ctcc" and "7" changes
                // nothing.
                int operatortype = LoginUtil.parseIntOrNegative(obj.optString("operatortype"));
                if (operatortype >= 0 && operatortype < operatorTypes.length) {
                    operatorType = operatorTypes[operatortype];
                }
            }
            // 网络类型，0：未知 1：数据流量 2：WiFi 3：流量+WiFi
            if (obj.has("networktype")) {
                int networktype = LoginUtil.parseIntOrNegative(obj.optString("networktype"));
                if (networktype >= 0 && networktype < networkTypes.length) {
                    networkType = networkTypes[networktype];
                }
            }
            if (LoginConfig.getInstance().isDebugMode()) {
                Log.d(logTag, "operatortype:" + operatorType + ",networktype:" + networkType);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The client is created lazily here, so this method also works when called directly before any
     * prefetch.
     */
    public void fetchCuccMobile(final Context context, final FastLoginErrorCallback callback) {
        if (context == null) {
            return;
        }
        if (cuccClient == null) {
            cuccClient = CuccClient.getInstance(context.getApplicationContext());
        }
        // On API 23 and above without READ_PHONE_STATE, the callback receives code 200005 and no
        // SDK request is made. Below API 23 the check is skipped.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            if (callback != null) {
                // Every outcome, success included, reaches the callback through onError, along
                // with the current operatorType.
                callback.onError(operatorType, 200005, "用户未授权READ_PHONE_STATE权限", "");
            }
            return;
        }
        if (LoginConfig.getInstance().isDebugMode()) {
            Log.d(logTag, "cuccGetMobile appid :" + LoginConfig.getInstance().getCuccAppId());
        }
        cuccClient.getMobile(LoginConfig.getInstance().getCuccAppId(), LoginConfig.getInstance().getCuccAppKey(), new CuccCallback() {
            @Override
            public void onResponse(String result) {
                if (LoginConfig.getInstance().isDebugMode()) {
                    Log.d(logTag, "cuccGetMobile :" + (result == null ? "null" : result.toString()));
                }
                String resultMsg = "";
                String mobileStr = "";
                // These defaults are what the callback receives when the response cannot be
                // parsed: -1, an empty message and an empty number.
                int resultCode = -1;
                try {
                    JSONObject response = new JSONObject(result);
                    String resultCodeRst = response.optString("resultCode");
                    resultCode = LoginUtil.parseIntOrNegative(resultCodeRst);
                    resultMsg = response.optString("resultMsg");
                    // 返回值
                    String resultData = response.optString("resultData");
                    // 解析resultData中的手机号
                    if (resultCode == 0 && !TextUtils.isEmpty(resultData)) {
                        mobileStr = new JSONObject(resultData).optString("mobile");
                        mobile = mobileStr;
                    }
                    // 读取到手机号为mobileReady
                    if (resultCode == 0 && !TextUtils.isEmpty(mobileStr)) {
                        mobileReady = true;
                        LoginReporter.trackPageAction(
                                "/page/fast_login",
                                "get_mobile",
                                "" + operatorType,
                                "" + networkType,
                                "success");
                    } else {
                        mobileReady = false;
                        // Failure events also carry the raw code and message, e.g. "-1" when
                        // resultCode is missing or not numeric.
                        LoginReporter.trackPageActionWithMessage(
                                "/page/fast_login",
                                "get_mobile",
                                "" + operatorType,
                                "" + networkType,
                                "failure",
                                "" + resultCode,
                                resultMsg);

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // These are reset because the exception may be thrown after some of the values
                    // were already assigned.
                    resultCode = -1;
                    resultMsg = "";
                    mobileStr = "";
                }
                // This line is reached for every SDK response, including ones that threw during
                // parsing.
                if (callback != null) {
                    callback.onError(operatorType, resultCode, resultMsg, mobileStr);
                }
            }
        });
    }

    public void fetchCmccMobile(final Context context, final FastLoginErrorCallback callback) {
        if (context == null) {
            return;
        }
        if (cmccClient == null) {
            cmccClient = AuthnHelper.getInstance(context.getApplicationContext());
        }
        // android 系统版本>=23 运行时权限检测
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            if (callback != null) {
                callback.onError(operatorType, 200005, "用户未授权READ_PHONE_STATE权限", "");
            }
            return;
        }
        if (LoginConfig.getInstance().isDebugMode()) {
            Log.d(logTag, "cmccGetMobile appid :" + LoginConfig.getInstance().getCmccAppId());
        }
        cmccClient.getPhoneInfo(LoginConfig.getInstance().getCmccAppId(), LoginConfig.getInstance().getCmccAppKey(), new TokenListener() {
            @Override
            public void onGetTokenComplete(JSONObject result) {
                if (LoginConfig.getInstance().isDebugMode()) {
                    Log.d(logTag, "cmccGetMobile :" + (result == null ? "null" : result.toString()));
                }
                int resultCode = -1;
                String infoStr = "";
                String mobileStr = "";
                if (result != null) {
                    try {
                        // 返回码
                        resultCode = result.optInt("resultCode", -1);
                        // 结果描述
                        infoStr = result.optString("desc");
                        // 手机号
                        mobileStr = result.optString("securityphone", "");
                        // 读取到手机号为mobileReady
                        if (resultCode == 103000 && !TextUtils.isEmpty(mobileStr)) {
                            mobileReady = true;
                            mobile = mobileStr;
                            LoginReporter.trackPageAction(
                                    "/page/fast_login",
                                    "get_mobile",
                                    "" + operatorType,
                                    "" + networkType,
                                    "success");
                        } else {
                            mobileReady = false;
                            LoginReporter.trackPageActionWithMessage(
                                    "/page/fast_login",
                                    "get_mobile",
                                    "" + operatorType,
                                    "" + networkType,
                                    "failure",
                                    "" + resultCode,
                                    infoStr);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        mobileStr = "";
                        infoStr = "";
                        resultCode = -1;
                    }
                    // 对调成功码：103000 映射为 0，0 映射为 103000
                    if (resultCode == 103000) {
                        resultCode = 0;
                    } else if (resultCode == 0) {
                        resultCode = 103000;
                    }
                }
                if (callback != null) {
                    callback.onError(operatorType, resultCode, infoStr, mobileStr);
                }
            }
        });
    }

    @Override
    public boolean isMobileReady() {
        // Reads the field that the fetch callbacks write. It is false until a fetch succeeds.
        return mobileReady;
    }

    @Override
    public String getMobile() {
        return mobile;
    }

    @Override
    public String getOperatorType() {
        return operatorType;
    }

    @Override
    public String getNetworkType() {
        return networkType;
    }

    @Override
    public void login(Context context, FastLoginCallback callback) {
        // A null context with a non-null callback is reported as -1, "context is null". A null
        // callback returns silently.
        if (context == null || callback == null) {
            if (callback != null) {
                callback.onResult(-1, "", operatorType, "context is null");
            }
            return;
        }
        // The operator comes from the latest prefetch. Without one it is "unknown", which leads to
        // loginCmcc.
        if (operatorTypes[2].equals(operatorType)) {
            // cucc登录获取 accessToken
            loginCucc(context, callback);
        } else {
            // cmcc登录获取 accessToken
            loginCmcc(context, callback);
        }
    }

    private void loginCucc(final Context context, final FastLoginCallback callback) {
        if (cuccClient == null) {
            cuccClient = CuccClient.getInstance(context.getApplicationContext());
        }
        // Without READ_PHONE_STATE on API 23 and above, login fails at once with -1 and no SDK
        // call is made.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            if (callback != null) {
                callback.onResult(-1, "", operatorTypes[2], "用户未授权READ_PHONE_STATE权限");
            }
            return;
        }
        cuccClient.login(LoginConfig.getInstance().getCuccAppId(), LoginConfig.getInstance().getCuccAppKey(), new CuccCallback() {
            @Override
            public void onResponse(String result) {
                if (LoginConfig.getInstance().isDebugMode()) {
                    Log.d(logTag, "cuccLogin result :" + result);
                }
                try {
                    JSONObject response = new JSONObject(result);
                    String resultCode = response.optString("resultCode");
                    String resultMsg = response.optString("resultMsg");
                    String resultData = response.optString("resultData");
                    String accessToken = "";
                    // The access token sits inside the nested resultData JSON. If resultData is
                    // empty, the token is passed on as "".
                    if (!TextUtils.isEmpty(resultData)) {
                        accessToken = new JSONObject(resultData).optString("access_token");
                    }
                    if (callback != null) {
                        // Integer.valueOf throws on an empty or non-numeric resultCode, such as ""
                        // when the key is missing. The catch then leads to the -1 "联通授权异常" result
                        // below.
                        callback.onResult(Integer.valueOf(resultCode), accessToken, operatorTypes[2], resultMsg);
                        // The return stops the fallback below from sending a second result for the
                        // same response.
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // This is reached only when parsing threw, since a successful parse always returns
                // above.
                if (callback != null) {
                    callback.onResult(-1, "", operatorTypes[2], "联通授权异常");
                }
            }

        });
    }

    private void loginCmcc(Context context, final FastLoginCallback callback) {
        if (cmccClient == null) {
            cmccClient = AuthnHelper.getInstance(context.getApplicationContext());
        }
        // android 系统版本>=23 运行时权限检测
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            if (callback != null) {
                callback.onResult(-1, "", operatorType, "用户未授权READ_PHONE_STATE权限");
            }
            return;
        }
        cmccClient.loginAuth(LoginConfig.getInstance().getCmccAppId(), LoginConfig.getInstance().getCmccAppKey(), new TokenListener() {
            @Override
            public void onGetTokenComplete(JSONObject result) {
                if (LoginConfig.getInstance().isDebugMode()) {
                    Log.d(logTag, "cmccLogin :" + (result == null ? "null" : result.toString()));
                }
                // A null result, or an exception while reading it, produces -1 with "移动授权失败".
                if (result != null) {
                    try {
                        // 返回码
                        int resultCode = result.optInt("resultCode", -1);
                        // 结果描述
                        String resultDesc = result.optString("resultDesc", "");
                        // access_token
                        String accessToken = result.optString("token", "");
                        if (callback != null) {
                            // The code is passed through unmapped, unlike in fetchCmccMobile, so
                            // callers receive this SDK's own result codes here.
                            callback.onResult(resultCode, accessToken, operatorType, resultDesc);
                            return;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (callback != null) {
                    callback.onResult(-1, "", operatorType, "移动授权失败");
                }
            }
        });
    }
}
