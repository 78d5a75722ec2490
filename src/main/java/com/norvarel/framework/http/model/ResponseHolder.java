/*
 * Pairs a retrofit Response with its OkHttp raw response, read at construction; response must not
 * be null.
 */
package com.norvarel.framework.http.model;

import retrofit2.Response;

public class ResponseHolder {

    public Response response;
    public okhttp3.Response rawResponse;

    public ResponseHolder(Response response) {
        this.response = response;
        rawResponse = response.raw();
    }
}
