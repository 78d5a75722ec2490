/*
 * Static helpers the JavaScript bridge uses. They split a qualified API name, test whether text
 * parses as a JSON object, and decide from annotations whether a reflected method is callable from
 * JavaScript or across processes. They also choose which CPC API handler is registered with
 * JSApiResolver. Each method first consults the shared static trampoline and returns its payload
 * instead of running its own body when the result has skipCheck set and async clear.
 * registerCpcSelfApi works on global state in JSApiResolver, so later calls return early once the
 * registered bridge matches the current switch.
 */
package com.norvarel.qu.open.web.bridge.basic;


import com.norvarel.qukan.patch.PatchSettings;
import android.content.Context;
import android.os.Build;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.norvarel.bridge.api.CpcProxyApi;
import com.norvarel.bridge.base.JSApiResolver;
import com.norvarel.bridge.base.apimodel.CompletionHandler;
import com.norvarel.bridge.base.apimodel.JavascriptApi;
import com.norvarel.bridge.base.apimodel.QMultiProcessApi;
import com.norvarel.qu.open.web.qruntime.QWebUtil;
import com.norvarel.qukan.patch.MethodTrampoline;

import java.lang.reflect.Method;
import java.util.Collections;
import java.util.Map;

import org.json.JSONObject;

public class CommonUtil {
    public static MethodTrampoline sMethodTrampoline;

    public static String[] parseNamespace(String name) {
        MethodTrampoline sMethodTrampoline = CommonUtil.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            PatchSettings payload = sMethodTrampoline.invoke(9, 10219, null, new Object[]{name}, String[].class);
            if (payload.skipCheck && !payload.async) {
                return (String[]) payload.payload;
            }
        }
        // Split at the last dot: "a.b.c" gives {"a.b", "c"}, and a name without a dot gives an
        // empty namespace and the name unchanged.
        int pos = name.lastIndexOf('.');
        String ns;
        if (pos != -1) {
            ns = name.substring(0, pos);
            name = name.substring(pos + 1);
        } else {
            ns = "";
        }

        return new String[]{ns, name};
    }

    public static boolean isJson(String result) {
        MethodTrampoline sMethodTrampoline = CommonUtil.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            PatchSettings payload = sMethodTrampoline.invoke(9, 10220, null, new Object[]{result}, Boolean.TYPE);
            if (payload.skipCheck && !payload.async) {
                return (Boolean) payload.payload;
            }
        }

        // Only text that parses as a JSON object counts; an array such as "[1]" or plain text
        // gives false, because any exception is caught.
        try {
            new JSONObject(result);
            return true;
        } catch (final Exception e) {
            return false;
        }
    }

    public static boolean isJavascriptAnnotation(final Method mMethod) {
        MethodTrampoline sMethodTrampoline = CommonUtil.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            PatchSettings payload = sMethodTrampoline.invoke(9, 10221, null, new Object[]{mMethod}, Boolean.TYPE);
            if (payload.skipCheck && !payload.async) {
                return (Boolean) payload.payload;
            }
        }
        if (mMethod == null) {
            return false;
        }
        if (TextUtils.isEmpty(mMethod.getName())) {
            return false;
        }
        // 判断自定义JavascriptApi注解
        JavascriptApi mJavascriptApi = mMethod.getAnnotation(JavascriptApi.class);
        if (mJavascriptApi != null) {
            return true;
        }
        // 判断JavascriptInterface注解
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            try {
                if (mMethod.getAnnotation(JavascriptInterface.class) != null) {
                    return true;
                }
                return false;
            } catch (Exception e) {
                return false;
            }
        }
        return false;
    }

    public static boolean isMultiProcessMethod(Method method, boolean isGetMethod){
        MethodTrampoline sMethodTrampoline = CommonUtil.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            PatchSettings payload = sMethodTrampoline.invoke(9, 10222, null, new Object[]{method, isGetMethod}, Boolean.TYPE);
            if (payload.skipCheck && !payload.async) {
                return (Boolean) payload.payload;
            }
        }
        if (method == null) {
            return false;
        }

        if (TextUtils.isEmpty(method.getName())) {
            return false;
        }


        // Without the multi-process annotation the method never qualifies, whatever its signature.
        QMultiProcessApi multiProcessApi = method.getAnnotation(QMultiProcessApi.class);
        if (multiProcessApi == null) {
            return false;
        }

        // isAssignableFrom is called on the declared type, so for a getter the last parameter must
        // be CompletionHandler or one of its supertypes. Otherwise the return type must be
        // Parcelable or one of its supertypes, such as Object.
        if (isGetMethod) {
            Class<?>[] cls = method.getParameterTypes();
            Class cb = cls[cls.length - 1];
            if (cb == null) {
                return false;
            }
            return cb.isAssignableFrom(CompletionHandler.class);
        }else {
            Class<?> returnType = method.getReturnType();
            if (returnType == null) {
                return false;
            }
            return returnType.isAssignableFrom(Parcelable.class);
        }
    }

    /**
     * reflect register cpc api
     */
    public static void registerCpcSelfApi(Context context) {
        MethodTrampoline sMethodTrampoline = CommonUtil.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            PatchSettings payload = sMethodTrampoline.invoke(9, 10223, null, new Object[]{context}, Void.TYPE);
            if (payload.skipCheck && !payload.async) {
                return;
            }
        }

        // Skip when the state already matches the switch: either the switch is on and the new
        // bridge is already set, or the switch is off and CpcProxyApi is already registered.
        if ((QWebUtil.isNewBridgeEnable() && JSApiResolver.isIsNewBridge())
                || (!QWebUtil.isNewBridgeEnable() && JSApiResolver.hasApi(CpcProxyApi.class))) {
            return;
        }

        // Both classes are looked up by name, so the SDK need not be linked. If either class is
        // missing, or the method lookup or call fails, the catch falls back to CpcProxyApi.
        try {
            Class<?> iChrome = Class.forName("com.iclicash.advlib.__remote__.framework.Ch4omeFw.ICh4omeLike");
            Class<?> clazz = Class.forName("com.iclicash.advlib.ui.front.ADBrowser");
            Method m = clazz.getDeclaredMethod("getMiddleStageCPCJSBridge", Context.class, Map.class, iChrome);
            // Static call with the application context, an empty map and a null third argument; a
            // null result is handled like a missing SDK.
            Object cpcNewBridge = m.invoke(null, context.getApplicationContext(), Collections.emptyMap(), null);
            if (cpcNewBridge != null) {
                Log.d("CpcSelfApi", "cpc新桥接版本");
                // Switch on: register the returned object's class, drop CpcProxyApi and mark the
                // resolver as using the new bridge.
                if (QWebUtil.isNewBridgeEnable()) {
                    Log.d("CpcSelfApi", "新桥接开关打开，cpc新桥接加载成功");
                    JSApiResolver.registerApiHandler(cpcNewBridge.getClass());
                    JSApiResolver.unRegisterApiHandler(CpcProxyApi.class);
                    JSApiResolver.setIsNewBridge(true);
                } else {
                    // Switch off: fall back to CpcProxyApi only if it is not already registered.
                    if (!JSApiResolver.hasApi(CpcProxyApi.class)) {
                        Log.d("CpcSelfApi", "新桥接开关关闭，启用老桥接");
                        JSApiResolver.registerApiHandler(CpcProxyApi.class);
                        JSApiResolver.setIsNewBridge(false);
                    }
                }
            } else {
                if (!JSApiResolver.hasApi(CpcProxyApi.class)) {
                    Log.d("CpcSelfApi", "cpc新桥接类获取为null，可能cpc没有初始化成功，启用老桥接");
                    JSApiResolver.registerApiHandler(CpcProxyApi.class);
                    JSApiResolver.setIsNewBridge(false);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            Log.d("CpcSelfApi", "cpc新桥接不存在，启用老桥接");
            // Same fallback as above; the hasApi check keeps repeated calls from registering
            // CpcProxyApi again.
            if (!JSApiResolver.hasApi(CpcProxyApi.class)) {
                JSApiResolver.registerApiHandler(CpcProxyApi.class);
                JSApiResolver.setIsNewBridge(false);
            }
        }
    }
}
