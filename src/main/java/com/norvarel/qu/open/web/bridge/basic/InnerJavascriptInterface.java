/*
 * Exposes a single JavaScript-callable entry point that turns a bridge call (a method name plus a
 * JSON argument string) into a reflective call on a registered handler object, then returns a JSON
 * result string. `call` first builds an `InnerParameter` through `getInnerParameter`, which
 * resolves the handler and method and fills in any error. `checkInnerParameter` logs and reports
 * those errors, and then one of two paths runs the call: in a non-main process it is forwarded to
 * the main process over `BridgeBinderProcedure`, otherwise `invokeCallMethod` runs it here.
 * Outcomes are reported through `onEvent`, tagged with a per-instance session id and the
 * query-free page URL. Every method first offers its call to `sMethodTrampoline` and returns its
 * payload when that says to skip.
 */
package com.norvarel.qu.open.web.bridge.basic;

import android.content.Context;
import android.support.annotation.Keep;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.norvarel.bridge.base.JSApiResolver;
import com.norvarel.bridge.base.apimodel.AbstractApiHandler;
import com.norvarel.bridge.base.apimodel.CompletionHandler;
import com.norvarel.bridge.base.apimodel.EntityUtil;
import com.norvarel.framework.core.log.AppLogger;
import com.norvarel.framework.core.utils.JSONUtils;
import com.norvarel.framework.core.utils.ProcessUtils;
import com.norvarel.qu.open.web.ipc.BridgeBinderProcedure;
import com.norvarel.qu.open.web.ipc.BridgeCallBack;
import com.norvarel.qu.open.web.ipc.IBinderCallBack;
import com.norvarel.qu.open.web.qruntime.QWebUtil;
import com.norvarel.qu.open.web.report.Constants;
import com.norvarel.qu.open.web.report.Utils;
import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds per-page bridge state: the process identity, the page name and session, the
 * namespace-to-handler map, and the page URL used in reports.
 */
public class InnerJavascriptInterface {
    /**
     * When set, each method passes its arguments to `invoke` before running; if the returned
     * settings have `skipCheck` set and `async` clear, the method returns the settings' payload
     * (or nothing) instead of running its own body.
     */
    public static MethodTrampoline sMethodTrampoline;
    private static final String LOG_TAG = "InnerJavascriptInterface";
    /**
     * Receives debug alerts and async results for the page; it is left null by the two-argument
     * constructor, so those are then dropped.
     */
    private OnWebViewBridgeCallBack webViewBridgeCallBack;
    private boolean isDebug;
    /**
     * Starts null so the first `isMainProcess(...)` call computes and caches it; `call` later
     * unboxes it to decide whether to use the cross-process path.
     */
    private Boolean isMainProcess = null;
    //当前进程名
    private String processName;
    private String pageName;
    /**
     * A 32-character hex id made once per instance by the four-argument constructor and sent as
     * `page_se` in reports; it stays null with the other constructor.
     */
    private String sessionId;
    /**
     * Maps a namespace prefix to its handler object; it is checked before `JSApiResolver`, and it
     * also supplies the hybrid context to resolved handlers that lack one.
     */
    private Map<String, Object> javaScriptNamespaceInterfaces;
    private String mUrl;//记录原始url（不带参数）
    private String mOriginUrl;//记录带参数的url

    /**
     * Builds a bridge with no callback, session id or namespace map, so every lookup falls back to
     * `JSApiResolver` and reports omit `page_se`.
     */
    public InnerJavascriptInterface(Context context, String pageName) {
        processName = ProcessUtils.getProcessName(context);
        isMainProcess = isMainProcess(context, processName);
        this.pageName = pageName;
    }


    public InnerJavascriptInterface(Context context, String pageName, OnWebViewBridgeCallBack webViewBridgeCallBack, Map<String, Object> javaScriptNamespaceInterfaces) {
        this.webViewBridgeCallBack = webViewBridgeCallBack;
        processName = ProcessUtils.getProcessName(context);
        isMainProcess = isMainProcess(context, processName);
        this.pageName = pageName;
        // The session id is fixed here for the instance's lifetime, so every event from one page
        // shares it.
        sessionId = getSessionId();
        this.javaScriptNamespaceInterfaces = javaScriptNamespaceInterfaces;
    }

    /**
     * On Android the main process is normally named after the package, so a process name equal to
     * `getPackageName()` marks the main process. The answer is cached in the field, which makes
     * later calls ignore their arguments.
     */
    private synchronized boolean isMainProcess(Context context, String processName) {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(34, 10358, this, new Object[]{context, processName}, Boolean.TYPE);
            if (patchSettings.skipCheck && !patchSettings.async) return (Boolean) patchSettings.payload;
        }
        if (isMainProcess == null)
            isMainProcess = TextUtils.equals(context.getPackageName(), processName);
        return isMainProcess;
    }


    public void setOriginUrl(String originUrl) {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(1, 10359, this, new Object[]{originUrl}, Void.TYPE);
            if (patchSettings.skipCheck && !patchSettings.async) return;
        }
        this.mOriginUrl = originUrl;
        mUrl = originUrl;
        if (!TextUtils.isEmpty(originUrl)) {
            String[] split = originUrl.split("\\?");
            // The length check covers input made only of `?` characters, whose split yields no
            // pieces; `mUrl` then keeps the whole string.
            if (null != split && split.length > 0) {
                mUrl = split[0];
            }
        }
    }

    public boolean isDebug() {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(1, 10360, this, new Object[0], Boolean.TYPE);
            if (patchSettings.skipCheck && !patchSettings.async) return (Boolean) patchSettings.payload;
        }
        return isDebug;
    }

    public void setDebug(boolean debug) {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(1, 10361, this, new Object[]{debug}, Void.TYPE);
            if (patchSettings.skipCheck && !patchSettings.async) return;
        }
        this.isDebug = debug;
    }

    /**
     * Only in debug mode, logs the message and forwards it to the page callback as an alert;
     * otherwise it does nothing.
     */
    private void printDebugInfo(final String msg) {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(2, 10362, this, new Object[]{msg}, Void.TYPE);
            if (patchSettings.skipCheck && !patchSettings.async) return;
        }
        if (!isDebug) {
            return;
        }
        AppLogger.debug(LOG_TAG, msg);
        if (webViewBridgeCallBack != null) {
            webViewBridgeCallBack.onAlertMsg(msg);
        }
    }

    /**
     * Invoked from page JavaScript, normally off the main thread. It returns the error JSON at
     * once when parsing failed. Otherwise, in a non-main process with a method that `CommonUtil`
     * marks as multi-process, it returns whatever the main process answers. In every other case it
     * returns the local invocation result.
     */
    @Keep
    @JavascriptInterface
    public String call(String bridgeMethodName, String bridgeMethodArg) {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(1, 10363, this, new Object[]{bridgeMethodName, bridgeMethodArg}, String.class);
            if (patchSettings.skipCheck && !patchSettings.async) return (String) patchSettings.payload;
        }
        /*
         * bridge_method_name：合法的方法声明，如return/break等不允许
         * e.g. AbstractJavascriptApiHandler.getNativeUserInfo
         *
         * bridge_arg：json 字符串 String || null || ""
         */
        AppLogger.debug(LOG_TAG, bridgeMethodName + ", " + bridgeMethodArg);
        // This step resolves the handler and the `java.lang.reflect.Method` and parses the JSON
        // argument, and it fills `result` only on failure.
        InnerParameter parameter = getInnerParameter(bridgeMethodName, bridgeMethodArg);

        /*解析参数并输出解析错误信息*/
        checkInnerParameter(parameter);

        // A non-empty `result` at this point can only be one of the error responses set in
        // `getInnerParameter`, because a successful parse leaves it unset.
        if (!TextUtils.isEmpty(parameter.result)) {
            return parameter.result;
        }

        /*非主进程，走多进程通道*/
        if (isMainProcess == false &&
                CommonUtil.isMultiProcessMethod(parameter.method, parameter.methodAsyn)) {
            // The raw name and argument are forwarded with this process's name so the main process
            // can parse them again. Async results come back through the `BridgeCallBack` and are
            // passed to the page only when both the callback and the value are non-null. If the
            // binder call throws, the call falls back to running in this process.
            try {
                //多进程调用
                return BridgeBinderProcedure.getInstance()
                        .getBinderProcedure()
                        .callMajor(processName, bridgeMethodName, bridgeMethodArg, new BridgeCallBack() {
                            public static MethodTrampoline sMethodTrampoline;

                            @Override
                            public void onComplete(String tag, boolean complete, String value) {
                                if (sMethodTrampoline != null) {
                                    PatchSettings patchSettings = sMethodTrampoline.invoke(1, 10372, this, new Object[]{tag, complete, value}, Void.TYPE);
                                    if (patchSettings.skipCheck && !patchSettings.async) return;
                                }
                                if (webViewBridgeCallBack != null && value != null) {
                                    webViewBridgeCallBack.onComplete(tag, value, complete);
                                }
                            }
                        });
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
                //降级处理：多进程调用失败需要回到当前进程
                InnerParameter innerParameter = invokeCallMethod(parameter, webViewBridgeCallBack);
                checkInnerParameter(innerParameter);
                return innerParameter.result;
            }
        }

        /*调用java方法*/
        InnerParameter innerParameter = invokeCallMethod(parameter, webViewBridgeCallBack);
        // Runs in the main process, or for methods not routed across processes;
        // `checkInnerParameter` then reports any invocation failure.
        checkInnerParameter(innerParameter);
        return innerParameter.result;
    }


    /**
     * Resolves the handler in this order: the namespace map, then `JSApiResolver`. It then parses
     * the argument as a JSON object, reading `_dscbstub` as the callback id and `data` as the
     * method argument, and finds a public method with an async or sync signature that has the
     * JavaScript annotation. Each failure sets an alert, a code and a JSON `result`, then returns
     * early.
     */
    public InnerParameter getInnerParameter(String bridgeMethodName, String bridgeMethodArg) {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(1, 10364, this, new Object[]{bridgeMethodName, bridgeMethodArg}, InnerParameter.class);
            if (patchSettings.skipCheck && !patchSettings.async) return (InnerParameter) patchSettings.payload;
        }
        InnerParameter parameter = new InnerParameter();
        parameter.bridgeMethodName = bridgeMethodName;
        parameter.bridgeMethodArg = bridgeMethodArg;
        /*通过规则解析参数*/
        String[] nameSpaceAndMethod = CommonUtil.parseNamespace(bridgeMethodName.trim());
        final String methodName = nameSpaceAndMethod[1];
        parameter.methodName = methodName;

        //根据尼玛控间获取（如Qkan.method call）
        if (!TextUtils.isEmpty(nameSpaceAndMethod[0]) && null != javaScriptNamespaceInterfaces) {
            // A handler registered under the namespace takes priority over anything
            // `JSApiResolver` would return for the same name.
            parameter.apiHandler = javaScriptNamespaceInterfaces.get(nameSpaceAndMethod[0]);
        }
        if (parameter.apiHandler == null) {
            parameter.apiHandler = JSApiResolver.getApiObj(nameSpaceAndMethod[0], methodName);
        }

        /*找不到相应的apiHandler*/
        if (parameter.apiHandler == null) {
            // The code `BRIDGE_ERROR_NO_API_CLASS` is later reported by `checkInnerParameter` and
            // makes `call` return this `result` unchanged.
            AppLogger.debug(LOG_TAG, methodName + " in this api is not register!");
            parameter.alertMsg = "Js bridge  called, but can't find a corresponded JavascriptInterface object , please check your code!";
            parameter.bridgeMethodCode = Constants.BRIDGE_ERROR_NO_API_CLASS;
            parameter.result = JSONUtils.toJSONString(EntityUtil.getResp());
            return parameter;
        } else {
            // A handler found without a hybrid context borrows the context of the object
            // registered under the same namespace, but only if that object is also an
            // `AbstractApiHandler`.
            if (parameter.apiHandler instanceof AbstractApiHandler && null == ((AbstractApiHandler) parameter.apiHandler).getHybridContext()) {
                Object apiObj = null;
                if (javaScriptNamespaceInterfaces != null) {
                    apiObj = javaScriptNamespaceInterfaces.get(nameSpaceAndMethod[0]);
                }
                if (null != apiObj && apiObj instanceof AbstractApiHandler) {
                    AbstractApiHandler handler = (AbstractApiHandler) apiObj;
                    ((AbstractApiHandler) parameter.apiHandler).setHybridContext(handler.getHybridContext());
                }
            }
        }

        /*将bridge_arg转化为json*/
        try {
            // A null argument becomes empty text, which `JSONObject` rejects with `JSONException`,
            // so a call with no argument ends in the parameter-error branch below. Both
            // `_dscbstub` and `data` are optional, so "{}" parses with a null callback and a null
            // argument.
            JSONObject jsonMessage = new JSONObject(bridgeMethodArg == null ? "" : bridgeMethodArg);
            if (jsonMessage.has("_dscbstub")) {
                parameter.callback = jsonMessage.getString("_dscbstub");
            }
            if (jsonMessage.has("data")) {
                //app 端解析，如果是接口请过来的data必须是json或者其他对象过来，不能是string【json】
                parameter.methodArg = jsonMessage.get("data");
            }

        } catch (JSONException e) {
            ThrowableExtension.printStackTrace(e);
            parameter.alertMsg = String.format("The argument of \"%s\" must be a JSON object string!", methodName);
            parameter.bridgeMethodCode = Constants.BRIDGE_ERROR_PARAMS;
            parameter.bridgeMethodMsg = parameter.alertMsg;
            //因为是invalid call,因此需要结束
            //直接报告截断
            parameter.result = JSONUtils.toJSONString(EntityUtil.getResp());
            return parameter;
        }

        /*获取要调用的方法实现*/
        Class mClass = parameter.apiHandler.getClass();
        // The async form `(Object, CompletionHandler)` is tried first, so a class that defines
        // both overloads always runs async. The sync form `(Object)` is the fallback. `getMethod`
        // sees only public methods, including inherited ones.
        try {
            //异步调用
            parameter.method = mClass.getMethod(methodName, Object.class, CompletionHandler.class);
            parameter.methodAsyn = true;
        } catch (Exception e) {
            try {
                //同步调用
                parameter.method = mClass.getMethod(methodName, Object.class);
                parameter.methodAsyn = false;
            } catch (Exception ex) {

            }
        }
        // The method stays null only when neither signature exists, because the inner catch
        // ignores the second lookup's failure.
        if (parameter.method == null) {
            parameter.alertMsg = "Not find method \"" + methodName + "\" implementation! please check if the signature or namespace of the method is right ";
            parameter.bridgeMethodCode = Constants.BRIDGE_ERROR_NO_METHOD;
            //因为是invalid call,因此需要结束直接报告截断
            parameter.result = JSONUtils.toJSONString(EntityUtil.getResp());
            return parameter;
        }

        /*判断method是否为interface方法*/
        if (!CommonUtil.isJavascriptAnnotation(parameter.method)) {
            // A method that matches a signature but lacks the annotation check in
            // `CommonUtil.isJavascriptAnnotation` is refused, not invoked.
            parameter.alertMsg = "Method " + methodName + " is not invoked, since " +
                    " it is not declared with JavascriptInterface annotation! ";
            parameter.bridgeMethodCode = Constants.BRIDGE_ERROR_ANNOTATION;
            //因为是invalid call,因此需要结束直接报告截断
            parameter.result = JSONUtils.toJSONString(EntityUtil.getResp());
            return parameter;
        }
        return parameter;
    }

    ///////////////////////////////////////////////////////////////////////////
    // bridge process call java
    ///////////////////////////////////////////////////////////////////////////

    /**
     * deal js call
     */
    public InnerParameter invokeCallMethod(InnerParameter callParameter,
                                           OnWebViewBridgeCallBack webViewBridgeCallBack) {
        // Used from the page path: results go to the WebView callback, and no binder callback is
        // used.
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(1, 10365, this, new Object[]{callParameter, webViewBridgeCallBack}, InnerParameter.class);
            if (patchSettings.skipCheck && !patchSettings.async) return (InnerParameter) patchSettings.payload;
        }
        return invokeCallMethod(callParameter, webViewBridgeCallBack, null);
    }

    /**
     * task process call bridge process
     */
    public InnerParameter invokeCallMethod(InnerParameter callParameter, IBinderCallBack binderCallBack) {
        // Used when another process asks this one to run a call: async results are sent back as
        // JSON strings through the binder callback.
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(1, 10366, this, new Object[]{callParameter, binderCallBack}, InnerParameter.class);
            if (patchSettings.skipCheck && !patchSettings.async) return (InnerParameter) patchSettings.payload;
        }
        return invokeCallMethod(callParameter, null, binderCallBack);
    }

    /**
     * Expects a parameter that `getInnerParameter` accepted, since `method` and `apiHandler` are
     * used without null checks. A sync call puts its return value in `result` with code
     * `BRIDGE_OK`. An async call returns a plain response at once and delivers values later
     * through the `CompletionHandler`.
     */
    public InnerParameter invokeCallMethod(final InnerParameter callParameter,
                                           final OnWebViewBridgeCallBack webViewBridgeCallBack,
                                           final IBinderCallBack binderCallBack) {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(1, 10367, this, new Object[]{callParameter, webViewBridgeCallBack, binderCallBack}, InnerParameter.class);
            if (patchSettings.skipCheck && !patchSettings.async) return (InnerParameter) patchSettings.payload;
        }
        // Lets the reflective call run even when the declaring class itself is not public.
        callParameter.method.setAccessible(true);
        try {
            if (callParameter.methodAsyn == false) {
                Object data = callParameter.method.invoke(callParameter.apiHandler, callParameter.methodArg);
                callParameter.bridgeMethodCode = Constants.BRIDGE_OK;
                callParameter.result = JSONUtils.toJSONString(EntityUtil.getResp(1, data));
                return callParameter;
            }

            // The handler may call the completion methods on any thread and more than once; each
            // call reaches both callbacks and reports an event.
            callParameter.method.invoke(callParameter.apiHandler, callParameter.methodArg, new CompletionHandler() {
                public static MethodTrampoline sMethodTrampoline;

                @Override
                public void complete(Object retValue) {
                    if (sMethodTrampoline != null) {
                        PatchSettings patchSettings = sMethodTrampoline.invoke(1, 10373, this, new Object[]{retValue}, Void.TYPE);
                        if (patchSettings.skipCheck && !patchSettings.async) return;
                    }
                    // A single-value completion is final, so it is forwarded with `complete` =
                    // true.
                    complete(retValue, true);
                }

                @Override
                public void complete() {
                    if (sMethodTrampoline != null) {
                        PatchSettings patchSettings = sMethodTrampoline.invoke(1, 10374, this, new Object[0], Void.TYPE);
                        if (patchSettings.skipCheck && !patchSettings.async) return;
                    }
                    complete(null, true);
                }

                @Override
                public void complete(Object retValue, boolean complete) {
                    if (sMethodTrampoline != null) {
                        PatchSettings patchSettings = sMethodTrampoline.invoke(1, 10375, this, new Object[]{retValue, complete}, Void.TYPE);
                        if (patchSettings.skipCheck && !patchSettings.async) return;
                    }
                    // The page callback receives the raw return object keyed by the JavaScript
                    // callback id. The binder callback receives it serialized to JSON, and any
                    // failure there is only printed, so the page callback has already run.
                    if (webViewBridgeCallBack != null) {
                        webViewBridgeCallBack.onComplete(callParameter.callback, retValue, complete);
                    }
                    try {
                        if (binderCallBack != null) {
                            String strValue = JSONUtils.toJSONString(retValue);
                            binderCallBack.onComplete(callParameter.callback, complete, strValue);
                        }
                    } catch (Exception e) {
                        ThrowableExtension.printStackTrace(e);
                    }
                    // Success is reported with code 0 on each delivery, progress updates included,
                    // so one async call can produce several events.
                    onEvent(callParameter.bridgeMethodName, 0, "");
                }

                @Override
                public void setProgressData(Object retValue) {
                    if (sMethodTrampoline != null) {
                        PatchSettings patchSettings = sMethodTrampoline.invoke(1, 10376, this, new Object[]{retValue}, Void.TYPE);
                        if (patchSettings.skipCheck && !patchSettings.async) return;
                    }
                    // Progress values are delivered as non-final (`complete` = false) and leave
                    // the JavaScript callback open for more.
                    complete(retValue, false);
                }
            });

        } catch (Exception ex) {
            // Catches reflection failures and exceptions thrown inside the handler, which
            // `Method.invoke` wraps. The error detail comes from `getErrorInfo`.
            ThrowableExtension.printStackTrace(ex);
            callParameter.alertMsg = String.format("Call failed：The parameter of \"%s\" in Java is invalid.", callParameter.methodName);
            callParameter.bridgeMethodCode = Constants.BRIDGE_ERROR_API_IMPLEMENT;
            callParameter.bridgeMethodMsg = getErrorInfo(ex);
            //因为是invalid call,因此需要结束直接报告截断
            callParameter.result = JSONUtils.toJSONString(EntityUtil.getResp());
            return callParameter;
        }

        // An async call's immediate return carries only the generic response; the real value
        // arrives later through the callbacks.
        callParameter.result = JSONUtils.toJSONString(EntityUtil.getResp());
        return callParameter;
    }


    /**
     * check error and report error info
     * 解析参数并输出解析错误信息
     */
    public void checkInnerParameter(InnerParameter parameter) {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(1, 10368, this, new Object[]{parameter}, Void.TYPE);
            if (patchSettings.skipCheck && !patchSettings.async) return;
        }
        // Alerts go to the debug channel only when `isDebug` is set, but any code other than
        // `BRIDGE_NONE` is always passed to `onEvent`, which still applies its own filters.
        if (parameter == null) {
            return;
        }

        if (!TextUtils.isEmpty(parameter.alertMsg)) {
            printDebugInfo(parameter.alertMsg);
        }
        if (parameter.bridgeMethodCode != Constants.BRIDGE_NONE) {
            onEvent(parameter.bridgeMethodName, parameter.bridgeMethodCode, parameter.bridgeMethodMsg);
        }
    }

    /**
     * report bridge call result
     */
    public void onEvent(String bridgeMethodName, int bridgeResultCode, String bridgeResultMsg) {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(1, 10369, this, new Object[]{bridgeMethodName, bridgeResultCode, bridgeResultMsg}, Void.TYPE);
            if (patchSettings.skipCheck && !patchSettings.async) return;
        }
        if (!QWebUtil.isDataTrackerEnable()) {
            return;
        }
        // Empty names and `dsb.hasNativeMethod` probes are never reported.
        if (TextUtils.isEmpty(bridgeMethodName) || bridgeMethodName.endsWith("dsb.hasNativeMethod")) {
            return;
        }
        // Optional fields are added only when non-empty; for example, a bridge built with the
        // two-argument constructor and no URL sends only `name`, `code` and possibly `msg` and
        // `native_id`.
        HashMap<String, Object> map = new HashMap<>();
        map.put("name", bridgeMethodName);
        map.put("code", bridgeResultCode);
        if (!TextUtils.isEmpty(bridgeResultMsg)) {
            map.put("msg", bridgeResultMsg);
        }
        if (!TextUtils.isEmpty(sessionId)) {
            map.put("page_se", sessionId);
        }

        String nativeId = QWebUtil.getNativeId();
        if (!TextUtils.isEmpty(nativeId)) {
            map.put("native_id", nativeId);
        }
        if (!TextUtils.isEmpty(mUrl)) {
            map.put("url", mUrl);
        }
        // Every bridge event goes out under the event name "dsbridge_method", with the page name
        // as its source.
        Utils.onEvent(pageName, "dsbridge_method", map);
    }


    private synchronized String getSessionId() {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(34, 10370, this, new Object[0], String.class);
            if (patchSettings.skipCheck && !patchSettings.async) return (String) patchSettings.payload;
        }
        // A random UUID has 36 characters; removing its four hyphens leaves a 32-character hex
        // string.
        return UUID.randomUUID().toString().replace("-", "");
    }


    /**
     * Uses the exception message when it has one. Otherwise it joins the first one or two stack
     * frames with no separator, and returns an empty string when there is no exception or no stack
     * trace.
     */
    private String getErrorInfo(Exception ex) {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(2, 10371, this, new Object[]{ex}, String.class);
            if (patchSettings.skipCheck && !patchSettings.async) return (String) patchSettings.payload;
        }
        if (ex == null) {
            return "";
        }
        String message = ex.getMessage();
        if (TextUtils.isEmpty(message)) {
            StackTraceElement[] stackTrace = ex.getStackTrace();
            if (stackTrace != null && stackTrace.length > 0) {
                StringBuilder sb = new StringBuilder();
                sb.append(stackTrace[0].toString());
                if (stackTrace.length >= 2) {
                    sb.append(stackTrace[1].toString());
                }
                return sb.toString();
            } else {
                return "";
            }
        }
        return message;
    }


}
