/*
 * Runs HTTP GET requests on the AsyncTask thread pool and hands the result back through a
 * ResponseCallback. request builds an HttpGetTask, whose doInBackground appends the URL-encoded
 * params as a query string, sets headers and timeouts, and reads a JSON or plain-text body of at
 * most 5 MB. It turns that body into a String or a Gson-parsed object, whose type is the type
 * argument of the callback subclass. onPostExecute then passes the HttpResult to deliver, which
 * calls onSuccess or onError on the main thread. Each method first offers its call to a static
 * MethodTrampoline, and that call's payload replaces the method's own work when it sets skipCheck
 * and not async.
 */
package com.norvarel.bridge.util;


import com.norvarel.qukan.patch.PatchSettings;
import android.annotation.TargetApi;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.norvarel.qukan.patch.MethodTrampoline;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;

public class HttpRequestHelper {

    /**
     * Created on the first getInstance call that finds it empty, then reused.
     */
    private static HttpRequestHelper instance;
    /**
     * While this is null, every method of this class runs only its own body.
     */
    public static MethodTrampoline sMethodTrampoline;

    public static HttpRequestHelper getInstance() {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patchResult = trampoline.invoke(9, 438, null, new Object[0], HttpRequestHelper.class);
            // Both flags must hold. With async set, the payload is ignored and the normal
            // singleton path still runs.
            if (patchResult.skipCheck && !patchResult.async) {
                return (HttpRequestHelper) patchResult.payload;
            }
        }
        // Lazy creation: the constructor, with its reflective change to the AsyncTask queue, runs
        // only on a call that finds the field empty.
        if (instance == null) {
            instance = new HttpRequestHelper();
        }
        return instance;
    }

    /**
     * Reaches AsyncTask's private static work queue by reflection and raises its capacity to
     * Integer.MAX_VALUE. Tasks sent to THREAD_POOL_EXECUTOR then wait in the queue instead of
     * being rejected once the stock bound is reached. Any failure, such as the field being absent,
     * is printed and the helper is still built with the queue as it was.
     */
    private HttpRequestHelper() {
        try {
            Field field = null;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.CUPCAKE) {
                field = AsyncTask.class.getDeclaredField("sPoolWorkQueue");
            }
            field.setAccessible(true);
            LinkedBlockingQueue<Runnable> workQueue = (LinkedBlockingQueue<Runnable>) field.get(null);
            // capacity is the LinkedBlockingQueue field that offer checks against, so writing it
            // lifts the bound of this existing queue instance.
            Field mCapacity = workQueue.getClass().getDeclaredField("capacity");
            mCapacity.setAccessible(true);
            mCapacity.set(workQueue, Integer.MAX_VALUE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts one GET for url and returns at once. The callback hears back later through onStart,
     * onData, onSuccess or onError. params and headers are stored by reference in the task and
     * read only when the background step runs.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public <T> void request(String url, Map params, Map<String, String> headers, ResponseCallback<T> callback) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patchResult = trampoline.invoke(1, 440, this, new Object[]{url, params, headers, callback}, void.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return;
            }
        }
        try {
            HttpGetTask<T> task = new HttpGetTask(params, headers, callback);
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, url);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * 读取网络返回内容
     */
    private static String readResponse(URLConnection connection, InputStream inputStream) throws IOException {
        // Reads the stream in 1 KB chunks into memory and decodes the collected bytes as UTF-8.
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patchResult = trampoline.invoke(10, 442, null, new Object[]{connection, inputStream}, String.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return (String) patchResult.payload;
            }
        }
        try {

            ByteArrayOutputStream collecter = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int read = 0;   //读取数据的长度
            int total = 0;
            while ((read = inputStream.read(buffer)) != -1) { //读取数据
                collecter.write(buffer, 0, read); //将buffer存入
                total += read;
                // The cap is checked after each chunk, so 5,242,880 bytes pass but one byte more
                // returns an empty string, which doInBackground treats like an empty body.
                if (total > 5 * 1024 * 1024) { //超过5M
                    return "";
                }
            }
            inputStream.close();
            collecter.close();
            return new String(collecter.toByteArray(), "utf-8");  //字节转String
        } catch (IOException e) {
            throw e;
        } catch (Throwable e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * 构建查询字符串 (key1=value1&key2=value2&key3=value3...)
     */
    public static String buildQueryString(Map<String, String> params) throws Exception {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patchResult = trampoline.invoke(9, 443, null, new Object[]{params}, String.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return (String) patchResult.payload;
            }
        }
        // Each key and value is URL-encoded as UTF-8 and followed by '&'. A null value becomes an
        // empty one, so {a=1, b=null} builds "a=1&b=&" before trimming.
        StringBuilder paramBuilder = new StringBuilder();
        for (Map.Entry<String, String> param : params.entrySet()) {
            paramBuilder.append(URLEncoder.encode(param.getKey(), "UTF-8"));
            paramBuilder.append("=");
            paramBuilder.append(URLEncoder.encode(param.getValue() == null ? "" : String.valueOf(param.getValue()), "UTF-8"));
            paramBuilder.append("&");
        }
        int paramLength = paramBuilder.length();
        String query = "";
        // Drops the trailing '&' only when the builder holds more than two characters. For {a=1}
        // it holds "a=1&", length 4, giving "a=1". An empty map gives "", and a lone entry with an
        // empty key and value builds "=&", length 2, which keeps its '&'.
        if (paramLength > 2) {
            query = paramBuilder.toString().substring(0, paramLength - 1);
        } else {
            query = paramBuilder.toString();
        }
        return query;
    }

    /**
     * The subclass's type argument is read from its direct superclass declaration and decides how
     * the body becomes data. A callback must therefore extend this class directly with a concrete
     * type, as in new ResponseCallback<Foo>() { ... }. onStart, onError and onData do nothing
     * unless overridden.
     */
    public static abstract class ResponseCallback<T> {
        public static MethodTrampoline sMethodTrampoline;

        /**
         * Called on the main thread from onPreExecute, before the connection is opened.
         */
        public void onStart() {
            MethodTrampoline trampoline = sMethodTrampoline;
            if (trampoline != null) {
                PatchSettings patchResult = trampoline.invoke(1, 452, this, new Object[0], void.class);
                if (patchResult.skipCheck && !patchResult.async) {
                    return;
                }
            }
        }

        /**
         * Receives the result's error from deliver. It is null when the status was not 200 and
         * nothing threw, for example on a 404.
         */
        public void onError(Exception error) {
            MethodTrampoline trampoline = sMethodTrampoline;
            if (trampoline != null) {
                PatchSettings patchResult = trampoline.invoke(1, 451, this, new Object[]{error}, void.class);
                if (patchResult.skipCheck && !patchResult.async) {
                    return;
                }
            }
        }

        /**
         * Called on the worker thread right after Gson parsing, before onSuccess, and only for
         * type arguments other than String and Void.
         */
        public void onData(T data) {
            MethodTrampoline trampoline = sMethodTrampoline;
            if (trampoline != null) {
                PatchSettings patchResult = trampoline.invoke(1, 450, this, new Object[]{data}, void.class);
                if (patchResult.skipCheck && !patchResult.async) {
                    return;
                }
            }
        }

        /**
         * Gets the result's data. The data stays null on a 200 whose body was skipped: a package
         * or mp4 type, an unsupported type, an empty or oversized body, or a Void type argument.
         */
        abstract public void onSuccess(T data);
    }

    /**
     * One GET run through AsyncTask. onPreExecute notifies the callback on the main thread,
     * doInBackground performs the request into an HttpResult, and onPostExecute hands that result
     * to deliver on the main thread. The constructor sets the three fields, and the task only
     * reads them afterwards.
     */
    @TargetApi(Build.VERSION_CODES.CUPCAKE)
    static class HttpGetTask<T> extends AsyncTask<String, Void, HttpResult<T>> {
        public static MethodTrampoline sMethodTrampoline;
        private Map params;
        private Map<String, String> headers;
        private ResponseCallback<T> callback;

        public HttpGetTask(Map params, Map<String, String> headers, ResponseCallback<T> callback) {
            this.callback = callback;
            this.params = params;
            this.headers = headers;
        }

        @Override
        protected void onPreExecute() {
            MethodTrampoline trampoline = sMethodTrampoline;
            if (trampoline != null) {
                PatchSettings patchResult = trampoline.invoke(4, 446, this, new Object[0], void.class);
                if (patchResult.skipCheck && !patchResult.async) {
                    return;
                }
            }
            if (callback != null) {
                callback.onStart();
            }
        }

        /**
         * Uses only params[0], as the base URL. The task's own params field, not this varargs
         * array, supplies the query.
         */
        @Override
        protected HttpResult<T> doInBackground(String... params) {
            MethodTrampoline trampoline = sMethodTrampoline;
            if (trampoline != null) {
                PatchSettings patchResult = trampoline.invoke(132, 447, this, new Object[]{params}, HttpResult.class);
                if (patchResult.skipCheck && !patchResult.async) {
                    return (HttpResult<T>) patchResult.payload;
                }
            }
            HttpResult<T> result = new HttpResult<T>();
            String url = params[0];
            HttpURLConnection urlConnection = null;
            try {
                String queryString = "";
                // A query is added only when the map yields non-empty text, so a null or empty map
                // leaves the URL unchanged.
                if (this.params != null) {
                    String query = buildQueryString(this.params);
                    if (!TextUtils.isEmpty(query)) {
                        queryString = "?" + query;
                    }
                }
                urlConnection = (HttpURLConnection) new URL(url + queryString).openConnection();
                urlConnection.setRequestMethod("GET");
                // Connect and read each time out after 10 seconds. A timeout throws and ends up as
                // the result's error.
                urlConnection.setConnectTimeout(10000);
                urlConnection.setReadTimeout(10000);
                if (this.headers != null && !this.headers.isEmpty()) {
                    for (Map.Entry<String, String> header : headers.entrySet()) {
                        String key = header.getKey();
                        String value = header.getValue();
                        // Headers with an empty key or value are skipped rather than sent.
                        if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                            urlConnection.setRequestProperty(key, value);
                        }
                    }
                }

                // getResponseCode performs the request. The status is stored before any branch, so
                // deliver can fail a non-200 response that has no error set.
                int statusCode = urlConnection.getResponseCode();
                result.setStatusCode(statusCode);
                // Any status other than 200 returns the result with no data and no error, which
                // deliver reports as onError(null).
                if (statusCode == HttpURLConnection.HTTP_OK) {
                    String contentType = urlConnection.getHeaderField("Content-Type");
                    //忽略视频，apk等返回类型
                    if ("application/vnd.android.package-archive".equals(contentType) || "video/mp4".equals(contentType)) {
                        return result;
                    }
                    // This test matches substrings, so "application/json; charset=utf-8" passes
                    // and a missing header fails.
                    if (!isSupportedContentType(contentType)) {
                        return result;
                    }
                    // Without a callback no one would receive the data, so the body is never read.
                    if (callback == null) return result;
                    String value = readResponse(urlConnection, urlConnection.getInputStream());
                    if (TextUtils.isEmpty(value)) return result;
                    // The callback's type argument chooses the outcome: String keeps the raw body,
                    // Void discards it, and any other type is parsed by Gson. A callback that does
                    // not directly extend ResponseCallback with a type argument fails this cast,
                    // and the catch below records that as the error.
                    ParameterizedType genericType = (ParameterizedType) callback.getClass().getGenericSuperclass();
                    if (genericType.getActualTypeArguments()[0] == String.class) {
                        result.setData((T) value);
                        return result;
                    }
                    if (genericType.getActualTypeArguments()[0] == Void.class) {
                        return result;
                    }
                    Gson gson = new Gson();
                    // A JSON syntax error from Gson is a RuntimeException, so it also lands in the
                    // catch and becomes the error.
                    T data = gson.fromJson(value, genericType.getActualTypeArguments()[0]);
                    // onData runs here on the worker thread, before the data is stored and before
                    // onSuccess runs on the main thread.
                    callback.onData(data);
                    result.setData(data);
                }
            } catch (Exception e) {
                e.printStackTrace();
                result.setError(e);
                return result;
            } finally {
                // finally runs on every return above, so a connection that was opened is
                // disconnected on each path.
                if (urlConnection != null) {
                    try {
                        urlConnection.disconnect();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            return result;
        }

        /**
         * Runs on the main thread with whatever doInBackground returned.
         */
        @Override
        protected void onPostExecute(HttpResult<T> result) {
            deliver(result);
        }

        /**
         * Success needs status 200 and no error. A 200 whose body was skipped still counts as
         * success, with null data.
         */
        protected void deliver(HttpResult<T> response) {
            MethodTrampoline trampoline = sMethodTrampoline;
            if (trampoline != null) {
                PatchSettings patchResult = trampoline.invoke(4, 448, this, new Object[]{response}, void.class);
                if (patchResult.skipCheck && !patchResult.async) {
                    return;
                }
            }
            if (callback != null && response != null) {
                if (response.isSuccess()) {
                    callback.onSuccess(response.getData());
                } else {
                    callback.onError(response.getError());
                }
            }
        }

        /**
         * The substring test is case-sensitive: "Application/JSON" is rejected.
         */
        public boolean isSupportedContentType(String contentType) {
            MethodTrampoline trampoline = sMethodTrampoline;
            if (trampoline != null) {
                PatchSettings patchResult = trampoline.invoke(1, 449, this, new Object[]{contentType}, boolean.class);
                if (patchResult.skipCheck && !patchResult.async) {
                    return (Boolean) patchResult.payload;
                }
            }
            if (TextUtils.isEmpty(contentType)) return false;
            if (contentType.contains("application/json")) return true;
            if (contentType.contains("text/plain")) {
                return true;
            }
            return false;
        }
    }

    /**
     * Carries one request's outcome from the worker thread to deliver. statusCode stays 0 when the
     * request failed before a response code was read, which makes isSuccess false.
     */
    static class HttpResult<T> {
        public static MethodTrampoline sMethodTrampoline;
        private int statusCode;
        private T data;
        private Exception error;

        public void setStatusCode(int statusCode) {
            MethodTrampoline trampoline = HttpResult.sMethodTrampoline;
            if (trampoline != null) {
                PatchSettings patchResult = trampoline.invoke(1, 454, this, new Object[]{new Integer(statusCode)}, void.class);
                if (patchResult.skipCheck && !patchResult.async) {
                    return;
                }
            }
            this.statusCode = statusCode;
        }

        public T getData() {
            MethodTrampoline trampoline = HttpResult.sMethodTrampoline;
            if (trampoline != null) {
                PatchSettings patchResult = trampoline.invoke(1, 455, this, new Object[0], Object.class);
                if (patchResult.skipCheck && !patchResult.async) {
                    return (T) patchResult.payload;
                }
            }
            return data;
        }

        public void setData(T data) {
            MethodTrampoline trampoline = HttpResult.sMethodTrampoline;
            if (trampoline != null) {
                PatchSettings patchResult = trampoline.invoke(1, 456, this, new Object[]{data}, void.class);
                if (patchResult.skipCheck && !patchResult.async) {
                    return;
                }
            }
            this.data = data;
        }

        public Exception getError() {
            MethodTrampoline trampoline = HttpResult.sMethodTrampoline;
            if (trampoline != null) {
                PatchSettings patchResult = trampoline.invoke(1, 457, this, new Object[0], Exception.class);
                if (patchResult.skipCheck && !patchResult.async) {
                    return (Exception) patchResult.payload;
                }
            }
            return error;
        }

        public void setError(Exception error) {
            MethodTrampoline trampoline = HttpResult.sMethodTrampoline;
            if (trampoline != null) {
                PatchSettings patchResult = trampoline.invoke(1, 458, this, new Object[]{error}, void.class);
                if (patchResult.skipCheck && !patchResult.async) {
                    return;
                }
            }
            this.error = error;
        }

        public boolean isSuccess() {
            MethodTrampoline trampoline = HttpResult.sMethodTrampoline;
            if (trampoline != null) {
                PatchSettings patchResult = trampoline.invoke(1, 459, this, new Object[0], boolean.class);
                if (patchResult.skipCheck && !patchResult.async) {
                    return (Boolean) patchResult.payload;
                }
            }
            return this.statusCode == HttpURLConnection.HTTP_OK && this.error == null;
        }
    }
}
