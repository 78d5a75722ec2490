/*
 * Sets up a Tencent X5 WebView with a two-way JavaScript bridge. At construction, init() applies
 * the web settings and installs a chrome client that wraps the caller's client. It also registers
 * a bridge interface under "_dsbridge" (only the user agent is tagged on older APIs) and a default
 * script API under "_dsb". Native code calls page handlers through callHandler, which builds a
 * CallInfo with a new id. The call is queued in the default API's call list while one exists, or
 * dispatched at once through evaluateJavascript on the main thread. Results of bridge methods
 * return through onComplete as calls to window[id]. A destroy flag blocks loads and pending
 * scripts, and every method first consults the static sMethodTrampoline.
 */
package com.norvarel.qu.open.web.bridge.basic;


import com.norvarel.qukan.patch.PatchSettings;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.MutableContextWrapper;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Keep;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.norvarel.bridge.base.apimodel.HybridContext;
import com.norvarel.bridge.function.ad.IBiddingAdWebView;
import com.norvarel.framework.core.utils.JSONUtils;
import com.norvarel.qu.open.web.qruntime.QWebUtil;
import com.norvarel.qukan.patch.MethodTrampoline;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

import org.json.JSONObject;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public abstract class DX5WebView extends WebView implements IBiddingAdWebView, OnWebViewBridgeCallBack {

    // Hot-patch hook; when set, it may take over any method of this class.
    public static MethodTrampoline sMethodTrampoline;
    /**
     * Static, so it is shared by every instance. It maps each method name that
     * CommonUtil.isJavascriptAnnotation accepts to the namespace of the object that declared it.
     * An object registered later with the same method name overwrites the earlier entry.
     */
    private static final Map<String, String> featureMethods = new ConcurrentHashMap<>();
    public String tag;
    private static final String BRIDGE_NAME = "_dsbridge";
    private static final String DEFAULT_JAVASCRIPT_OBJECT_NAME = "_dsb";
    /**
     * Maps namespace to bridge object. The same map instance is handed to InnerJavascriptInterface
     * and DefaultJavaScriptApi in init, and addJavascriptObject and removeJavascriptObject change
     * it afterwards.
     */
    private Map<String, Object> javaScriptNamespaceInterfaces = new HashMap<>();
    /**
     * Set by destroy() and cleared by onAttachedToWindow(). While it is set, loads, reload and
     * queued scripts do nothing.
     */
    private boolean destroy;
    private Context mAndroidContext;
    private InnerJavascriptInterface innerJavascriptInterface;
    private DefaultX5ChromeClient defaultChromeClient;
    /**
     * Field initializers run after the WebView superconstructor returns and before the constructor
     * calls init(), so getContext() is already usable here.
     */
    private String APP_CACHE_DIRNAME = getContext().getFilesDir().getAbsolutePath() + "/webcache";
    /**
     * Pre-incremented in callHandler, so the first call gets id 1. Past Integer.MAX_VALUE it wraps
     * to negative ids.
     */
    private int callID = 0;
    /**
     * Callback id to result handler. Entries are added in callHandler, and the map is passed to
     * DefaultJavaScriptApi in addInternalJavascriptObject.
     */
    private Map<Integer, OnReturnValue> handlerMap = new HashMap<>();
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    private DefaultJavaScriptApi mDefaultJavaScriptApi;
    private JavascriptCloseWindowListener javascriptCloseWindowListener;
    private HybridContext mContext;

    public HybridContext getHybridContext() {
        // Every method opens with this guard. If a trampoline is installed and its result has
        // skipCheck set and async unset, the method returns at once, here with payload as the
        // result. Otherwise the normal body runs.
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patch = trampoline.invoke(1, 10255, this, new Object[0], HybridContext.class);
            if (patch.skipCheck && !patch.async) {
                return (HybridContext) patch.payload;
            }
        }
        return mContext;
    }

    @Override
    public void setWebChromeClient(WebChromeClient client) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patch = trampoline.invoke(1, 10256, this, new Object[]{client}, void.class);
            if (patch.skipCheck && !patch.async) {
                return;
            }
        }
        // The caller's client is handed to the default chrome client instead of replacing it, so
        // the bridge client installed in init stays on the view. Calls made while it is still null
        // are dropped.
        if (defaultChromeClient != null) {
            defaultChromeClient.setWebChromeClient(client);
        }
    }

    public static void setWebContentsDebuggingEnabled(boolean enabled) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patch = trampoline.invoke(9, 10257, null, new Object[]{new Boolean(enabled)}, void.class);
            if (patch.skipCheck && !patch.async) {
                return;
            }
        }
        // Only applied from API 19 (KITKAT) on; on older versions the call is a no-op.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WebView.setWebContentsDebuggingEnabled(enabled);
        }
    }

    public void disableJavascriptDialogBlock(boolean disable) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patch = trampoline.invoke(1, 10258, this, new Object[]{new Boolean(disable)}, void.class);
            if (patch.skipCheck && !patch.async) {
                return;
            }
        }
        // The flag is inverted: disable=true turns alert blocking off in both the script API and
        // the chrome client.
        if (mDefaultJavaScriptApi != null) {
            mDefaultJavaScriptApi.setAlertBoxBlock(!disable);
        }
        if (defaultChromeClient != null) {
            defaultChromeClient.setAlertBoxBlock(!disable);
        }
    }

    public void setJavascriptCloseWindowListener(JavascriptCloseWindowListener listener) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patch = trampoline.invoke(1, 10259, this, new Object[]{listener}, void.class);
            if (patch.skipCheck && !patch.async) {
                return;
            }
        }
        javascriptCloseWindowListener = listener;
        // The script API is made in the constructor, so it takes the listener set since.
        if (mDefaultJavaScriptApi != null) {
            mDefaultJavaScriptApi.setCloseWindowListener(listener);
        }
    }

    public void setContext(Activity activity) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patch = trampoline.invoke(1, 10260, this, new Object[]{activity}, void.class);
            if (patch.skipCheck && !patch.async) {
                return;
            }
        }
        // Only has an effect when the view was built with a MutableContextWrapper. With any other
        // context, nothing changes.
        if (getContext() instanceof MutableContextWrapper) {
            ((MutableContextWrapper) getContext()).setBaseContext(activity);
        }
    }

    public DX5WebView(Context context) {
        super(context);
        // The context is kept before init() because init passes it to InnerJavascriptInterface.
        mAndroidContext = context;
        init();
    }

    public DX5WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mAndroidContext = context;
        init();
    }

    public DX5WebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mAndroidContext = context;
        init();
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    private void init() {

        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patch = trampoline.invoke(2, 10261, this, new Object[0], void.class);
            if (patch.skipCheck && !patch.async) {
                return;
            }
        }

        WebSettings webSetting = getSettings();

        webSetting.setDomStorageEnabled(true);

        // Third-party cookies and mixed-content compatibility are only set from API 21 (LOLLIPOP)
        // on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            CookieManager.getInstance().setAcceptThirdPartyCookies(this, true);
            webSetting.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        webSetting.setAllowFileAccess(false);

        webSetting.setAppCacheEnabled(false);

        webSetting.setCacheMode(WebSettings.LOAD_DEFAULT);

        webSetting.setJavaScriptEnabled(true);

        webSetting.setLoadWithOverviewMode(true);

        webSetting.setAppCachePath(APP_CACHE_DIRNAME);

        webSetting.setUseWideViewPort(true);

        // Order matters: the chrome client takes the interface object. addInternalJavascriptObject
        // then registers "_dsb" into the same namespace map the interface was given.
        innerJavascriptInterface = new InnerJavascriptInterface(mAndroidContext, "X5WebView", this,
                javaScriptNamespaceInterfaces);
        defaultChromeClient = new DefaultX5ChromeClient(innerJavascriptInterface);
        super.setWebChromeClient(defaultChromeClient);
        addInternalJavascriptObject();
        // From API 17 (above JELLY_BEAN) the interface object is exposed under "_dsbridge". On
        // older versions, only " _dsbridge" is appended to the user agent string.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
            addJavascriptInterface(innerJavascriptInterface, BRIDGE_NAME);
        } else {
            webSetting.setUserAgentString(webSetting.getUserAgentString() + " " + BRIDGE_NAME);
        }

        mContext = new HybridContext();
        mContext.setWebView(this);
        // Debugging is set from QWebUtil on each construction, both on the view and on the
        // interface object.
        setWebContentsDebuggingEnabled(QWebUtil.isWebViewDebuggable());
        innerJavascriptInterface.setDebug(QWebUtil.isWebViewDebuggable());
    }

    @Keep
    private void addInternalJavascriptObject() {

        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patch = trampoline.invoke(2, 10262, this, new Object[0], void.class);
            if (patch.skipCheck && !patch.async) {
                return;
            }
        }

        // javascriptCloseWindowListener is still null here during construction. handlerMap and
        // featureMethods are passed by reference, so later callHandler entries use the same map.
        mDefaultJavaScriptApi = new DefaultJavaScriptApi(javaScriptNamespaceInterfaces, featureMethods, this, javascriptCloseWindowListener, handlerMap);
        // Registering under "_dsb" stores the API in the namespace map, but addFeatureMethod skips
        // that namespace.
        addJavascriptObject(mDefaultJavaScriptApi, DEFAULT_JAVASCRIPT_OBJECT_NAME);
    }

    private void _evaluateJavascript(String script) {

        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patch = trampoline.invoke(2, 10263, this, new Object[]{script}, void.class);
            if (patch.skipCheck && !patch.async) {
                return;
            }
        }

        // From API 19 (KITKAT) the script runs without a result callback. Below that, it is loaded
        // as a javascript: URL through super.loadUrl, bypassing this class's override, so neither
        // the origin URL nor the call list is touched.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            super.evaluateJavascript(script, null);
        } else {
            super.loadUrl("javascript:" + script);
        }
    }

    @Override
    public void onAlertMsg(String msg) {

        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patch = trampoline.invoke(1, 10264, this, new Object[]{msg}, void.class);
            if (patch.skipCheck && !patch.async) {
                return;
            }
        }

        // JSONObject.quote escapes the text into a JS string literal. For example, msg a"b gives
        // alert("DEBUG ERR MSG:\na\"b").
        String script = String.format("alert(%s)", JSONObject.quote("DEBUG ERR MSG:\n" + msg));
        evaluateJavascript(script);
    }

    @Override
    public void onComplete(String id, Object retValue, boolean completed) {

        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patch = trampoline.invoke(1, 10265, this, new Object[]{id, retValue, new Boolean(completed)}, void.class);
            if (patch.skipCheck && !patch.async) {
                return;
            }
        }

        // Without an id there is no callback to call, so nothing runs.
        if (id == null) return;
        try {
            String script;
            // For example, id "cb1" gives window["cb1"].
            String callback = "window[" + JSONObject.quote(id) + "]";

            if (retValue instanceof String) {
                // A String that CommonUtil.isJson accepts goes in unquoted, and any other String
                // is quoted. For example, {"a":1} gives window["cb1"]({"a":1}); and hi gives
                // window["cb1"]("hi");
                if (CommonUtil.isJson(retValue.toString())) {
                    script = String.format("%s(%s);", callback, retValue.toString());
                } else {
                    String element = JSONObject.quote(retValue.toString());
                    script = String.format("%s(%s);", callback, element);
                }
            } else {
                // Values that are not Strings are serialized with JSONUtils.toJSON.
                script = String.format("%s(%s);", callback, JSONUtils.toJSON(retValue));
            }

            // The final result also deletes the callback, giving window["cb1"]("hi");delete
            // window["cb1"]. Partial results leave it in place for further calls.
            if (completed) {
                script += ("delete " + callback);
            }
            evaluateJavascript(script);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void evaluateJavascript(final String script) {

        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patch = trampoline.invoke(1, 10266, this, new Object[]{script}, void.class);
            if (patch.skipCheck && !patch.async) {
                return;
            }
        }

        // Runs inline on the main thread, otherwise posts to it. destroy is checked when the
        // runnable runs, so a script queued before destroy() is skipped.
        runOnMainThread(new Runnable() {
            public static MethodTrampoline sMethodTrampoline;

            @Override
            public void run() {
                MethodTrampoline trampoline = sMethodTrampoline;
                if (trampoline != null) {
                    PatchSettings patch = trampoline.invoke(1, 10285, this, new Object[0], void.class);
                    if (patch.skipCheck && !patch.async) {
                        return;
                    }
                }

                if (destroy) return;
                _evaluateJavascript(script);
            }
        });
    }


    @Override
    public void loadUrl(String url) {

        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patch = trampoline.invoke(1, 10267, this, new Object[]{url}, void.class);
            if (patch.skipCheck && !patch.async) {
                return;
            }
        }

        if (destroy) return;
        if (innerJavascriptInterface != null) {
            // The origin URL is recorded for every load, including javascript: URLs.
            innerJavascriptInterface.setOriginUrl(url);
        }
        // javascript: URLs keep the current call list. Any other load swaps in a new empty list,
        // dropping calls queued for the previous page; later callHandler calls queue into it
        // instead of dispatching.
        if (url != null && url.startsWith("javascript:")) {
            super.loadUrl(url);
        } else {
            if (mDefaultJavaScriptApi != null) {
                mDefaultJavaScriptApi.setCallInfoList(new ArrayList<CallInfo>());
            }
            super.loadUrl(url);
        }
    }

    @Override
    public void loadUrl(String url, Map<String, String> additionalHttpHeaders) {

        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patch = trampoline.invoke(1, 10268, this, new Object[]{url, additionalHttpHeaders}, void.class);
            if (patch.skipCheck && !patch.async) {
                return;
            }
        }
        if (destroy) return;
        // Same flow as loadUrl(String), with the headers passed through.
        if (innerJavascriptInterface != null) {
            innerJavascriptInterface.setOriginUrl(url);
        }
        if (url != null && url.startsWith("javascript:")) {
            super.loadUrl(url, additionalHttpHeaders);
        } else {
            if (mDefaultJavaScriptApi != null) {
                mDefaultJavaScriptApi.setCallInfoList(new ArrayList<CallInfo>());
            }
            super.loadUrl(url, additionalHttpHeaders);
        }
    }

    @Override
    public void reload() {

        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patch = trampoline.invoke(1, 10269, this, new Object[0], void.class);
            if (patch.skipCheck && !patch.async) {
                return;
            }
        }

        if (destroy) return;
        // A reload resets the call list the same way a page load does.
        if (mDefaultJavaScriptApi != null) {
            mDefaultJavaScriptApi.setCallInfoList(new ArrayList<CallInfo>());
        }
        super.reload();
    }

    @Override
    public void loadData(String data, @Nullable String mimeType, @Nullable String encoding) {

        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patch = trampoline.invoke(1, 10270, this, new Object[]{data, mimeType, encoding}, void.class);
            if (patch.skipCheck && !patch.async) {
                return;
            }
        }

        // Unlike loadUrl, loading data leaves the call list and origin URL as they are; only the
        // destroy flag is checked.
        if (destroy) return;
        super.loadData(data, mimeType, encoding);
    }

    @Override
    public void loadDataWithBaseURL(@Nullable String baseUrl, String data, @Nullable String mimeType, @Nullable String
            encoding, @Nullable String historyUrl) {

        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patch = trampoline.invoke(1, 10271, this, new Object[]{baseUrl, data, mimeType, encoding, historyUrl}, void.class);
            if (patch.skipCheck && !patch.async) {
                return;
            }
        }

        if (destroy) return;
        super.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
    }

    @Override
    public void destroy() {

        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patch = trampoline.invoke(1, 10272, this, new Object[0], void.class);
            if (patch.skipCheck && !patch.async) {
                return;
            }
        }

        // The flag is set before super.destroy(), so runnables already posted by
        // evaluateJavascript see it and skip.
        destroy = true;
        super.destroy();
    }

    @Override
    protected void onAttachedToWindow() {

        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patch = trampoline.invoke(4, 10273, this, new Object[0], void.class);
            if (patch.skipCheck && !patch.async) {
                return;
            }
        }

        // Re-attaching clears the flag, so a destroyed view that is added to a window again
        // accepts loads and scripts again.
        destroy = false;
        super.onAttachedToWindow();
    }


    private void dispatchJavascriptCall(CallInfo info) {

        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patch = trampoline.invoke(2, 10274, this, new Object[]{info}, void.class);
            if (patch.skipCheck && !patch.async) {
                return;
            }
        }

        // The CallInfo's toString() text is passed as the argument to the page's
        // window._handleMessageFromNative.
        evaluateJavascript(String.format("window._handleMessageFromNative(%s)", info.toString()));
    }

    /**
     * synchronized keeps the callID increment and the HashMap put from interleaving when several
     * threads call in.
     */
    public synchronized <T> void callHandler(String method, Object[] args, OnReturnValue<T> handler) {

        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patch = trampoline.invoke(33, 10275, this, new Object[]{method, args, handler}, void.class);
            if (patch.skipCheck && !patch.async) {
                return;
            }
        }

        CallInfo callInfo = new CallInfo(method, ++callID, args);
        if (handler != null) {
            handlerMap.put(callInfo.callbackId, handler);
        }
        // While the default API holds a call list, the call is queued there. When the list is
        // null, the call is dispatched at once.
        if (mDefaultJavaScriptApi != null && mDefaultJavaScriptApi.getCallInfoList() != null) {
            mDefaultJavaScriptApi.getCallInfoList().add(callInfo);
        } else {
            dispatchJavascriptCall(callInfo);
        }
    }


    @Override
    public void callHandler(String method, Object[] args) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patch = trampoline.invoke(1, 10276, this, new Object[]{method, args}, void.class);
            if (patch.skipCheck && !patch.async) {
                return;
            }
        }
        // A null handler means no entry is made in handlerMap.
        this.callHandler(method, args, null);
    }

    public <T> void callHandler(String method, OnReturnValue<T> handler) {

        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patch = trampoline.invoke(1, 10277, this, new Object[]{method, handler}, void.class);
            if (patch.skipCheck && !patch.async) {
                return;
            }
        }

        // Passes null args, so the CallInfo is built without arguments.
        this.callHandler(method, null, handler);
    }

    public void hasJavascriptMethod(String handlerName, OnReturnValue<Boolean> existCallback) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patch = trampoline.invoke(1, 10278, this, new Object[]{handlerName, existCallback}, void.class);
            if (patch.skipCheck && !patch.async) {
                return;
            }
        }
        // Asks the page through the reserved handler name "_hasJavascriptMethod"; existCallback
        // receives the answer.
        callHandler("_hasJavascriptMethod", new Object[]{handlerName}, existCallback);
    }

    @Override
    public void addJavascriptObject(Object object, String namespace) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patch = trampoline.invoke(1, 10280, this, new Object[]{object, namespace}, void.class);
            if (patch.skipCheck && !patch.async) {
                return;
            }
        }
        // null is mapped to "", as in removeJavascriptObject, so both address the same entry.
        if (namespace == null) {
            namespace = "";
        }
        // A null object is not stored, and addFeatureMethod then returns early for it.
        if (object != null) {
            javaScriptNamespaceInterfaces.put(namespace, object);
        }

        addFeatureMethod(object, namespace);
    }

    private void addFeatureMethod(Object object, String namespace) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patch = trampoline.invoke(2, 10281, this, new Object[]{object, namespace}, void.class);
            if (patch.skipCheck && !patch.async) {
                return;
            }
        }

        // The root namespace "" and "_dsb" are skipped, so their methods never enter
        // featureMethods.
        if (TextUtils.isEmpty(namespace) || TextUtils.equals(namespace, DEFAULT_JAVASCRIPT_OBJECT_NAME)) {
            return;
        }
        if (object == null || object.getClass() == null) {
            return;
        }
        // getMethods() returns public methods, including inherited ones, so inherited annotated
        // methods are mapped too.
        Method[] methods = object.getClass().getMethods();
        if (methods == null || methods.length == 0) {
            return;
        }
        for (Method method : methods) {
            if (CommonUtil.isJavascriptAnnotation(method)) {
                featureMethods.put(method.getName(), namespace);
            }
        }
    }

    public void removeJavascriptObject(String namespace) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patch = trampoline.invoke(1, 10282, this, new Object[]{namespace}, void.class);
            if (patch.skipCheck && !patch.async) {
                return;
            }
        }
        if (namespace == null) {
            namespace = "";
        }
        // Only the namespace entry is removed; names added to featureMethods for it stay.
        javaScriptNamespaceInterfaces.remove(namespace);
    }

    private void runOnMainThread(Runnable runnable) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patch = trampoline.invoke(2, 10283, this, new Object[]{runnable}, void.class);
            if (patch.skipCheck && !patch.async) {
                return;
            }
        }
        // Compares the calling thread's looper with the main looper to decide between running
        // inline and posting.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }

    @Override
    public void onResume() {

        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patch = trampoline.invoke(1, 10284, this, new Object[0], void.class);
            if (patch.skipCheck && !patch.async) {
                return;
            }
        }

        super.onResume();
        // Script timers are resumed after the normal resume.
        this.resumeTimers();
    }

    @Override
    public ViewGroup getWebHolder() {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patch = trampoline.invoke(1, 10279, this, new Object[0], ViewGroup.class);
            if (patch.skipCheck && !patch.async) {
                return (ViewGroup) patch.payload;
            }
        }
        // The view acts as its own holder.
        return this;
    }
}
