/*
 * Turns a WebView into a two-way bridge between Java objects and page JavaScript. Init applies the
 * settings, installs a chrome client wrapping an InnerJavascriptInterface and registers a
 * DefaultJavaScriptApi under "_dsb". Both objects share this view's namespace map, feature-method
 * map and callback map. Java-to-script calls go through callHandler, which numbers each call and
 * either queues it on the API's call list or evaluates it via window._handleMessageFromNative.
 * Every script evaluation is sent to the main thread and dropped once destroy() has run, until the
 * view is attached to a window again.
 */
package com.norvarel.qu.open.web.bridge.basic;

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
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.norvarel.bridge.base.apimodel.HybridContext;
import com.norvarel.bridge.function.ad.IBiddingAdWebView;
import com.norvarel.framework.core.utils.JSONUtils;
import com.norvarel.qu.open.web.qruntime.QWebUtil;
import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

import org.json.JSONObject;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * DWebView is a custom webview which is able to add methods of any java object dynamically,
 * now client can call those methods from javascript side.
 */
public abstract class DWebView extends WebView implements IBiddingAdWebView, OnWebViewBridgeCallBack {

    /**
     * Namespace of the built-in API object; addFeatureMethod skips it along with the empty
     * namespace.
     */
    private static final String DEFAULT_JAVASCRIPT_OBJECT_NAME = "_dsb";
    private static final String BRIDGE_NAME = "_dsbridge";

    /**
     * When set, each method below except the constructors first hands its arguments to this
     * object. If the returned settings have skipCheck true and async false, the method returns at
     * once and its own body is skipped; methods that return a value return the payload instead.
     */
    public static MethodTrampoline sMethodTrampoline;

    public String tag;


    /**
     * Last id given by callHandler; pre-incremented, so the first call gets 1, and it wraps to a
     * negative value past Integer.MAX_VALUE.
     */
    private int callID = 0;
    private JavascriptCloseWindowListener javascriptCloseWindowListener;
    /**
     * Namespace to Java object; the empty string means global. The same map instance is passed to
     * InnerJavascriptInterface and DefaultJavaScriptApi in init.
     */
    private Map<String, Object> javaScriptNamespaceInterfaces = new HashMap<String, Object>();
    private DefaultWebChromeClient defaultChromeClient;
    /**
     * Evaluated in a field initializer, so it runs after the WebView super constructor and before
     * the constructor body, and getContext() is already available.
     */
    private String APP_CACHE_DIRNAME = getContext().getFilesDir().getAbsolutePath() + "/webcache";
    /**
     * Maps a call's callbackId to the handler that gets its result. It is filled by callHandler
     * and handed to DefaultJavaScriptApi.
     */
    private Map<Integer, OnReturnValue> handlerMap = new HashMap<Integer, OnReturnValue>();
    /**
     * Method name to the namespace that exposes it, filled by addFeatureMethod. A name offered by
     * two namespaces keeps only the later one.
     */
    private Map<String, String> featureMethods = new ConcurrentHashMap<>();
    private DefaultJavaScriptApi mDefaultJavaScriptApi;
    private InnerJavascriptInterface innerJavascriptInterface;


    private Handler mainHandler;

    /**
     * Set by destroy() and cleared by onAttachedToWindow; the load methods and the queued script
     * runnable return early while it is true.
     */
    private boolean destroy;
    private Context mAndroidContext;
    private HybridContext mContext;


    /**
     * mAndroidContext must be assigned before init(), because init passes it to
     * InnerJavascriptInterface. The same order is kept in all three constructors.
     */
    public DWebView(Context context) {
        super(context);
        mainHandler = new Handler(Looper.getMainLooper());
        this.mAndroidContext = context;
        init();
    }

    public DWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mainHandler = new Handler(Looper.getMainLooper());
        this.mAndroidContext = context;
        init();
    }

    public DWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mainHandler = new Handler(Looper.getMainLooper());
        this.mAndroidContext = context;
        init();
    }

    /**
     * Returns the HybridContext made at the end of init, which is bound to this view. It is null
     * if init returned early.
     */
    public HybridContext getHybridContext() {
        if (sMethodTrampoline != null) {
            PatchSettings settings = sMethodTrampoline.invoke(1, 10224, this, new Object[]{}, HybridContext.class);
            if (settings.skipCheck && !settings.async) {
                return (HybridContext) settings.payload;
            }
        }
        return mContext;
    }

    /**
     * Does not replace the installed client. The given client is handed to the
     * DefaultWebChromeClient set in init, which stays the view's real chrome client. If that
     * wrapper does not exist yet, the call is ignored.
     */
    @Override
    public void setWebChromeClient(WebChromeClient chromeClient) {
        if (sMethodTrampoline != null) {
            PatchSettings settings = sMethodTrampoline.invoke(1, 10225, this, new Object[]{chromeClient}, Void.TYPE);
            if (settings.skipCheck && !settings.async) {
                return;
            }
        }
        if (defaultChromeClient != null) {
            defaultChromeClient.setWebChromeClient(chromeClient);
        }
    }

    /**
     * Static, so it affects every WebView in the process. Below KitKat the call does nothing.
     */
    public static void setWebContentsDebuggingEnabled(boolean enabled) {
        if (sMethodTrampoline != null) {
            PatchSettings settings = sMethodTrampoline.invoke(9, 10226, null, new Object[]{new Boolean(enabled)}, Void.TYPE);
            if (settings.skipCheck && !settings.async) {
                return;
            }
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WebView.setWebContentsDebuggingEnabled(enabled);
        }
    }

    /**
     * The flag is inverted: passing true turns the alert-box block off on both the script API and
     * the chrome client, and passing false turns it on.
     */
    public void disableJavascriptDialogBlock(boolean disable) {
        if (sMethodTrampoline != null) {
            PatchSettings settings = sMethodTrampoline.invoke(1, 10227, this, new Object[]{new Boolean(disable)}, Void.TYPE);
            if (settings.skipCheck && !settings.async) {
                return;
            }
        }
        if (mDefaultJavaScriptApi != null) {
            mDefaultJavaScriptApi.setAlertBoxBlock(!disable);
        }

        if (defaultChromeClient != null) {
            defaultChromeClient.setAlertBoxBlock(!disable);
        }
    }

    /**
     * The listener is kept in a field as well as forwarded.
     */
    public void setJavascriptCloseWindowListener(JavascriptCloseWindowListener listener) {
        if (sMethodTrampoline != null) {
            PatchSettings settings = sMethodTrampoline.invoke(1, 10228, this, new Object[]{listener}, Void.TYPE);
            if (settings.skipCheck && !settings.async) {
                return;
            }
        }
        javascriptCloseWindowListener = listener;
        // The script API is made in the constructor, so it takes the listener set since.
        if (mDefaultJavaScriptApi != null) {
            mDefaultJavaScriptApi.setCloseWindowListener(listener);
        }
    }


    /**
     * Only swaps the base context when the view was built with a MutableContextWrapper; otherwise
     * the call does nothing.
     */
    public void setContext(Activity context) {
        if (sMethodTrampoline != null) {
            PatchSettings settings = sMethodTrampoline.invoke(1, 10229, this, new Object[]{context}, Void.TYPE);
            if (settings.skipCheck && !settings.async) {
                return;
            }
        }
        if (getContext() instanceof MutableContextWrapper) {
            MutableContextWrapper contextWrapper = (MutableContextWrapper) getContext();
            contextWrapper.setBaseContext(context);
        }
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    private void init() {
        if (sMethodTrampoline != null) {
            PatchSettings settings = sMethodTrampoline.invoke(2, 10230, this, new Object[]{}, void.class);
            if (settings.skipCheck && !settings.async) {
                return;
            }
        }
        // Settings come first, then the bridge objects, then the HybridContext. Changing this
        // order could leave the script API or the chrome client without the shared maps.
        final WebSettings webSetting = getSettings();
        webSetting.setDomStorageEnabled(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            CookieManager.getInstance().setAcceptThirdPartyCookies(this, true);
            //使用混合内容模式从https webview加载http资源（图片等被动内容），http脚本不加载
            webSetting.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        // Local file access and the app cache are switched off. The cache path below is still set,
        // to the directory computed in APP_CACHE_DIRNAME.
        webSetting.setAllowFileAccess(false);
        webSetting.setAppCacheEnabled(false);
        webSetting.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSetting.setJavaScriptEnabled(true);
        webSetting.setLoadWithOverviewMode(true);
        webSetting.setAppCachePath(APP_CACHE_DIRNAME);

        webSetting.setUseWideViewPort(true);

        // Created before the chrome client because the chrome client wraps it. It receives the
        // namespace map, which addInternalJavascriptObject fills next.
        innerJavascriptInterface = new InnerJavascriptInterface(mAndroidContext, "WebView", this, javaScriptNamespaceInterfaces);
        defaultChromeClient = new DefaultWebChromeClient(innerJavascriptInterface);
        // super is used so the view's own override, which only forwards to defaultChromeClient, is
        // bypassed and the wrapper itself gets installed.
        super.setWebChromeClient(defaultChromeClient);
        addInternalJavascriptObject();
        // On API 17 and up the interface is exposed to pages as the "_dsbridge" object. On older
        // versions only the user-agent gains the " _dsbridge" token and no Java object is added.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
            addJavascriptInterface(innerJavascriptInterface,"_dsbridge");
        } else {
            webSetting.setUserAgentString(webSetting.getUserAgentString() + " _dsbridge");
        }

        mContext = new HybridContext();
        mContext.setWebView(this);
        // Uses the same QWebUtil flag for WebView debugging and for the interface's debug mode.
        setWebContentsDebuggingEnabled(QWebUtil.isWebViewDebuggable());
        innerJavascriptInterface.setDebug(QWebUtil.isWebViewDebuggable());
    }

    /**
     * javascript 通道bridge
     */
    @Keep
    private void addInternalJavascriptObject() {
        if (sMethodTrampoline != null) {
            PatchSettings settings = sMethodTrampoline.invoke(2, 10231, this, new Object[]{}, void.class);
            if (settings.skipCheck && !settings.async) {
                return;
            }
        }
        // Built while javascriptCloseWindowListener is still null. The view's callback map and
        // feature map are handed over here, so this API sees the calls and handlers this view
        // records later.
        mDefaultJavaScriptApi = new DefaultJavaScriptApi(javaScriptNamespaceInterfaces, featureMethods, this, javascriptCloseWindowListener,handlerMap);
        // Goes through addJavascriptObject, so the API lands in the shared namespace map under
        // "_dsb". It is not added to featureMethods.
        addJavascriptObject(mDefaultJavaScriptApi, DEFAULT_JAVASCRIPT_OBJECT_NAME);
    }


    private void _evaluateJavascript(String script) {
        if (sMethodTrampoline != null) {
            PatchSettings settings = sMethodTrampoline.invoke(2, 10232, this, new Object[]{script}, void.class);
            if (settings.skipCheck && !settings.async) {
                return;
            }
        }
        // From KitKat on, the script runs with no result callback. Earlier versions run it through
        // super.loadUrl with a "javascript:" prefix, which skips this class's loadUrl override, so
        // the origin URL and pending call list stay untouched.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            super.evaluateJavascript(script, null);
        } else {
            super.loadUrl("javascript:" + script);
        }
    }

    @Override
    public void onAlertMsg(String msg) {
        if (sMethodTrampoline != null) {
            PatchSettings settings = sMethodTrampoline.invoke(1, 10233, this, new Object[]{msg}, Void.TYPE);
            if (settings.skipCheck && !settings.async) {
                return;
            }
        }
        // Each single quote is prefixed with a backslash so it cannot end the JS string. For
        // example, msg "it's bad" gives alert('DEBUG ERR MSG:\nit\'s bad'), where \n is a newline
        // inside the JS literal.
        evaluateJavascript(String.format("alert('%s')", "DEBUG ERR MSG:\\n" + msg.replaceAll("\\'", "\\\\'")));
    }

    @Override
    public void onComplete(String functionName, Object returnValue, boolean complete) {
        if (sMethodTrampoline != null) {
            PatchSettings settings = sMethodTrampoline.invoke(1, 10234, this, new Object[]{functionName, returnValue, new Boolean(complete)}, Void.TYPE);
            if (settings.skipCheck && !settings.async) {
                return;
            }
        }
        // A null function name produces no script.
        if (functionName != null) {
            try {
                // String values that CommonUtil.isJson accepts are passed as they are; other
                // strings are quoted as JSON strings, and non-strings go through JSONUtils.toJson.
                // For example, functionName "cb" and value ok give cb("ok");, and with complete
                // true also delete window.cb, so the page callback is used only once.
                String jsonStr = returnValue instanceof String ? CommonUtil.isJson(returnValue.toString()) ? returnValue.toString() : JSONObject.quote(returnValue.toString()) : JSONUtils.toJson(returnValue);
                String execJs = String.format("%s(%s);", functionName, jsonStr);
                if (complete) {
                    execJs += ("delete window." + functionName);
                }
                evaluateJavascript(execJs);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void evaluateJavascript(final String script) {
        if (sMethodTrampoline != null) {
            PatchSettings settings = sMethodTrampoline.invoke(1, 10235, this, new Object[]{script}, Void.TYPE);
            if (settings.skipCheck && !settings.async) {
                return;
            }
        }
        // Runs inline when already on the main thread; otherwise it is posted and executes later.
        runOnMainThread(new Runnable() {
            public static MethodTrampoline sMethodTrampoline;

            @Override
            public void run() {
                if (sMethodTrampoline != null) {
                    PatchSettings settings = sMethodTrampoline.invoke(1, 10254, this, new Object[]{}, Void.TYPE);
                    if (settings.skipCheck && !settings.async) {
                        return;
                    }
                }
                // Checked when the runnable runs, not when it is queued, so scripts posted before
                // destroy() are dropped.
                if (destroy) {
                    return;
                }
                _evaluateJavascript(script);
            }
        });
    }

    @Override
    public void loadUrl(String url) {
        if (sMethodTrampoline != null) {
            PatchSettings settings = sMethodTrampoline.invoke(1, 10236, this, new Object[]{url}, Void.TYPE);
            if (settings.skipCheck && !settings.async) {
                return;
            }
        }
        // Once destroyed, loads are ignored until onAttachedToWindow clears the flag.
        if (destroy) {
            return;
        }
        // The origin URL is recorded for every URL, including "javascript:" ones.
        if (innerJavascriptInterface != null) {
            innerJavascriptInterface.setOriginUrl(url);
        }
        // "javascript:" URLs run inside the current page, so the pending call list is kept. A real
        // navigation gets a fresh empty list, and callHandler then queues onto it instead of
        // evaluating straight away.
        if (url != null && url.startsWith("javascript:")) {
            super.loadUrl(url);
        } else {
            if (mDefaultJavaScriptApi != null)
                mDefaultJavaScriptApi.setCallInfoList(new ArrayList<CallInfo>());
            super.loadUrl(url);
        }
    }

    @Override
    public void loadUrl(String url, Map<String, String> additionalHttpHeaders) {
        if (sMethodTrampoline != null) {
            PatchSettings settings = sMethodTrampoline.invoke(1, 10237, this, new Object[]{url, additionalHttpHeaders}, Void.TYPE);
            if (settings.skipCheck && !settings.async) {
                return;
            }
        }
        if (destroy) {
            return;
        }
        if (innerJavascriptInterface != null) {
            innerJavascriptInterface.setOriginUrl(url);
        }
        // Same rules as loadUrl(String); the extra headers are passed through unchanged.
        if (url != null && url.startsWith("javascript:")) {
            super.loadUrl(url, additionalHttpHeaders);
        } else {
            if (mDefaultJavaScriptApi != null)
                mDefaultJavaScriptApi.setCallInfoList(new ArrayList<CallInfo>());
            super.loadUrl(url, additionalHttpHeaders);
        }
    }

    @Override
    public void reload() {
        if (sMethodTrampoline != null) {
            PatchSettings settings = sMethodTrampoline.invoke(1, 10238, this, new Object[]{}, Void.TYPE);
            if (settings.skipCheck && !settings.async) {
                return;
            }
        }
        if (destroy) {
            return;
        }
        // A reload starts a new page, so calls still queued for the old page are discarded by
        // replacing the list.
        if (mDefaultJavaScriptApi != null) mDefaultJavaScriptApi.setCallInfoList(new ArrayList<CallInfo>());
        super.reload();
    }

    @Override
    public void loadData(String data, @Nullable String mimeType, @Nullable String encoding) {
        if (sMethodTrampoline != null) {
            PatchSettings settings = sMethodTrampoline.invoke(1, 10239, this, new Object[]{data, mimeType, encoding}, Void.TYPE);
            if (settings.skipCheck && !settings.async) {
                return;
            }
        }
        if (destroy) {
            return;
        }
        // Unlike loadUrl, this leaves the origin URL and the pending call list as they are.
        super.loadData(data, mimeType, encoding);
    }

    @Override
    public void loadDataWithBaseURL(@Nullable String baseUrl, String data, @Nullable String mimeType, @Nullable String encoding, @Nullable String historyUrl) {
        if (sMethodTrampoline != null) {
            PatchSettings settings = sMethodTrampoline.invoke(1, 10240, this, new Object[]{baseUrl, data, mimeType, encoding, historyUrl}, Void.TYPE);
            if (settings.skipCheck && !settings.async) {
                return;
            }
        }
        if (destroy) {
            return;
        }
        // Like loadData, only the destroyed state is checked here.
        super.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
    }

    @Override
    public void destroy() {
        if (sMethodTrampoline != null) {
            PatchSettings settings = sMethodTrampoline.invoke(1, 10241, this, new Object[]{}, Void.TYPE);
            if (settings.skipCheck && !settings.async) {
                return;
            }
        }
        // The flag is set before the WebView is torn down, so runnables still queued by
        // evaluateJavascript see it and do nothing.
        destroy = true;
        super.destroy();
    }

    @Override
    protected void onAttachedToWindow() {
        if (sMethodTrampoline != null) {
            PatchSettings settings = sMethodTrampoline.invoke(4, 10242, this, new Object[]{}, Void.TYPE);
            if (settings.skipCheck && !settings.async) {
                return;
            }
        }
        // Reattaching re-enables loads and script evaluation even after destroy(); the flag is
        // cleared before the super call.
        destroy = false;
        super.onAttachedToWindow();
    }

    private void dispatchJavascriptCall(final CallInfo info) {
        if (sMethodTrampoline != null) {
            PatchSettings settings = sMethodTrampoline.invoke(2, 10243, this, new Object[]{info}, Void.TYPE);
            if (settings.skipCheck && !settings.async) {
                return;
            }
        }
        // The text of info.toString() becomes the argument of the page's
        // window._handleMessageFromNative.
        evaluateJavascript(String.format("window._handleMessageFromNative(%s)", info.toString()));
    }

    /**
     * call javascript registered handler
     *
     * @param handlerName
     * @param args
     * @param handler
     */
    public synchronized <T> void callHandler(String handlerName, Object[] args, OnReturnValue<T> handler) {
        if (sMethodTrampoline != null) {
            PatchSettings settings = sMethodTrampoline.invoke(33, 10244, this, new Object[]{handlerName, args, handler}, Void.TYPE);
            if (settings.skipCheck && !settings.async) {
                return;
            }
        }
        // Synchronized so that id increments and map and list updates from different threads do
        // not interleave. The handler is stored under the call's callbackId before dispatch, so a
        // result cannot arrive before its handler is registered.
        CallInfo callInfo = new CallInfo(handlerName, ++callID, args);
        if (handler != null) {
            handlerMap.put(callInfo.callbackId, handler);
        }
        // While the API holds a call list (set to a fresh list by loadUrl and reload), the call
        // waits in that list. Only when no list exists is it evaluated straight away.
        if (mDefaultJavaScriptApi != null && mDefaultJavaScriptApi.getCallInfoList() != null) {
            mDefaultJavaScriptApi.getCallInfoList().add(callInfo);
        } else {
            dispatchJavascriptCall(callInfo);
        }
    }

    @Override
    public void callHandler(String methodName, Object[] args) {
        if (sMethodTrampoline != null) {
            PatchSettings settings = sMethodTrampoline.invoke(1, 10246, this, new Object[]{methodName, args}, Void.TYPE);
            if (settings.skipCheck && !settings.async) {
                return;
            }
        }
        // No result handler is stored, so any reply from the page has nowhere to go.
        callHandler(methodName, args, null);
    }

    public <T> void callHandler(String methodName, OnReturnValue<T> handler) {
        if (sMethodTrampoline != null) {
            PatchSettings settings = sMethodTrampoline.invoke(1, 10247, this, new Object[]{methodName, handler}, Void.TYPE);
            if (settings.skipCheck && !settings.async) {
                return;
            }
        }
        // Passes null arguments.
        callHandler(methodName, null, handler);
    }

    public void hasJavascriptMethod(String handlerName, OnReturnValue<Boolean> existCallback) {
        if (sMethodTrampoline != null) {
            PatchSettings settings = sMethodTrampoline.invoke(1, 10248, this, new Object[]{handlerName, existCallback}, Void.TYPE);
            if (settings.skipCheck && !settings.async) {
                return;
            }
        }
        // Asks the page itself, through its "_hasJavascriptMethod" handler, whether a handler with
        // the given name exists. The answer goes to existCallback.
        callHandler("_hasJavascriptMethod", new Object[]{handlerName}, existCallback);
    }

    /**
     * add a javascript object to global namespace
     *
     * @param object
     * @param namespace if empty, the object is global.
     */
    @Override
    public void addJavascriptObject(Object object, String namespace) {
        if (sMethodTrampoline != null) {
            PatchSettings settings = sMethodTrampoline.invoke(1, 10249, this, new Object[]{object, namespace}, Void.TYPE);
            if (settings.skipCheck && !settings.async) {
                return;
            }
        }
        // A null namespace becomes "", the global namespace. Registering a namespace again
        // replaces its earlier object. A null object is not stored, and addFeatureMethod then
        // returns without changes.
        if (namespace == null) {
            namespace = "";
        }
        if (object != null) {
            javaScriptNamespaceInterfaces.put(namespace, object);
        }
        addFeatureMethod(object, namespace);
    }

    private void addFeatureMethod(Object object, String namespace) {
        if (sMethodTrampoline != null) {
            PatchSettings settings = sMethodTrampoline.invoke(2, 10250, this, new Object[]{object, namespace}, Void.TYPE);
            if (settings.skipCheck && !settings.async) {
                return;
            }
        }
        // The global and built-in namespaces are not indexed, so their methods never appear in
        // featureMethods.
        if (TextUtils.isEmpty(namespace) || TextUtils.equals(namespace, DEFAULT_JAVASCRIPT_OBJECT_NAME)) {
            return;
        }
        if (object == null || object.getClass() == null) {
            return;
        }
        // getMethods returns public methods only, inherited ones included. Overloads share one
        // name, so they become a single entry.
        Method[] methods = object.getClass().getMethods();
        if (methods == null || methods.length == 0) {
            return;
        }
        for (Method method : methods) {
            // For example, namespace "ad" with a qualifying method "show" records show to ad;
            // registering "pay" with its own "show" afterwards changes the entry to pay.
            if (CommonUtil.isJavascriptAnnotation(method)) {
                featureMethods.put(method.getName(), namespace);
            }
        }
    }

    /**
     * remove the javascript object with supplied namespace.
     *
     * @param namespace if empty, the object is global.
     */
    public void removeJavascriptObject(String namespace) {
        if (sMethodTrampoline != null) {
            PatchSettings settings = sMethodTrampoline.invoke(1, 10251, this, new Object[]{namespace}, Void.TYPE);
            if (settings.skipCheck && !settings.async) {
                return;
            }
        }
        if (namespace == null) {
            namespace = "";
        }
        // Only the namespace map is changed; entries that addFeatureMethod put in featureMethods
        // for this namespace remain.
        javaScriptNamespaceInterfaces.remove(namespace);
    }

    private void runOnMainThread(Runnable runnable) {
        if (sMethodTrampoline != null) {
            PatchSettings settings = sMethodTrampoline.invoke(2, 10252, this, new Object[]{runnable}, Void.TYPE);
            if (settings.skipCheck && !settings.async) {
                return;
            }
        }
        // Comparing loopers tells whether the caller is already on the main thread. If so, the
        // runnable runs synchronously; otherwise it goes through mainHandler.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }

    @Override
    public void onResume() {
        if (sMethodTrampoline != null) {
            PatchSettings settings = sMethodTrampoline.invoke(1, 10253, this, new Object[]{}, Void.TYPE);
            if (settings.skipCheck && !settings.async) {
                return;
            }
        }
        super.onResume();
        // resumeTimers applies to all WebViews in the process, not just this one.
        resumeTimers();
    }

    @Override
    public ViewGroup getWebHolder() {
        if (sMethodTrampoline != null) {
            PatchSettings settings = sMethodTrampoline.invoke(1, 10245, this, new Object[]{}, ViewGroup.class);
            if (settings.skipCheck && !settings.async) {
                return (ViewGroup) settings.payload;
            }
        }
        // The view acts as its own holder.
        return this;
    }

}
