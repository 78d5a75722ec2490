/*
 * Sends HTTP GET and POST requests on a two-thread pool and passes the response body to a
 * ResponseCallback; buildNewEncode separately turns name-value pairs into JSON, encodes it with
 * secureSo and returns it as Base64. The executeGetTask and executePostTask overloads fill in
 * defaults (null headers, the HOST chosen by init) and queue a task that calls getRequest or
 * postRequest, which both hand the verb to requestUrl. requestUrl merges the caller's parameters
 * with the shared commonParam map, so init should run before requests that depend on HOST or the
 * common parameters. Every method except encodeParam first consults sMethodTrampoline: when it is
 * set and the returned settings have skipCheck true and async false, the method returns the
 * settings' payload (or nothing) and skips its own body.
 */
package com.norvarel.qu.open.utlis;

import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;

import com.sylelix.innosecure.InnoSecureUtils;
import com.norvarel.framework.core.common.App;
import com.norvarel.framework.core.utils.NameValueUtils;
import com.norvarel.platform.log.Logger;
import com.norvarel.qu.open.QApp;
import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import org.json.JSONObject;

public class QAppHttpUtil {
    /**
     * Hook checked at the start of each method; while it is null every method runs its own body.
     */
    public static MethodTrampoline sMethodTrampoline;
    /**
     * Two worker threads, so at most two requests are in flight at once and later tasks wait in
     * the pool's queue.
     */
    private static final Executor threadPool = Executors.newFixedThreadPool(2);

    public static final String RELEASE_HOST = "https://release.example";
    public static final String DEBUG_HOST = "http://debug.example";
    /**
     * Stays DEBUG_HOST until init is called with debug false; the overloads without a host read it
     * at call time.
     */
    private static String HOST = DEBUG_HOST;

    /**
     * Static and never cleared: init adds to it, and requestUrl copies it into every request's
     * parameters, where its values replace any caller value with the same key.
     */
    private static HashMap<String, String> commonParam = new HashMap<>();

    /**
     * 初始化数据
     *
     * @param commonParamStr
     * @param debug
     */
    public static void init(Map commonParamStr, boolean debug) {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(9, 10039, null, new Object[]{
                    commonParamStr, debug
            }, Void.TYPE);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return;
            }
        }
        // A null map is ignored; otherwise entries are merged, so repeated init calls accumulate
        // keys and later values replace earlier ones.
        if (commonParamStr != null) {
            commonParam.putAll(commonParamStr);
        }
        // The debug flag is applied on every call, even when commonParamStr is null.
        HOST = debug ? DEBUG_HOST : RELEASE_HOST;
    }

    /**
     * 判断是否主线程
     *
     * @return
     */
    public static boolean isMainThread() {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(9, 10040, null, new Object[0], Boolean.TYPE);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return (boolean) patchSettings.payload;
            }
        }
        // myLooper is null on a thread that has no Looper, so such threads count as not main.
        return Looper.getMainLooper() == Looper.myLooper();
    }

    /**
     * get请求
     *
     * @param headers
     * @param host
     * @param methodName
     * @param params
     * @param callBackListener
     */

    public static void executeGetTask(final Map<String, String> headers, final String host, final String methodName, final HashMap<String, String> params, final ResponseCallback callBackListener) {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(9, 10041, null, new Object[]{
                    headers, host, methodName, params, callBackListener
            }, Void.TYPE);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return;
            }
        }
        // The request runs on a pool thread and this method returns at once, so the callback is
        // also invoked on that pool thread, not on the main thread.
        threadPool.execute(new Runnable() {
            // The task's own hook, checked separately from the outer class's field.
            public static MethodTrampoline sMethodTrampoline;

            @Override
            public void run() {
                if (sMethodTrampoline != null) {
                    PatchSettings patchSettings = sMethodTrampoline.invoke(1, 10052, this, new Object[0], Void.TYPE);
                    if (patchSettings.skipCheck && !patchSettings.async) {
                        return;
                    }
                }
                QAppHttpUtil.getRequest(headers, host, methodName, params, callBackListener);
            }
        });
    }

    /**
     * get请求
     *
     * @param host
     * @param methodName
     * @param params
     * @param callBackListener
     */
    public static void executeGetTask(final String host, final String methodName, final HashMap<String, String> params, final ResponseCallback callBackListener) {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(9, 10042, null, new Object[]{
                    host, methodName, params, callBackListener
            }, Void.TYPE);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return;
            }
        }
        // Delegates with null headers, so only the connection's default request properties are
        // sent.
        executeGetTask(null, host, methodName, params, callBackListener);
    }

    /**
     * get请求,上传到服务端
     *
     * @param methodName
     * @param params
     * @param callBackListener
     */


    public static void executeGetTask(String methodName, HashMap<String, String> params, ResponseCallback callBackListener) {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(9, 10043, null, new Object[]{
                    methodName, params, callBackListener
            }, Void.TYPE);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return;
            }
        }
        // HOST is read at this moment, so a request queued before init uses DEBUG_HOST.
        executeGetTask(HOST, methodName, params, callBackListener);
    }

    /**
     * post请求,上传到服务端
     *
     * @param methodName
     * @param params
     * @param callBackListener
     */
    public static void executePostTask(String methodName, HashMap<String, String> params, ResponseCallback callBackListener) {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(9, 10044, null, new Object[]{
                    methodName, params, callBackListener
            }, Void.TYPE);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return;
            }
        }
        executePostTask(HOST, methodName, params, callBackListener);
    }

    /**
     * execute post
     *
     * @param host
     * @param methodName
     * @param params
     * @param callBackListener
     */
    public static void executePostTask(String host, String methodName, HashMap<String, String> params, ResponseCallback callBackListener) {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(9, 10045, null, new Object[]{
                    host, methodName, params, callBackListener
            }, Void.TYPE);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return;
            }
        }
        executePostTask(null, host, methodName, params, callBackListener);
    }

    public static void executePostTask(final Map<String, String> headers, final String host, final String methodName, final HashMap<String, String> params, final ResponseCallback callBackListener) {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(9, 10046, null, new Object[]{
                    headers, host, methodName, params, callBackListener
            }, Void.TYPE);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return;
            }
        }
        // Same queuing as the GET variant; the callback runs on a pool thread.
        threadPool.execute(new Runnable() {
            public static MethodTrampoline sMethodTrampoline;

            @Override
            public void run() {
                if (sMethodTrampoline != null) {
                    PatchSettings patchSettings = sMethodTrampoline.invoke(1, 10053, this, new Object[0], Void.TYPE);
                    if (patchSettings.skipCheck && !patchSettings.async) {
                        return;
                    }
                }
                QAppHttpUtil.postRequest(headers, host, methodName, params, callBackListener);
            }
        });
    }

    /**
     * 初始化注册参数
     *
     * @return
     */
    private static HashMap<String, String> initCommonParam() {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(10, 10047, null, new Object[0], HashMap.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return (HashMap) patchSettings.payload;
            }
        }
        // Yields a fresh empty map unless the hook supplies one; requestUrl merges it before
        // commonParam, so commonParam wins on a shared key.
        return new HashMap<>();
    }

    private static String encodeParam(String s) {
        try {
            // String.valueOf turns a null key or value into the text "null" before encoding, e.g.
            // {k=null} is sent as "k=null".
            return URLEncoder.encode(String.valueOf(s), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Only reached if the UTF-8 charset is missing, which Java requires every platform to
            // provide; the raw text is then used unencoded.
            return String.valueOf(s);
        }
    }

    public static void getRequest(Map<String, String> headers, String host, String method, HashMap<String, String> params, ResponseCallback callBackListener) {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(9, 10048, null, new Object[]{
                    headers, host, method, params, callBackListener
            }, Void.TYPE);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return;
            }
        }
        // Same path as postRequest; only the verb passed to requestUrl differs.
        requestUrl(headers, host, method, "GET", params, callBackListener);
    }

    public static void postRequest(Map<String, String> headers, String host, String method, HashMap<String, String> params, ResponseCallback callBackListener) {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(9, 10049, null, new Object[]{
                    headers, host, method, params, callBackListener
            }, Void.TYPE);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return;
            }
        }
        requestUrl(headers, host, method, "POST", params, callBackListener);
    }

    /**
     * Runs synchronously on the calling thread: it builds the URL, merges parameters, sends them
     * in the query (GET) or the body (POST), reads the whole response and reports it through the
     * callback. A non-null params map is modified in place by the merge.
     */
    public static void requestUrl(Map<String, String> headers, String host, String method, String requestMethod, HashMap<String, String> params, ResponseCallback callBackListener) {
        HttpURLConnection connection = null;
        BufferedReader reader = null;
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(9, 10050, null, new Object[]{
                    headers, host, method, requestMethod, params, callBackListener
            }, Void.TYPE);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return;
            }
        }
        StringBuffer urlSb = new StringBuffer(host + method);
        HashMap<String, String> initParams = initCommonParam();
        if (params == null) {
            params = new HashMap<>();
        }
        if (initParams != null) {
            // Merge order matters: caller params first, then initCommonParam, then commonParam, so
            // for params {uid=1} and commonParam {uid=2} the request sends uid=2.
            params.putAll(initParams);
        }
        if (commonParam != null) {
            params.putAll(commonParam);
        }
        StringBuffer paramsSb = new StringBuffer();

        // Keys and values are URL-encoded as UTF-8. HashMap iteration order
        // decides the parameter order, e.g. {a=1, b=2} may give "b=2&a=1".
        for (Map.Entry<String, String> entry : params.entrySet()) {
            paramsSb.append(encodeParam(entry.getKey()));
            paramsSb.append("=");
            paramsSb.append(encodeParam(entry.getValue()));
            paramsSb.append("&");
        }

        if (paramsSb.length() > 0) {
            // Drops the trailing separator, e.g. "a=1&b=2&" becomes "a=1&b=2"; the length check
            // keeps an empty builder from being searched.
            paramsSb.deleteCharAt(paramsSb.lastIndexOf("&"));
        }

        if (requestMethod.equals("GET")) {
            urlSb.append("?");
            urlSb.append(paramsSb);
        }
        try {

            URL uri = new URL(urlSb.toString());
            connection = (HttpURLConnection) uri.openConnection();
            connection.setRequestMethod(requestMethod);
            // A connect or read taking longer than ten seconds throws and ends in onFailed.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            if (headers != null) {
                for (String key : headers.keySet()) {
                    String value = headers.get(key);
                    // setRequestProperty replaces any earlier value for the same header key.
                    connection.setRequestProperty(key, value);
                }
            }
            if (requestMethod.equals("POST")) {
                OutputStream out = connection.getOutputStream();
                // The form-encoded string is written as the body using the platform default
                // charset.
                out.write(paramsSb.toString().getBytes());
                out.flush();
                out.close();
            }

            // HttpURLConnection throws here for error status codes such as 404, so those responses
            // reach onFailed rather than onSuccess.
            InputStream in = connection.getInputStream();

            reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
            StringBuilder response = new StringBuilder();
            // readLine strips line terminators, so a multi-line body is joined into one string
            // with no newlines.
            while (true) {
                String readLine = reader.readLine();
                String line = readLine;
                if (readLine == null) {
                    break;
                }
                response.append(line);
            }
            String result2 = response.toString();
            if (callBackListener != null) {
                if (callBackListener.isFormatValid()) {
                    // A body that is not a JSON object throws JSONException, which the catch below
                    // turns into onFailed; optInt and optString return 0 and "" for missing
                    // fields.
                    JSONObject jsonObject = new JSONObject(result2);
                    callBackListener.onSuccess(jsonObject.optInt("code"), jsonObject.optString("message"), jsonObject.optString("data"));
                } else {
                    // Without format checking, the raw body goes out as the third argument with
                    // code 0.
                    callBackListener.onSuccess(0, "status and message can be found in <result> param", result2);
                }
            }
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // The connection is non-null here, so control falls through to the disconnect after
            // the try.
            if (connection == null) {
                return;
            }
        } catch (Exception e2) {
            if (callBackListener != null) {
                try {
                    // Gets the exception's message, which may be null; an exception thrown by
                    // onSuccess also lands here and leads to onFailed.
                    callBackListener.onFailed(e2.getMessage());
                } catch (Throwable th2) {
                    // If onFailed itself throws, the reader and connection are released before
                    // that throwable is rethrown.
                    if (reader != null) {
                        try {
                            reader.close();
                        } catch (IOException e3) {
                            e3.printStackTrace();
                        }
                    }
                    if (connection != null) {
                        connection.disconnect();
                    }
                    throw th2;
                }
            }
            e2.printStackTrace();
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e4) {
                    e4.printStackTrace();
                }
            }
            if (connection == null) {
                return;
            }
        } catch (Throwable th3) {
            // Throwables that are not Exceptions are rethrown only after the reader and connection
            // are released.
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e5) {
                    e5.printStackTrace();
                }
            }
            if (connection != null) {
                connection.disconnect();
            }
            throw th3;
        }
        // Reached after a success or a handled Exception, so the connection is released on those
        // paths too.
        connection.disconnect();
    }

    /**
     * 加密处理过程
     *
     * @param nameValuePairs
     * @return
     */
    public static String buildNewEncode(List<NameValueUtils.NameValuePair> nameValuePairs) {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(9, 10051, null, new Object[]{
                    nameValuePairs
            }, String.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return (String) patchSettings.payload;
            }
        }
        // Returns "" when encoding fails; the pairs are collected into a flat JSON object first.
        JSONObject jsonObject = new JSONObject();
        String result = "";
        try {
            // A failing pair, or a null list, ends the loop, and the pairs added before it are
            // still encoded.
            for (NameValueUtils.NameValuePair nmp : nameValuePairs) {
                jsonObject.put(nmp.getName(), nmp.getValue());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        String jsonStr = jsonObject.toString();
        // The package name given to secureSo comes from QApp.getPackageNameForInno, falling back
        // to the app's own package name when that is empty or null.
        byte[] smbytes = InnoSecureUtils.secureSo(App.get(), jsonStr, TextUtils.isEmpty(QApp.getPackageNameForInno()) ? App.get().getPackageName() : QApp.getPackageNameForInno());
        if (smbytes == null) {
            Logger.error("inno secure failed");
            return result;
        }
        // NO_WRAP keeps the Base64 text on one line with no newline characters.
        return Base64.encodeToString(smbytes, Base64.NO_WRAP);
    }
}
