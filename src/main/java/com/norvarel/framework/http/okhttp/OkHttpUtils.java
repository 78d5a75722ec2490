package com.norvarel.framework.http.okhttp;

import android.os.Handler;
import android.os.Looper;

import com.norvarel.framework.http.okhttp.builder.GetBuilder;
import com.norvarel.framework.http.okhttp.builder.PostFileBuilder;
import com.norvarel.framework.http.okhttp.builder.PostFormBuilder;
import com.norvarel.framework.http.okhttp.builder.PostStringBuilder;
import com.norvarel.framework.http.okhttp.callback.Callback;
import com.norvarel.framework.http.okhttp.request.RequestCall;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Response;

/**
 * Builds requests on one shared OkHttpClient and delivers their callbacks on the main thread.
 */
public class OkHttpUtils {

    /**
     * volatile makes the unlocked null check in getInstance see a fully built instance.
     */
    private static volatile OkHttpUtils instance;

    private final OkHttpClient okHttpClient;
    /**
     * Callbacks are posted here, so they run on the main thread whatever thread the response came
     * on.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private OkHttpUtils(OkHttpClient okHttpClient) {
        // A null client means a default OkHttpClient.
        this.okHttpClient = okHttpClient != null ? okHttpClient : new OkHttpClient();
    }

    /**
     * Each call replaces the instance. Calls built earlier keep the client they were built with,
     * since RequestCall reads the client in buildCall.
     */
    public static OkHttpUtils initClient(OkHttpClient okHttpClient) {
        synchronized (OkHttpUtils.class) {
            instance = new OkHttpUtils(okHttpClient);
        }
        return instance;
    }

    public static OkHttpUtils getInstance() {
        if (instance == null) {
            synchronized (OkHttpUtils.class) {
                if (instance == null) {
                    instance = new OkHttpUtils(null);
                }
            }
        }
        return instance;
    }

    public OkHttpClient getOkHttpClient() {
        return okHttpClient;
    }

    public static GetBuilder get() {
        return new GetBuilder();
    }

    public static PostFormBuilder post() {
        return new PostFormBuilder();
    }

    public static PostStringBuilder postString() {
        return new PostStringBuilder();
    }

    public static PostFileBuilder postFile() {
        return new PostFileBuilder();
    }

    /**
     * Sends the call; the callback hears the parsed body or the failure (an unsuccessful status
     * counts as one) on the main thread.
     */
    public <T> void execute(final RequestCall requestCall, final Callback<T> callback) {
        // The id travels with every callback, so one callback shared by several requests can tell
        // them apart.
        final int id = requestCall.getOkHttpRequest().getId();
        // getCall() is null until buildCall has run, which RequestCall.execute does first. The
        // response arrives on OkHttp's worker thread.
        requestCall.getCall().enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                sendFailResult(call, e, callback, id);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    // A cancelled call reports a failure even if a response came back.
                    if (call.isCanceled()) {
                        sendFailResult(call, new IOException("Canceled!"), callback, id);
                        return;
                    }
                    // Any status outside 200..299 becomes an onError with the code in the message,
                    // for example 404.
                    if (!response.isSuccessful()) {
                        sendFailResult(call, new IOException("request failed, response's code is : " + response.code()), callback, id);
                        return;
                    }
                    // Parsing runs on the worker thread. An exception from it goes to onError
                    // instead of onResponse.
                    T result = callback.parseNetworkResponse(response, id);
                    sendSuccessResult(result, callback, id);
                } catch (Exception e) {
                    sendFailResult(call, e, callback, id);
                } finally {
                    // The body is closed on every path after parsing, which releases the
                    // connection.
                    if (response.body() != null) {
                        response.body().close();
                    }
                }
            }
        });
    }

    private <T> void sendFailResult(final Call call, final Exception e, final Callback<T> callback, final int id) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onError(call, e, id);
            }
        });
    }

    private <T> void sendSuccessResult(final T result, final Callback<T> callback, final int id) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onResponse(result, id);
            }
        });
    }
}
