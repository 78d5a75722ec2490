package com.norvarel.framework.http.okhttp.callback;

import java.io.IOException;

import okhttp3.Response;

/**
 * Hands the response body on as text.
 */
public abstract class StringCallback extends Callback<String> {
    @Override
    public String parseNetworkResponse(Response response, int id) throws IOException {
        // string() reads the whole body into memory. The body can be read only once.
        return response.body().string();
    }
}
