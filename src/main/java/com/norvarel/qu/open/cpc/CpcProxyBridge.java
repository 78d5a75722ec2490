/*
 * Forwards the calls of ICpcCommonInterface to an adapter object that getInstance obtains by
 * reflection from the ad library's ADBrowser class, and falls back to fixed default answers while
 * that adapter is missing. Every method first offers its call to the static MethodTrampoline,
 * which can answer it and stop the normal body from running. getInstance must run before the
 * delegating methods can reach the adapter, since only it fills the shared static proxy field.
 * asyncGet and getDeviceInfo never use the adapter: the first sends an HTTP request through
 * HttpRequestHelper and the second builds device data from DeviceUtils.
 */
package com.norvarel.qu.open.cpc;

import android.content.Context;
import android.util.Log;

import com.norvarel.bridge.util.DeviceUtils;
import com.norvarel.bridge.util.HttpRequestHelper;
import com.norvarel.compontent.ICpcCommonInterface;
import com.norvarel.framework.core.common.ApplicationProvider;
import com.norvarel.qu.open.QApp;
import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CpcProxyBridge implements ICpcCommonInterface {

    /**
     * Adapter returned by ADBrowser.getJSCallbackAdapter. It stays null until a getInstance call
     * gets an ICpcCommonInterface from it, and each delegating method checks it on every call, so
     * a call made before that takes the default branch.
     */
    private static ICpcCommonInterface proxy;
    /**
     * Bridge returned by getInstance. It is created in the same branch that sets proxy, so it is
     * non-null whenever proxy is.
     */
    private static CpcProxyBridge sCpcProxyBridge;
    /**
     * Hook checked at the start of each method; while it is null, each method runs its own body
     * directly.
     */
    public static MethodTrampoline sMethodTrampoline;

    public static CpcProxyBridge getInstance() {
        // The field is read once into a local, so the null check and the invoke below see the same
        // object even if the field is reassigned in between.
        MethodTrampoline sMethodTrampoline = CpcProxyBridge.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            // The call passes an id that differs per method (8818 here, up to 8837 for
            // loadRewardVideoAd), the receiver (null for this static method), the arguments and
            // the expected return type.
            PatchSettings patch = sMethodTrampoline.invoke(9, 8818, null, new Object[0], CpcProxyBridge.class);
            // Only a result with skipCheck set and async clear replaces the method; any other
            // result falls through to the normal code below.
            if (patch.skipCheck && !patch.async) {
                return (CpcProxyBridge) patch.payload;
            }
        }
        // Each call retries the reflective lookup while proxy is still null, so a failed lookup is
        // tried again on the next call rather than remembered.
        if (proxy == null) { // 如果当前为空 重新 反射获取 ICpcCommonInterface
            if (sCpcProxyBridge == null) {
                sCpcProxyBridge = new CpcProxyBridge();
            }
            try {
                // The third parameter type is loaded by name first because getDeclaredMethod needs
                // the exact Class objects of all three parameters.
                Class<?> aClass =
                        Class.forName("com.iclicash.advlib.__remote__.framework.Ch4omeFw.ICh4omeLike");
                Method method =
                        Class.forName("com.iclicash.advlib.ui.front.ADBrowser").getDeclaredMethod("getJSCallbackAdapter",
                                Context.class, Map.class, aClass);
                // A null receiver means getJSCallbackAdapter must be static; it gets the app
                // context, an empty map and null for the third argument.
                Object adapter = method.invoke(null, QApp.get().getContext(), Collections.emptyMap(), null);
                // instanceof is also false for a null result, so a missing adapter only logs and
                // leaves proxy null.
                if (adapter instanceof ICpcCommonInterface) {
                    proxy = (ICpcCommonInterface) adapter;
                } else {
                    Log.d("CpcProxyBridge", "cpc桥接不存在");
                }
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
        // The bridge is returned even when the lookup failed, and its methods then fall back to
        // their defaults.
        return sCpcProxyBridge;
    }

    /**
     * 检测跳转目标文件或者url是否可达
     */
    @Override
    public String isDeeplinkReachable(String callbackdata) {
        MethodTrampoline sMethodTrampoline = CpcProxyBridge.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            PatchSettings patch = sMethodTrampoline.invoke(1, 8819, this, new Object[]{callbackdata}, String.class);
            if (patch.skipCheck && !patch.async) {
                return (String) patch.payload;
            }
        }
        // Without an adapter the answer is a JSON string that reports the target as unreachable:
        // {"isReachable":false}.
        if (proxy != null) {
            return proxy.isDeeplinkReachable(callbackdata);
        } else {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("isReachable", false);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return jsonObject.toString();
        }
    }

    /**
     * 代理请求 executeUrl
     *
     * @param req 包含 executeUrl 和 headers 的 json 字符串
     */
    @Override
    public void asyncGet(String req) {
        MethodTrampoline sMethodTrampoline = CpcProxyBridge.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            PatchSettings patch = sMethodTrampoline.invoke(1, 8820, this, new Object[]{req}, void.class);
            if (patch.skipCheck && !patch.async) {
                return;
            }
        }
        // The whole request sits in a Throwable catch, so malformed JSON in req or a failure
        // inside HttpRequestHelper is only printed and the caller gets no signal.
        try {
            JSONObject jsonObject = new JSONObject(req);
            // optJSONObject gives null when headers is absent or not an object, and optString
            // gives an empty string when executeUrl is absent.
            JSONObject header = jsonObject.optJSONObject("headers");
            String url = jsonObject.optString("executeUrl");
            // headerMap stays null without a headers object, so the request is then made with no
            // header map instead of an empty one.
            Map<String, String> headerMap = null;
            if (null != header) {
                headerMap = new HashMap<>();
                Iterator<String> iterator = header.keys();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    // optString turns non-string values into text; for example, headers
                    // {"n":1,"k":"v"} become the map entries n to "1" and k to "v".
                    headerMap.put(key, header.optString(key));
                }
            }
            // This method never consults proxy, so it sends the request even when the adapter
            // lookup failed.
            HttpRequestHelper.getInstance().request(url, null, headerMap, null);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * 关闭落地页
     */
    @Override
    public String closeActivityPage() {
        MethodTrampoline sMethodTrampoline = CpcProxyBridge.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            PatchSettings patch = sMethodTrampoline.invoke(1, 8821, this, new Object[0], String.class);
            if (patch.skipCheck && !patch.async) {
                return (String) patch.payload;
            }
        }
        if (proxy != null) {
            return proxy.closeActivityPage();
        } else {
            // Like most delegating String methods, this one falls back to an empty string;
            // getWXcoin returns null instead, and the JSON-answering methods return a small
            // object.
            return "";
        }
    }

    @Override
    public String getWXcoin() {
        MethodTrampoline sMethodTrampoline = CpcProxyBridge.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            PatchSettings patch = sMethodTrampoline.invoke(1, 8822, this, new Object[0], String.class);
            if (patch.skipCheck && !patch.async) {
                return (String) patch.payload;
            }
        }
        if (proxy != null) {
            return proxy.getWXcoin();
        } else {
            // This is the only fallback here that returns null, so a caller must handle null as
            // well as a value from the adapter.
            return null;
        }
    }

    /**
     * 是否是金币版本
     */
    @Override
    public String isCoinVersion() {
        MethodTrampoline sMethodTrampoline = CpcProxyBridge.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            PatchSettings patch = sMethodTrampoline.invoke(1, 8823, this, new Object[0], String.class);
            if (patch.skipCheck && !patch.async) {
                return (String) patch.payload;
            }
        }
        if (proxy != null) {
            return proxy.isCoinVersion();
        } else {
            // Without an adapter the version is reported as not coin: {"coinversion":false}.
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("coinversion", false);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return jsonObject.toString();
        }
    }

    @Override
    public String getCpcSDKVersion() {
        MethodTrampoline sMethodTrampoline = CpcProxyBridge.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            PatchSettings patch = sMethodTrampoline.invoke(1, 8824, this, new Object[0], String.class);
            if (patch.skipCheck && !patch.async) {
                return (String) patch.payload;
            }
        }
        if (proxy != null) {
            return proxy.getCpcSDKVersion();
        } else {
            // The adapter supplies the version string; without it the caller gets an empty string,
            // not a placeholder version.
            return "";
        }
    }

    @Override
    public String getLocation() {
        MethodTrampoline sMethodTrampoline = CpcProxyBridge.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            PatchSettings patch = sMethodTrampoline.invoke(1, 8825, this, new Object[0], String.class);
            if (patch.skipCheck && !patch.async) {
                return (String) patch.payload;
            }
        }
        if (proxy != null) {
            return proxy.getLocation();
        } else {
            return "";
        }
    }

    @Override
    public String getDeviceInfo() {
        MethodTrampoline sMethodTrampoline = CpcProxyBridge.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            PatchSettings patch = sMethodTrampoline.invoke(1, 8826, this, new Object[0], String.class);
            if (patch.skipCheck && !patch.async) {
                return (String) patch.payload;
            }
        }
        // This is built from DeviceUtils rather than from proxy, so it answers the same way
        // whether or not the adapter was found.
        JSONObject jsonObject = new JSONObject();
        // Keys are put one at a time inside a single catch, so a failure stops at that key and
        // keeps the earlier ones; if getOperator throws, the string holds only isRoot,
        // batteryPercent and battertPowerStatus.
        try {
            jsonObject.put("isRoot", DeviceUtils.isRooted());
            jsonObject.put("batteryPercent", DeviceUtils.getBatteryPercent(ApplicationProvider.findApplication()));
            jsonObject.put("battertPowerStatus", DeviceUtils.getBatteryPowerStatus(ApplicationProvider.findApplication()));
            jsonObject.put("operator", DeviceUtils.getOperator(ApplicationProvider.findApplication()));
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return jsonObject.toString();
    }

    @Override
    public String getAndroidID() {
        MethodTrampoline sMethodTrampoline = CpcProxyBridge.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            PatchSettings patch = sMethodTrampoline.invoke(1, 8827, this, new Object[0], String.class);
            if (patch.skipCheck && !patch.async) {
                return (String) patch.payload;
            }
        }
        if (proxy != null) {
            return proxy.getAndroidID();
        } else {
            return "";
        }
    }

    @Override
    public String getClickTime() {
        MethodTrampoline sMethodTrampoline = CpcProxyBridge.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            PatchSettings patch = sMethodTrampoline.invoke(1, 8828, this, new Object[0], String.class);
            if (patch.skipCheck && !patch.async) {
                return (String) patch.payload;
            }
        }
        if (proxy != null) {
            return proxy.getClickTime();
        } else {
            return "";
        }
    }

    @Override
    public String getAdsExt() {
        MethodTrampoline sMethodTrampoline = CpcProxyBridge.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            PatchSettings patch = sMethodTrampoline.invoke(1, 8829, this, new Object[0], String.class);
            if (patch.skipCheck && !patch.async) {
                return (String) patch.payload;
            }
        }
        if (proxy != null) {
            return proxy.getAdsExt();
        } else {
            return "";
        }
    }

    @Override
    public String dp2px(String v) {
        MethodTrampoline sMethodTrampoline = CpcProxyBridge.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            PatchSettings patch = sMethodTrampoline.invoke(1, 8830, this, new Object[]{v}, String.class);
            if (patch.skipCheck && !patch.async) {
                return (String) patch.payload;
            }
        }
        if (proxy != null) {
            return proxy.dp2px(v);
        } else {
            // The value is handed over as the caller's string, and the conversion is left to the
            // adapter; without it the result is empty.
            return "";
        }
    }

    @Override
    public String getImsi() {
        MethodTrampoline sMethodTrampoline = CpcProxyBridge.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            PatchSettings patch = sMethodTrampoline.invoke(1, 8831, this, new Object[0], String.class);
            if (patch.skipCheck && !patch.async) {
                return (String) patch.payload;
            }
        }
        if (proxy != null) {
            return proxy.getImsi();
        } else {
            return "";
        }
    }

    @Override
    public String getInstalledPkg() {
        MethodTrampoline sMethodTrampoline = CpcProxyBridge.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            PatchSettings patch = sMethodTrampoline.invoke(1, 8832, this, new Object[0], String.class);
            if (patch.skipCheck && !patch.async) {
                return (String) patch.payload;
            }
        }
        if (proxy != null) {
            return proxy.getInstalledPkg();
        } else {
            return "";
        }
    }

    /**
     * 判断是否预加载过url
     */
    @Override
    public String isPreloadHtml(String urlsJsonString) {
        MethodTrampoline sMethodTrampoline = CpcProxyBridge.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            PatchSettings patch = sMethodTrampoline.invoke(1, 8833, this, new Object[]{urlsJsonString}, String.class);
            if (patch.skipCheck && !patch.async) {
                return (String) patch.payload;
            }
        }
        if (proxy != null) {
            return proxy.isPreloadHtml(urlsJsonString);
        } else {
            // Without an adapter no url is reported as preloaded: the answer is {"code":false}.
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("code", false);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return jsonObject.toString();
        }
    }

    /**
     * 预加载url
     */
    @Override
    public void preloadHtml(String urlJsonString) {
        MethodTrampoline sMethodTrampoline = CpcProxyBridge.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            PatchSettings patch = sMethodTrampoline.invoke(1, 8834, this, new Object[]{urlJsonString}, void.class);
            if (patch.skipCheck && !patch.async) {
                return;
            }
        }
        // With no adapter the preload request is dropped without any log.
        if (proxy != null) {
            proxy.preloadHtml(urlJsonString);
        }
    }

    @Override
    public void requestAdsObject(String callbackdata, Callback callback) {
        MethodTrampoline sMethodTrampoline = CpcProxyBridge.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            PatchSettings patch = sMethodTrampoline.invoke(1, 8835, this, new Object[]{callbackdata, callback}, void.class);
            if (patch.skipCheck && !patch.async) {
                return;
            }
        }
        // Without an adapter this method never calls callback, so a caller waiting on it gets no
        // answer.
        if (proxy != null) {
            proxy.requestAdsObject(callbackdata, callback);
        }
    }

    @Override
    public void invokeAdsMethod(String callbackdata, Callback callback) {
        MethodTrampoline sMethodTrampoline = CpcProxyBridge.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            PatchSettings patch = sMethodTrampoline.invoke(1, 8836, this, new Object[]{callbackdata, callback}, void.class);
            if (patch.skipCheck && !patch.async) {
                return;
            }
        }
        // As in requestAdsObject, callback is left uncalled when proxy is null.
        if (proxy != null) {
            proxy.invokeAdsMethod(callbackdata, callback);
        }
    }

    @Override
    public void loadRewardVideoAd(String callbackdata, Callback callback) {
        MethodTrampoline sMethodTrampoline = CpcProxyBridge.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            PatchSettings patch = sMethodTrampoline.invoke(1, 8837, this, new Object[]{callbackdata, callback}, void.class);
            if (patch.skipCheck && !patch.async) {
                return;
            }
        }
        // As in the other callback methods, a missing adapter means the callback is never called
        // and no video load starts here.
        if (proxy != null) {
            proxy.loadRewardVideoAd(callbackdata, callback);
        }
    }
}
