package com.norvarel.framework.http.okhttp.callback;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Hears one OkHttpUtils request: the body parsed on the worker thread, then the result or the
 * failure on the main thread.
 */
public abstract class Callback<T> {

    /**
     * Progress of a transfer, 0..1 of total bytes.
     */
    public void inProgress(float progress, long total, int id) {
    }

    /**
     * This runs off the main thread. An exception thrown here reaches onError.
     */
    public abstract T parseNetworkResponse(Response response, int id) throws Exception;

    /**
     * Both onError and onResponse run on the main thread.
     */
    public abstract void onError(Call call, Exception e, int id);

    public abstract void onResponse(T response, int id);
}
