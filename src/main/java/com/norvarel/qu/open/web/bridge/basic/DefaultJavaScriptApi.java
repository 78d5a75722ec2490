package com.norvarel.qu.open.web.bridge.basic;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Keep;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;

import com.norvarel.bridge.base.JSApiResolver;
import com.norvarel.bridge.base.apimodel.CompletionHandler;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;

/**
 * The bridge's own JavaScript object, registered under "_dsb": the page asks through it whether
 * a native method exists, tells when it is ready for queued calls (dsinit), returns the values
 * of calls made from native code, closes the page and switches dialog blocking.
 */
public class DefaultJavaScriptApi {
    private final Map<String, Object> javaScriptNamespaceInterfaces;
    private final Map<String, String> featureMethods;
    private final OnWebViewBridgeCallBack webView;
    private volatile JavascriptCloseWindowListener closeWindowListener;
    private final Map<Integer, OnReturnValue> handlerMap;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile boolean alertBoxBlock = true;
    private List<CallInfo> callInfoList;

    public DefaultJavaScriptApi(Map<String, Object> javaScriptNamespaceInterfaces, Map<String, String> featureMethods,
                                OnWebViewBridgeCallBack webView, JavascriptCloseWindowListener closeWindowListener,
                                Map<Integer, OnReturnValue> handlerMap) {
        this.javaScriptNamespaceInterfaces = javaScriptNamespaceInterfaces;
        this.featureMethods = featureMethods;
        this.webView = webView;
        this.closeWindowListener = closeWindowListener;
        this.handlerMap = handlerMap;
    }

    public synchronized List<CallInfo> getCallInfoList() {
        return callInfoList;
    }

    public synchronized void setCallInfoList(List<CallInfo> callInfoList) {
        this.callInfoList = callInfoList;
    }

    public void setAlertBoxBlock(boolean alertBoxBlock) {
        this.alertBoxBlock = alertBoxBlock;
    }

    public void setCloseWindowListener(JavascriptCloseWindowListener closeWindowListener) {
        this.closeWindowListener = closeWindowListener;
    }

    @Keep
    @JavascriptInterface
    public boolean hasNativeMethod(Object args) throws JSONException {
        JSONObject jsonObject = (JSONObject) args;
        String[] nameSpaceAndMethod = CommonUtil.parseNamespace(jsonObject.getString("name").trim());
        String type = jsonObject.optString("type", "all").trim();
        String namespace = nameSpaceAndMethod[0];
        String methodName = nameSpaceAndMethod[1];
        if (TextUtils.isEmpty(namespace) && featureMethods != null && featureMethods.containsKey(methodName)) {
            namespace = featureMethods.get(methodName);
        }
        Object api = javaScriptNamespaceInterfaces == null ? null : javaScriptNamespaceInterfaces.get(namespace);
        if (api == null) {
            api = JSApiResolver.getApiObj(namespace, methodName);
        }
        if (api == null) {
            return false;
        }
        boolean asyn = false;
        Method method = null;
        try {
            method = api.getClass().getMethod(methodName, Object.class, CompletionHandler.class);
            asyn = true;
        } catch (Exception e) {
            try {
                method = api.getClass().getMethod(methodName, Object.class);
            } catch (Exception ignore) {
                method = null;
            }
        }
        if (method == null || !CommonUtil.isJavascriptAnnotation(method)) {
            return false;
        }
        return "all".equals(type) || (asyn && "asyn".equals(type)) || (!asyn && "syn".equals(type));
    }

    @Keep
    @JavascriptInterface
    public String closePage(Object args) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (closeWindowListener == null || closeWindowListener.onClose()) {
                    Activity activity = findActivity();
                    if (activity != null) {
                        activity.onBackPressed();
                    }
                }
            }
        });
        return null;
    }

    @Keep
    @JavascriptInterface
    public void disableJavascriptDialogBlock(Object args) throws JSONException {
        JSONObject jsonObject = (JSONObject) args;
        webView.disableJavascriptDialogBlock(jsonObject.getBoolean("disable"));
    }

    /**
     * The page is ready: the calls native code queued while it loaded go out now, and later
     * calls go out at once.
     */
    @Keep
    @JavascriptInterface
    public void dsinit(Object args) {
        final List<CallInfo> pending;
        synchronized (this) {
            pending = callInfoList;
            callInfoList = null;
        }
        if (pending == null) {
            return;
        }
        for (CallInfo info : pending) {
            webView.evaluateJavascript(String.format("window._handleMessageFromNative(%s)", info.toString()));
        }
    }

    @Keep
    @JavascriptInterface
    public void returnValue(final Object args) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                JSONObject jsonObject = (JSONObject) args;
                try {
                    int id = jsonObject.getInt("id");
                    boolean isCompleted = jsonObject.optBoolean("complete", true);
                    OnReturnValue handler = handlerMap.get(id);
                    Object data = jsonObject.has("data") ? jsonObject.get("data") : null;
                    if (handler != null) {
                        handler.onValue(data);
                        if (isCompleted) {
                            handlerMap.remove(id);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private Activity findActivity() {
        if (!(webView instanceof View)) {
            return null;
        }
        Context context = ((View) webView).getContext();
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
