package com.norvarel.framework.http.okhttp.request;

import com.norvarel.framework.http.okhttp.OkHttpUtils;
import com.norvarel.framework.http.okhttp.callback.Callback;

import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;

/**
 * A built request made into an OkHttp call, on the shared client or, when a timeout is set here,
 * on a copy of it with those timeouts.
 */
public class RequestCall {
    private final OkHttpRequest okHttpRequest;
    private Call call;
    /**
     * Timeouts are in milliseconds. Zero or a negative value leaves the shared client's setting.
     */
    private long readTimeOut;
    private long writeTimeOut;
    private long connTimeOut;

    public RequestCall(OkHttpRequest request) {
        this.okHttpRequest = request;
    }

    public RequestCall readTimeOut(long readTimeOut) {
        this.readTimeOut = readTimeOut;
        return this;
    }

    public RequestCall writeTimeOut(long writeTimeOut) {
        this.writeTimeOut = writeTimeOut;
        return this;
    }

    public RequestCall connTimeOut(long connTimeOut) {
        this.connTimeOut = connTimeOut;
        return this;
    }

    public Call buildCall(Callback callback) {
        OkHttpClient client = OkHttpUtils.getInstance().getOkHttpClient();
        // Only when a timeout is set is the shared client copied. The copy keeps all other
        // settings, and only the timeouts given here change. For example, readTimeOut(5000) with
        // nothing else changes just the read timeout to 5 s.
        if (readTimeOut > 0 || writeTimeOut > 0 || connTimeOut > 0) {
            OkHttpClient.Builder builder = client.newBuilder();
            if (readTimeOut > 0) {
                builder.readTimeout(readTimeOut, TimeUnit.MILLISECONDS);
            }
            if (writeTimeOut > 0) {
                builder.writeTimeout(writeTimeOut, TimeUnit.MILLISECONDS);
            }
            if (connTimeOut > 0) {
                builder.connectTimeout(connTimeOut, TimeUnit.MILLISECONDS);
            }
            client = builder.build();
        }
        // The call is kept so OkHttpUtils.execute can enqueue it. Each buildCall replaces it.
        call = client.newCall(okHttpRequest.generateRequest());
        return call;
    }

    public void execute(Callback callback) {
        // This must come before execute, which enqueues the call built here.
        buildCall(callback);
        OkHttpUtils.getInstance().execute(this, callback);
    }

    public Call getCall() {
        return call;
    }

    public OkHttpRequest getOkHttpRequest() {
        return okHttpRequest;
    }
}
