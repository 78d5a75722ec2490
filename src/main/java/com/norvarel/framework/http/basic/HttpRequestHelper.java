/*
 * Static helpers used around HTTP requests. sign sorts and joins parameters into a key=value
 * string and hands it to NativeUtils.getInnoSoInfo. encryptParams serializes parameters to JSON
 * and Base64-encodes the bytes InnoSecureUtils.secureSo returns. checkNetwork reports offline
 * state to a callback unless its screen is gone, and logRequest prints the request with its call
 * site when App.debug is set. getCallerInfo and recordCallerInfo pass the caller's file, method
 * and line through static fields, so the record must happen before the read. Each method,
 * including the delayed Runnable, first defers to the static sMethodTrampoline when it returns
 * settings with skipCheck set and async clear.
 */
package com.norvarel.framework.http.basic;

import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.sylelix.innosecure.InnoSecureUtils;
import com.norvarel.framework.core.common.App;
import com.norvarel.framework.core.log.AppLogger;
import com.norvarel.framework.core.utils.JSONUtils;
import com.norvarel.framework.core.utils.NetworkUtil;
import com.norvarel.framework.http.callback.ResultCallback;
import com.norvarel.framework.http.model.APIStatus;
import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;
import com.norvarel.qukan.utils.NativeUtils;
import com.trello.rxlifecycle2.LifecycleProvider;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.trello.rxlifecycle2.android.FragmentEvent;

import io.reactivex.Observable;
import io.reactivex.internal.operators.observable.ObservableHide;

import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.TreeMap;

import org.json.JSONObject;

public class HttpRequestHelper {

    /**
     * Scratch storage for recordCallerInfo. If a lookup fails they keep the last recorded values,
     * or null and 0 before any record.
     */
    private static int lineNumber;
    private static String fileName;
    private static String methodName;

    public static String sign(Map<String, Object> params) {
        if (sMethodTrampoline != null) {
            PatchSettings __settings = sMethodTrampoline.invoke(9, 1593, null, new Object[]{params}, String.class);
            if (__settings.skipCheck && !__settings.async) {
                return (String) __settings.payload;
            }
        }
        if (params == null || params.isEmpty()) {
            return "";
        }
        // The TreeMap copy orders keys by natural String order, so the joined string is the same
        // whatever the input map's iteration order. A null key throws here, outside the try.
        TreeMap<String, Object> sortedMap = new TreeMap<>(params);

        Set<Entry<String, Object>> entrySet = sortedMap.entrySet();
        StringBuilder paramBuilder = new StringBuilder();
        try {
            for (Entry<String, Object> entry : entrySet) {
                String key = entry.getKey();
                String value = entry.getValue() == null ? "" : entry.getValue().toString();
                // Null values become empty strings; e.g. {b=2, a=null} builds "a=&b=2&" and the
                // substring below drops the trailing & to give "a=&b=2".
                paramBuilder.append(key).append("=").append(value).append("&");
            }
            return NativeUtils.getInnoSoInfo(paramBuilder.substring(0, paramBuilder.length() - 1));
        } catch (Throwable e) {
            // Any Throwable from building or the native call is printed and the method falls
            // through to return "".
            ThrowableExtension.printStackTrace(e);
        }
        return "";
    }

    public static String encryptParams(Map<String, Object> params, String encryptCode) {
        if (sMethodTrampoline != null) {
            PatchSettings __settings = sMethodTrampoline.invoke(9, 1594, null, new Object[]{params, encryptCode}, String.class);
            if (__settings.skipCheck && !__settings.async) {
                return (String) __settings.payload;
            }
        }
        JSONObject paramInfo = new JSONObject();
        try {
            // A null params map throws inside this try, and a put that fails stops the loop.
            // Either way the JSON built so far, possibly "{}", is still secured below.
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                paramInfo.put(entry.getKey(), entry.getValue());
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
        String common = paramInfo.toString();
        byte[] encode = InnoSecureUtils.secureSo(App.get(), common, encryptCode);
        if (encode == null) {
            AppLogger.error("inno secure failed");
            return "";
        }
        // NO_WRAP keeps the Base64 output on a single line with no line breaks, so it can be sent
        // as one value.
        return Base64.encodeToString(encode, Base64.NO_WRAP);
    }


    public static boolean checkNetwork(final LifecycleProvider context, final ResultCallback callBack) {
        if (sMethodTrampoline != null) {
            PatchSettings __settings = sMethodTrampoline.invoke(9, 1596, null, new Object[]{context, callBack}, Boolean.TYPE);
            if (__settings.skipCheck && !__settings.async) {
                return (Boolean) __settings.payload;
            }
        }
        // Returns false at once when offline. The callback is only notified later, on the main
        // thread after 500 ms, so callers must not rely on it having run when this returns.
        if (!NetworkUtil.isNetworkAvailable(App.get())) {
            if (callBack != null) {
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    public static MethodTrampoline sMethodTrampoline;

                    @Override
                    public void run() {
                        if (sMethodTrampoline != null) {
                            PatchSettings __settings = sMethodTrampoline.invoke(1, 1600, this, new Object[0], Void.TYPE);
                            if (__settings.skipCheck && !__settings.async) {
                                return;
                            }
                        }
                        // The destroyed check only works when lifecycle() is an ObservableHide
                        // over a BehaviorSubject. Any other lifecycle shape, or a null context,
                        // skips straight to the failure callback.
                        if (context != null) {
                            Observable lifecycle = context.lifecycle();
                            if (lifecycle instanceof ObservableHide) {
                                ObservableHide observable = (ObservableHide) lifecycle;
                                if (observable.source() instanceof io.reactivex.subjects.BehaviorSubject) {
                                    io.reactivex.subjects.BehaviorSubject subject = (io.reactivex.subjects.BehaviorSubject) observable.source();
                                    if (FragmentEvent.DESTROY_VIEW.equals(subject.getValue()) || ActivityEvent.DESTROY.equals(subject.getValue())) {
                                        AppLogger.debug("QuKan", "Activity/Fragment has been destroyed");
                                        return;
                                    }
                                }
                            }
                        }
                        // Reports status code -10000 with a user-facing message asking to check
                        // the network.
                        callBack.onFailed(new APIStatus<Object>(-10000, "当前网络不给力，请检查网络"));
                    }
                }, 500);

            }
            return false;
        }
        return true;
    }

    public static void logRequest(String path, Map<String, String> headers, Map<String, Object> params) {
        if (sMethodTrampoline != null) {
            PatchSettings __settings = sMethodTrampoline.invoke(9, 1597, null, new Object[]{path, headers, params}, Void.TYPE);
            if (__settings.skipCheck && !__settings.async) {
                return;
            }
        }
        if (!App.debug) {
            return;
        }
        // The Throwable is created inside logRequest, so element 0 is logRequest itself and index
        // 3 names the frame three calls above it.
        String callerInfo = getCallerInfo(new Throwable().getStackTrace(), 3);
        String url = "url:" + path;
        String header = "header:" + JSONUtils.toJSON(headers);
        String paramString = "params:" + JSONUtils.toJSON(params);

        AppLogger.debug(callerInfo + url + "\r\n" + header + "\r\n" + paramString);
    }

    private static String getCallerInfo(StackTraceElement[] stackTraceElements, int index) {
        if (sMethodTrampoline != null) {
            PatchSettings __settings = sMethodTrampoline.invoke(10, 1598, null, new Object[]{stackTraceElements, new Integer(index)}, String.class);
            if (__settings.skipCheck && !__settings.async) {
                return (String) __settings.payload;
            }
        }
        recordCallerInfo(stackTraceElements, index);
        StringBuffer callerInfo = new StringBuffer();
        // Produces text like "[Foo.java-load-42]" from the fields recordCallerInfo just set.
        callerInfo.append("[").append(fileName).append("-").append(methodName).append("-").append(lineNumber).append("]");
        return callerInfo.toString();
    }

    private static void recordCallerInfo(StackTraceElement[] stackTraceElements, int index) {
        if (sMethodTrampoline != null) {
            PatchSettings __settings = sMethodTrampoline.invoke(10, 1599, null, new Object[]{stackTraceElements, new Integer(index)}, Void.TYPE);
            if (__settings.skipCheck && !__settings.async) {
                return;
            }
        }
        try {
            // An index past the stack depth throws ArrayIndexOutOfBoundsException, which is
            // logged, leaving the fields from the previous call.
            fileName = stackTraceElements[index].getFileName();
            methodName = stackTraceElements[index].getMethodName();
            lineNumber = stackTraceElements[index].getLineNumber();
        } catch (Exception e) {
            AppLogger.error("Http Request getMethodNames error" + e.getMessage());
        }
    }

    public static MethodTrampoline sMethodTrampoline;
}
